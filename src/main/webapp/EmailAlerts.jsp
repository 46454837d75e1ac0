<%@ page import="com.hp.webapp.tablerock.StringFactory, com.hp.webapp.tablerock.devkit.*" %>
<%-- The e-mail alerts of a device, through /controller/emailAlerts/<address>/EmailAlerts.jsp?device=<address>:
     the settings the device holds (its emailAlertsRequest document), in a form that
     ProcessEmailAlertRequest writes to the device; Test also asks the device for a test message. --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    String address = request.getParameter("device");
    Device device = ((DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(address);
    DynXMLAttribute settings = new DynXMLAttribute("EmailAlerts", (String) device.getElement("emailAlertsRequest"), device, Boolean.FALSE);
%>
<html>
<head><title><%= sf.getString("res_Email_Alerts") %></title></head>
<body>
<h3><%= sf.getString("res_Email_Alerts") %>: <%= device.getElement("Model") %> (<%= address %>)</h3>
<form method="post" action="<%= request.getContextPath() %>/controller/emailAlerts/<%= address %>/EmailAlerts.jsp?device=<%= address %>">
<input type="checkbox" name="EmailAlerts" value="On" <%= "On".equals(settings.getElement("EmailAlerts")) ? "checked" : "" %>> <%= sf.getString("res_Email_Alerts") %><br>
<% for (int i = 1; i <= 4; i++) {
       Object to = settings.getElement("EmailAddr" + i); %>
<%= sf.getString("res_Email_Address") %> <%= i %>: <input type="text" name="EmailAddr<%= i %>" value="<%= (null == to) ? "" : to %>">
<input type="checkbox" name="EmailAddr<%= i %>Alerts" value="On" <%= "On".equals(settings.getElement("EmailAddr" + i + "Alerts")) ? "checked" : "" %>> <%= sf.getString("res_Send_Alerts") %><br>
<% } %>
<%= sf.getString("res_SMTP_Server") %>: <input type="text" name="SMTP_Server" value="<%= (null == settings.getElement("SMTP_Server")) ? "" : settings.getElement("SMTP_Server") %>"><br>
<%= sf.getString("res_Domain_Name") %>: <input type="text" name="DomainName" value="<%= (null == settings.getElement("DomainName")) ? "" : settings.getElement("DomainName") %>"><br>
<input type="submit" value="<%= sf.getString("res_Button_Apply") %>">
<input type="submit" name="TestEmail" value="<%= sf.getString("res_Test_Email") %>">
</form>
</body>
</html>
