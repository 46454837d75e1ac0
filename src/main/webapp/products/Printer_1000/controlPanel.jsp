<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%@ page import="com.hp.webapp.tablerock.devkit.Attribute, java.net.URLEncoder" %>
<%-- The device's control panel (request attribute deviceResponse: its DeviceLanguageAttribute): its status
     lines, its display text (posted to DeviceStatusServlet) and its buttons (CPButtonPressServlet); both
     come back to this page. --%>
<%
    Attribute lang = (Attribute) request.getAttribute("deviceResponse");
    String address = request.getParameter("device");
    String base = request.getContextPath() + "/controller/";
    String back = "&amp;cat=" + request.getParameter("cat") + "&amp;pos=" + request.getParameter("pos")
        + ((null == request.getParameter("textMap")) ? "" : "&amp;textMap=" + URLEncoder.encode(request.getParameter("textMap"), "UTF-8"));
%>
<tb:DeviceStatus devStat='<%= String.valueOf(lang.getElement("PrinterStatus")) %>'/>
<form method="post" action="<%= base %>deviceStatusDevice/<%= address %>/controlPanel.jsp?deviceStatusDevice=<%= address %>&amp;devRequest=/hp/device/status.xml<%= back %>">
<p>Display: <input type="text" name="StatusText" value="<%= lang.getElement("StatusText") %>"> <input type="submit" value="Apply"></p>
</form>
<form method="post" action="<%= base %>CPButtonPress/<%= address %>/controlPanel.jsp?device=<%= address %><%= back %>">
<p><%= "2".equals(lang.getElement("PauseResume")) ? "Paused" : "Printing" %>;
current job: <%= lang.getElement("CurrentJobId") %><%= "1".equals(lang.getElement("JobWaiting")) ? " (waiting for Continue)" : "" %></p>
<p><input type="image" name="PauseResume" src="<%= request.getContextPath() %>/images/Button_middle.gif" alt="Pause / Resume"> Pause / Resume
<input type="image" name="CancelJob" src="<%= request.getContextPath() %>/images/Button_middle.gif" alt="Cancel job"> Cancel job
<input type="image" name="Continue" src="<%= request.getContextPath() %>/images/Button_middle.gif" alt="Continue"> Continue</p>
</form>
