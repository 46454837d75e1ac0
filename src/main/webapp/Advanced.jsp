<%@ page import="com.hp.webapp.tablerock.StringFactory" %>
<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The synthesizer's page of a device (the synthesizer forwards here with advDevice, cat, pos and menu):
     the tabs, position buttons and menus of the device's SynthesizerAttribute and the page of the
     selected position showing the device's document (request attribute deviceResponse). Without that
     response, the synthesizer ("servlet.controller") first reads the document of the position or menu.
     Relative links start at the web application's root. --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    session.setAttribute("baseServerURI", request.getContextPath());
    if (null == session.getAttribute("textDirection"))
    {
        session.setAttribute("textDirection", "ltr");
    }
%>
<html>
<head><title><%= sf.getString("res_Toolbox") %></title><base href="<%= request.getContextPath() %>/"></head>
<body>
<tb:AdvancedContent><jsp:forward page='<%= pageContext.getAttribute("Controller")
    + "?synthesizer=Advanced.jsp&devResponse=deviceResponse&devRequest=" + pageContext.getAttribute("devRequest") %>'/></tb:AdvancedContent>
<p><a href="<%= request.getContextPath() %>/ToolBox.jsp"><%= sf.getString("res_Select_a_Printer") %></a></p>
</body>
</html>
