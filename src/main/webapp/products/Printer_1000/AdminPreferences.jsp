<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%@ page import="com.hp.webapp.tablerock.DevicePollingMasterSwitchManager, com.hp.webapp.tablerock.devkit.*, java.net.URLEncoder" %>
<%-- A device's administrative settings (a position's content, as DeviceSettings.jsp): the alerts
     poll rate (AdminPrefContentTag; ProcessAdministrativeSettingsRequest), whether the device is
     polled at all (ProcessDeviceMasterSettings) and whether its pages are always text only on this
     computer (ProcessAlwaysTextOnlyRequest, which goes on to the home page). --%>
<%
    request.setAttribute("baseServerURI", request.getContextPath());
    String address = (String) request.getAttribute("device");
    String client = (String) ((Client) session.getAttribute("DeviceManager")).getElement("ClientName");
    String polling = DevicePollingMasterSwitchManager.getDevicePollingOnOff(address, client).booleanValue() ? "1" : "0";
    String textOnly = "true".equals(PersistenceManager.GetObject("alwaysTextOnly", address, request.getRemoteAddr())) ? "checked" : "";
    String query = "&amp;cat=" + URLEncoder.encode(String.valueOf(request.getParameter("cat")), "UTF-8") + "&amp;pos="
        + URLEncoder.encode(String.valueOf(request.getParameter("pos")), "UTF-8")
        + ((null == request.getParameter("textMap")) ? "" : "&amp;textMap=" + URLEncoder.encode(request.getParameter("textMap"), "UTF-8"));
%>
<tb:AdminPrefContent/>
<form method="post" action="<%= request.getContextPath() %>/controller/deviceMasterSettings/<%= address %>/AdminPreferences.jsp?deviceMasterSettings=<%= address %><%= query %>">
Check this printer: <tb:BooleanSelectListBox listFormat="OffOn" selectedItem="<%= polling %>" selectName="turnOnOffDevicePolling" selectId="turnOnOffDevicePolling" selectAccesskey="k"/>
<input type="submit" name="Apply" value="Apply">
</form>
<form method="post" action="<%= request.getContextPath() %>/controller/alwaysTextOnly/<%= address %>/?alwaysTextOnly=<%= address %>">
<input type="checkbox" name="textOnly" value="true" <%= textOnly %>> Always show this printer's pages as text only
<input type="submit" name="Apply" value="Apply">
</form>
