<%@ page import="com.hp.webapp.tablerock.devkit.PersistenceManager" %>
<%-- The job control settings of the synthesizer's Security tab (advDevice, cat, pos, menu): the user allowed
     to control jobs and the buttons allowed, posted to SecurityPageServlet, which keeps them when the two
     passwords match (else this tab shows syn_set_config_securityError.jsp). --%>
<%
    String address = request.getParameter("advDevice");
    Object user = PersistenceManager.GetObject("Username", address);
%>
<form method="post" action="<%= request.getContextPath() %>/controller/securityMgr/<%= address %>/syn_set_config_security.jsp?securityMgr=<%= address %>&amp;cat=<%= request.getParameter("cat") %>&amp;pos=<%= request.getParameter("pos") %>&amp;menu=<%= request.getParameter("menu") %>">
<p>User name: <input type="text" name="Username" value="<%= (null == user) ? "" : user %>"></p>
<p>Password: <input type="password" name="txtPassword"> Again: <input type="password" name="txtVerifyPassword"></p>
<p>The user may:
<input type="checkbox" name="chkCancelJob" <%= "true".equals(PersistenceManager.GetObject("chkCancelJob", address)) ? "checked" : "" %>> cancel jobs
<input type="checkbox" name="chkGo" <%= "true".equals(PersistenceManager.GetObject("chkGo", address)) ? "checked" : "" %>> start jobs
<input type="checkbox" name="chkContinue" <%= "true".equals(PersistenceManager.GetObject("chkContinue", address)) ? "checked" : "" %>> continue jobs</p>
<p><input type="submit" value="Apply"></p>
</form>
