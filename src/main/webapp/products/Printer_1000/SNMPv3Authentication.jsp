<%@ page import="com.hp.webapp.tablerock.StringFactory" %>
<%-- The SNMPv3 credentials of the device (request attribute device), posted to SNMPv3Settings;
     with parameter message, its text (refused credentials). --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    String address = (String) request.getAttribute("device");
%>
<html>
<head><title><%= sf.getString("res_SNMPv3_Authentication") %></title></head>
<body>
<h3><%= sf.getString("res_SNMPv3_Authentication") %></h3>
<% if (null != request.getParameter("message")) { %><p><%= sf.getString(request.getParameter("message")) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/controller/SNMPv3Settings/<%= address %>">
<input type="hidden" name="osDev" value="<%= address %>">
<p><%= sf.getString("res_SNMPv3_User_Name") %> <input type="text" name="userName"></p>
<p><%= sf.getString("res_SNMPv3_Authentication_Passphrase") %> <input type="password" name="authPassphrase"></p>
<p><input type="submit" value="<%= sf.getString("res_Button_Apply") %>"></p>
</form>
</body>
</html>
