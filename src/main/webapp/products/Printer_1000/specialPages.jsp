<%@ page import="com.hp.webapp.tablerock.*, com.hp.webapp.tablerock.devkit.*, java.net.URLEncoder" %>
<%-- The device's information pages: print one (posted to SpecialPagesServlet, which comes back here), view
     the configuration page (InfoPagesServlet), instant support and supplies ordering. --%>
<%
    String address = request.getParameter("device");
    Device device;
    try
    {
        device = ((DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(address);
    }
    catch (EnumerationException e)
    {
        throw new ServletException(e);
    }
    String base = request.getContextPath() + "/controller/";
    String textMap = (null == request.getParameter("textMap")) ? "" : "&amp;textMap=" + URLEncoder.encode(request.getParameter("textMap"), "UTF-8");
%>
<form method="post" action="<%= base %>specialPagesDevice/<%= address %>/specialPages.jsp?specialPagesDevice=<%= address %>&amp;devRequest=/hp/device/status.xml&amp;cat=<%= request.getParameter("cat") %>&amp;pos=<%= request.getParameter("pos") %><%= textMap %>">
<p>Print: <select name="PrintPage"><option value="1">Configuration page</option><option value="2">Demo page</option>
<option value="3">Supplies status page</option></select> <input type="submit" value="Print"></p>
</form>
<p><a href="<%= base %>infoPages/<%= address %>/infoPage.jsp?device=<%= address %>&amp;infoPageJSPFile=configPage.jsp&amp;infoPageXMLFile=/hp/device/config.xml">Configuration page</a></p>
<p><a href="<%= InstantSupportLink.getInstantSupportLink(device, Boolean.TRUE, request.getContextPath()) %>">Instant support</a></p>
<p><a href="<%= OrderSuppliesLink.getOrderSuppliesLink(device, Boolean.TRUE, request.getContextPath()) %>">Order supplies</a></p>
