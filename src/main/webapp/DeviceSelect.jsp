<%@ page import="com.hp.webapp.tablerock.StringFactory" %>
<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The device list. With one device the browser goes straight on to it; with none, the error
     text and a refresh link. --%>
<%
    StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
    session.setAttribute("baseServerURI", request.getContextPath());
%>
<html>
<head><title><%= sf.getString("res_Toolbox") %></title></head>
<body>
<tb:HandleDevices><%
    String address = (String) pageContext.getAttribute("address");
    if (null != pageContext.getAttribute("SingleDevice"))
    {
        out.clearBuffer();
        response.sendRedirect(pageContext.getAttribute("baseServerURI") + "/controller/device/" + address
            + "/DeviceContent.jsp?device=" + address + "&layout=0,0,0");
        return;
    }
    else if (null != pageContext.getAttribute("NoDevice"))
    { %>
<jsp:include page="/ErrorPageInclude.jsp">
  <jsp:param name="message" value="res_err_no_device"/>
  <jsp:param name="addRefreshLink" value="true"/>
</jsp:include>
<%  }
    else
    { %>
<h3><%= sf.getString("res_Select_a_Printer") %></h3>
<%-- the body is shown before, between and after the devices --%>
<tb:DeviceSelect><hr></tb:DeviceSelect>
<%  } %></tb:HandleDevices>
<tb:HandleGlobalLinks>
<p><a href="<%= request.getContextPath() %>/ToolBox.jsp?clientMgr=getClient&amp;refresh=true"><%= sf.getString("res_Refresh") %></a>
<a href="<%= request.getContextPath() %>/controller/about/About.jsp"><%= sf.getString("res_About") %></a></p>
</tb:HandleGlobalLinks>
</body>
</html>
