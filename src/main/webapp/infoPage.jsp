<%@ page import="com.hp.webapp.tablerock.devkit.*" %>
<%-- An information page of a device (InfoPagesServlet forwards here with device, infoPageJSPFile and
     devResponse, the name of the request attribute holding the device's answer): the page infoPageJSPFile
     of the device's product folder. --%>
<%
    Device device;
    try
    {
        device = ((DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(request.getParameter("device"));
    }
    catch (EnumerationException e)
    {
        throw new ServletException(e);
    }
%>
<html>
<head><title>Information page</title></head>
<body>
<jsp:include page='<%= "/" + device.getElement("baseProductURI") + "/" + request.getParameter("infoPageJSPFile") %>'/>
</body>
</html>
