<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The home page and the default page of the controller servlets. It has the devices retrieved
     first (RetrieveDevicesServlet comes back here with devicesRetrieved=true), then shows the page
     a controller servlet checked and forwarded here (e.g. About.jsp), else the device list. --%>
<tb:DevicesAchieved><% if (null == request.getParameter("devicesRetrieved")) { %><jsp:forward page="/RetrieveDevices"/><% } %></tb:DevicesAchieved>
<%
    String asked = (String) request.getAttribute("javax.servlet.forward.request_uri");
    asked = (null == asked) ? "" : asked.substring(asked.lastIndexOf('/'));
    if (!asked.endsWith(".jsp") || asked.equals("/ToolBox.jsp") || null == application.getResource(asked))
    {
        asked = "/DeviceSelect.jsp";
    }
%>
<jsp:forward page="<%= asked %>"/>
