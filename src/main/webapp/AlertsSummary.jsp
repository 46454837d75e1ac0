<%@ page import="java.util.*, com.hp.webapp.tablerock.*, com.hp.webapp.tablerock.devkit.*" %>
<%-- The alerts summary, through /controller/alSummary/AlertsSummary.jsp?alSummary=display: for each
     device of the session's client, the alerts the client was told of (its ClientAlertsDevice on
     the device's DeviceAlertsHandler; none until GET /RegisterDevices registered the client). --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    Client client = (Client) session.getAttribute("DeviceManager");
%>
<html>
<head><title><%= sf.getString("res_Alerts_Summary") %></title></head>
<body>
<h3><%= sf.getString("res_Alerts_Summary") %></h3>
<% if (null == client) { %>
<jsp:include page="/ErrorPageInclude.jsp"><jsp:param name="message" value="res_err_no_device"/><jsp:param name="addRefreshLink" value="true"/></jsp:include>
<% } else {
       for (Iterator i = client.Enumerate(null); i.hasNext(); ) {
           String address = (String) i.next();
           Device device = client.getDevice(address);
           DeviceAlertsHandler handler = (DeviceAlertsHandler) device.getElement("DeviceAlertsHandler");
           ClientAlertsDevice alerts = (null == handler) ? null : handler.getClientAlertsDevice((String) client.getElement("ClientName"));
           Set shown = (null == alerts) ? new HashSet() : alerts.getAlerts(); %>
<h4><%= device.getElement("Model") %> (<%= address %>)</h4>
<ul>
<%         for (Iterator j = shown.iterator(); j.hasNext(); ) {
               AlertInfo ai = (AlertInfo) j.next(); %>
<li><%= ai.getSeverity() %>: <%= sf.getString("res_alert_" + ai.getName()) %> (<%= ai.getCode() %>)</li>
<%         }
           if (shown.isEmpty()) { %>
<li><%= sf.getString("res_No_Alerts") %></li>
<%         } %>
</ul>
<%     }
   } %>
<p><a href="<%= request.getContextPath() %>/controller/AlertsPreferences.jsp?alPrefs=display"><%= sf.getString("res_Alerts_Settings") %></a></p>
</body>
</html>
