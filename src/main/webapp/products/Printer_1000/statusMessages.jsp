<%@ page import="java.util.Iterator, java.util.Set, com.hp.webapp.tablerock.DeviceStatusEntry" %>
<%-- Every status message of the device (DeviceMultiLineStatusServlet: request attribute deviceStatusContainer,
     read from the position's xmlURL): priority, code and text. --%>
<table class="hpTable">
<tr><th>Priority</th><th>Code</th><th>Message</th></tr>
<%
    Set statuses = (Set) request.getAttribute("deviceStatusContainer");
    for (Iterator i = (null == statuses) ? null : statuses.iterator(); null != i && i.hasNext(); )
    {
        DeviceStatusEntry s = (DeviceStatusEntry) i.next();
%>
<tr><td><%= s.m_priority %></td><td><%= s.m_code %></td><td><%= s.m_stringValue %></td></tr>
<%
    }
%>
</table>
