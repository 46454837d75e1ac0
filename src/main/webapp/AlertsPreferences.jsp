<%@ page import="java.util.*, com.hp.webapp.tablerock.*, com.hp.webapp.tablerock.devkit.*" %>
<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The alert preferences of the session client's devices, through
     /controller/AlertsPreferences.jsp?alPrefs=display[&device=<address>]: without a device, the
     devices that support alerts, to choose from; with one, its preferences form, whose answer
     (parameter Address) is saved and summed up by AlertsSettingsAttributeTag. With alSelect
     (alDialogTester or alTestModule) and a device, the alerts test form: sent with alTest=true,
     the ticked alerts are sent as a test through the device's DeviceAlertsHandler
     (AlertsModuleTestHandlerTag). --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    Client client = (Client) session.getAttribute("DeviceManager");
    request.setAttribute("baseServerURI", request.getContextPath());
    String action = request.getContextPath() + "/controller/AlertsPreferences.jsp";
    String alSelect = request.getParameter("alSelect");
    String address = request.getParameter("device");
    // the test form's boxes: the parameter AlertsModuleTestHandlerTag reads, the alert's name
    String[][] tests = { {"prtEnginePaperJam", "PrintEnginePaperJam"}, {"prtEngineDoorOpen", "PrintEngineDoorOpen"},
        {"prtEnginePaperOut", "PrintEnginePaperOut"}, {"prtEngineTonerMissing", "PrintEngineCartridgeMissing"},
        {"prtEngineMispick", "PrintEngineMispick"}, {"prtInsufficientMemory", "PrintInsufficientMemory"},
        {"prtManualFeedMode", "PrintManualFeedMode"}, {"blkCartridgeLow", "BlackCartridgeLow"},
        {"nonHPBlkSupplyDetected", "NonHPBlackCartridgeDetected"} };
%>
<html>
<head><title><%= sf.getString("res_Alerts_Settings") %></title></head>
<body>
<h3><%= sf.getString("res_Alerts_Settings") %></h3>
<% if (null == client) { %>
<jsp:include page="/ErrorPageInclude.jsp"><jsp:param name="message" value="res_err_no_device"/><jsp:param name="addRefreshLink" value="true"/></jsp:include>
<% } else if (null != request.getParameter("Address")) { %>
<table><tb:AlertsSettingsAttribute/></table>
<% } else if (null == address) {
       for (Iterator i = client.Enumerate(null); i.hasNext(); ) {
           String a = (String) i.next();
           if (Boolean.TRUE.equals(client.getDevice(a).getElement("supportsAlerts"))) { %>
<p><a href="<%= action %>?alPrefs=display&amp;device=<%= a %><%= (null == alSelect) ? "" : "&amp;alSelect=" + alSelect %>"><%= client.getDevice(a).getElement("Model") %> (<%= a %>)</a></p>
<%         }
       }
   } else if (null != alSelect) { %>
<h4><%= sf.getString("res_Alerts_Test") %>: <%= address %></h4>
<tb:AlertsModuleTest><tb:AlertsModuleTestHandler><p><%= sf.getString("res_Test_Alert_Sent") %></p></tb:AlertsModuleTestHandler></tb:AlertsModuleTest>
<form method="post" action="<%= action %>">
<input type="hidden" name="alPrefs" value="display"><input type="hidden" name="alSelect" value="<%= alSelect %>">
<input type="hidden" name="device" value="<%= address %>"><input type="hidden" name="alTest" value="true">
<% for (int i = 0; i < tests.length; i++) { %>
<input type="checkbox" name="<%= tests[i][0] %>" value="On"> <%= sf.getString("res_alert_" + tests[i][1]) %><br>
<% } %>
<input type="submit" value="<%= sf.getString("res_Button_Apply") %>">
</form>
<% } else {
       Device device = client.getDevice(address);
       Map settings = (Map) ((AlertsSettingsAttribute) client.getElement("AlertsSettingsAttrib")).getElement(address);
       String[][] types = { {"errorAlerts", "res_Printer_Cannot_Print", "supportsAlerts"},
           {"warningAlerts", "res_Warning_Alerts_Info", "supportsWarningAlerts"},
           {"supplyAlerts", "res_Print_Cartridge_Is_Low_Or_Non_HP_Detected", "supportsSPSAlerts"},
           {"scanToErrorAlerts", "res_WhenDeviceCannotScan", "supportsScanErrorAlerts"},
           {"alertsNotifyPopUp", "res_Pop_Up_Message", "supportsAlerts"},
           {"alertsNotifySysTrayIcon", "res_Sys_Tray_Icon", "supportsAlerts"} };
       boolean on = "On".equals(settings.get("alertsOnOff")); %>
<h4><%= device.getElement("Model") %> (<%= address %>)</h4>
<form method="post" action="<%= action %>">
<input type="hidden" name="alPrefs" value="display"><input type="hidden" name="Address" value="<%= address %>">
<input type="hidden" name="Model" value="<%= device.getElement("Model") %>">
<input type="radio" name="alertsOnOff" value="On" <%= on ? "checked" : "" %>> <%= sf.getString("res_On") %>
<input type="radio" name="alertsOnOff" value="Off" <%= on ? "" : "checked" %>> <%= sf.getString("res_Off") %><br>
<% for (int i = 0; i < types.length; i++) {
       if (Boolean.TRUE.equals(device.getElement(types[i][2]))) { %>
<input type="checkbox" name="<%= types[i][0] %>" value="On" <%= (null == settings.get(types[i][0])) ? "" : "checked" %>> <%= sf.getString(types[i][1]) %><br>
<%     }
   } %>
<input type="submit" value="<%= sf.getString("res_Button_Apply") %>">
</form>
<p><tb:AlertsModuleLink/> <tb:AlertDialogTesterLink/></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/controller/alSummary/AlertsSummary.jsp?alSummary=display"><%= sf.getString("res_Alerts_Summary") %></a></p>
</body>
</html>
