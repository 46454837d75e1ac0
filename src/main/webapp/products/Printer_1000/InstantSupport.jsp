<%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %>
<%-- Instant support (InstantSupportServlet forwards here with the device's answer, request attribute
     deviceResponse): the device's data a support technician asks for. --%>
<% Attribute dev = (Attribute) request.getAttribute("deviceResponse"); %>
<html>
<head><title>Instant support</title></head>
<body>
<h2>Instant support</h2>
<table class="hpTable">
<tr><td>Model:</td><td><%= dev.getElement("ModelName") %></td></tr>
<tr><td>Serial number:</td><td><%= dev.getElement("SerialNumber") %></td></tr>
<tr><td>Status:</td><td><%= dev.getElement("StatusText") %></td></tr>
<tr><td>Pages printed:</td><td><%= dev.getElement("PageCount") %></td></tr>
<tr><td>Supplies:</td><td><%= dev.getElement("Supply.1.Name") %> <%= dev.getElement("Supply.1.Level") %>%</td></tr>
</table>
</body>
</html>
