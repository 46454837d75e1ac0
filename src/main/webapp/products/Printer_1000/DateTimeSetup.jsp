<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%@ page import="com.hp.webapp.tablerock.devkit.*, java.net.URLEncoder" %>
<%-- The device's date and time (a position's content, as DeviceSettings.jsp); Apply posts them to
     zalmeLin.system.ProcessDateTimeSetupRequest. --%>
<%
    String address = (String) request.getAttribute("device");
    Attribute printer;
    try
    {
        printer = (Attribute) ((DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(address).getElement("MapEmbeddedAttribute");
    }
    catch (EnumerationException e)
    {
        throw new ServletException(e);
    }
    String query = "&amp;cat=" + URLEncoder.encode(String.valueOf(request.getParameter("cat")), "UTF-8") + "&amp;pos="
        + URLEncoder.encode(String.valueOf(request.getParameter("pos")), "UTF-8")
        + ((null == request.getParameter("textMap")) ? "" : "&amp;textMap=" + URLEncoder.encode(request.getParameter("textMap"), "UTF-8"));
%>
<form method="post" action="<%= request.getContextPath() %>/controller/dateTimeSetup/<%= address %>/DateTimeSetup.jsp?dateTimeSetup=<%= address %><%= query %>">
Date (year, month, day):
<tb:RangeSelectListBox rangeBegin="2000" rangeEnd="2099" selectedItem='<%= (String) printer.getElement("Year") %>' selectName="Year" selectId="Year" selectAccesskey="y"/>
<tb:RangeSelectListBox rangeBegin="1" rangeEnd="12" selectedItem='<%= (String) printer.getElement("Month") %>' selectName="Month" selectId="Month" selectAccesskey="m"/>
<tb:RangeSelectListBox rangeBegin="1" rangeEnd="31" selectedItem='<%= (String) printer.getElement("Day") %>' selectName="Day" selectId="Day" selectAccesskey="d"/>
<br>Time (hour, minute):
<tb:RangeSelectListBox rangeBegin="0" rangeEnd="23" selectedItem='<%= (String) printer.getElement("Hour") %>' selectName="Hour" selectId="Hour" selectAccesskey="h"/>
<tb:RangeSelectListBox rangeBegin="0" rangeEnd="59" selectedItem='<%= (String) printer.getElement("Minute") %>' selectName="Minute" selectId="Minute" selectAccesskey="i"/>
<tb:ApplyCancelButton/>
</form>
