<%@ include file="init.jspf" %>
<%-- The import file could not be used: the text of the message key, and the way back. --%>
<html>
<head><title><%= sf.getString("res_fax_phone_book") %></title></head>
<body>
<h1><%= sf.getString("res_import") %></h1>
<p><%= html(sf.getString(request.getParameter("message"))) %></p>
<p><a href="<%= imports %>FaxPhoneBookImport.jsp?device=<%= dev %>"><%= sf.getString("res_Click_here_to_go_back") %></a></p>
</body>
</html>
