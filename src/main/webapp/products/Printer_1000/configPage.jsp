<%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %>
<%-- The configuration page (an information page: infoPage.jsp includes it with the device's answer in
     the request attribute named by devResponse). --%>
<% Attribute dev = (Attribute) request.getAttribute(request.getParameter("devResponse")); %>
<h2>Configuration page</h2>
<table class="hpTable">
<tr><td>Model:</td><td><%= dev.getElement("ModelName") %></td></tr>
<tr><td>Serial number:</td><td><%= dev.getElement("SerialNumber") %></td></tr>
<tr><td>Name:</td><td><%= dev.getElement("DeviceName") %></td></tr>
<tr><td>Location:</td><td><%= dev.getElement("DeviceLocation") %></td></tr>
<tr><td>Contact:</td><td><%= dev.getElement("DeviceContact") %></td></tr>
<tr><td>Pages printed:</td><td><%= dev.getElement("PageCount") %></td></tr>
</table>
