<%@ page import="com.hp.webapp.tablerock.StringFactory" %>
<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The text-only view of a device's page (textMap=true, device or advDevice, cat, pos): the content of
     the selected category and position, without tabs. From the synthesizer's pages (layout=adv), the
     synthesizer ("servlet.controller") first reads the device's document of the position or menu. --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    session.setAttribute("baseServerURI", request.getContextPath());
%>
<html>
<head><title><%= sf.getString("res_Toolbox") %></title></head>
<body>
<tb:SingleContent><jsp:forward page='<%= pageContext.getAttribute("Controller")
    + "?synthesizer=DeviceTextMap.jsp&devResponse=deviceResponse&devRequest=" + pageContext.getAttribute("devRequest") %>'/></tb:SingleContent>
</body>
</html>
