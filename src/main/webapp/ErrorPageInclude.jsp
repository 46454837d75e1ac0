<%@ page import="com.hp.webapp.tablerock.StringFactory" %>
<%-- The text of the message key given, the request attribute additionalInfo if any, and with
     addRefreshLink=true a link that enumerates the devices again. --%>
<%!
    static String html(Object text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    if (null == sf)
    {
        sf = new StringFactory(request.getLocale());
    }
    Object additionalInfo = request.getAttribute("additionalInfo");
%>
<p><%= html(sf.getString(request.getParameter("message"))) %>
<% if (null != additionalInfo) { %><br><%= html(additionalInfo) %><% } %>
<% if ("true".equals(request.getParameter("addRefreshLink"))) { %>
<br><a href="<%= request.getContextPath() %>/ToolBox.jsp?clientMgr=getClient&amp;refresh=true"><%= sf.getString("res_Refresh") %></a>
<% } %></p>
