<%@ page import="com.hp.webapp.tablerock.StringFactory, java.net.URLEncoder" %>
<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- A device's page (DeviceServlet forwards here with device and cat, pos, or layout=c,p,m): the tabs
     of its layout's categories, the buttons of the selected category's positions and the content of
     the selected position; a link to the same page as text only, through the servlet that served it. --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    request.setAttribute("baseServerURI", request.getContextPath());
    if (null == session.getAttribute("textDirection"))
    {
        session.setAttribute("textDirection", "ltr");
    }
    String device = request.getParameter("device");
    String[] layout = String.valueOf(request.getParameter("layout")).split(",");
    String cat = (layout.length > 1) ? layout[0] : request.getParameter("cat");
    String pos = (layout.length > 1) ? layout[1] : request.getParameter("pos");
    Object servlet = request.getAttribute("javax.servlet.forward.servlet_path");
%>
<html>
<head><title><%= sf.getString("res_Toolbox") %></title></head>
<body>
<tb:DeviceContent/>
<p><a href="<%= request.getContextPath() %><%= (null == servlet) ? "/controller/device" : servlet %>/<%= URLEncoder.encode(String.valueOf(device), "UTF-8") %>/DeviceTextMap.jsp?device=<%= URLEncoder.encode(String.valueOf(device), "UTF-8") %>&amp;cat=<%= URLEncoder.encode(String.valueOf(cat), "UTF-8") %>&amp;pos=<%= URLEncoder.encode(String.valueOf(pos), "UTF-8") %>&amp;textMap=true"><%= sf.getString("res_Text_only") %></a>
<a href="<%= request.getContextPath() %>/ToolBox.jsp"><%= sf.getString("res_Select_a_Printer") %></a></p>
</body>
</html>
