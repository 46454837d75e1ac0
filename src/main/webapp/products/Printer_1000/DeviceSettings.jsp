<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%@ page import="com.hp.webapp.tablerock.DocumentationList, com.hp.webapp.tablerock.devkit.*, java.net.URLEncoder" %>
<%-- The device's settings: the content of a position of the device's page, or shown through
     /controller/device/<address>/products/Printer_1000/DeviceSettings.jsp?device=<address>. The widgets
     show the values of the device's printer objects (MapEmbeddedAttribute) with the choices of its
     DeviceInformationAttribute; Apply posts them to ProcessDeviceSettingsRequest. --%>
<%
    String address = (String) request.getAttribute("device");
    Device device;
    try
    {
        device = ((DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(address);
    }
    catch (EnumerationException e)
    {
        throw new ServletException(e);
    }
    Attribute printer = (Attribute) device.getElement("MapEmbeddedAttribute");
    DocumentationList docs = (DocumentationList) device.getElement("DocumentationList");
    String help = docs.getListValue("hdi_print_dev_settings");
    help = docs.docInstalled(help) ? request.getContextPath() + "/" + device.getElement("baseProductURI") + "/" + help : null;
    String query = "&amp;cat=" + URLEncoder.encode(String.valueOf(request.getParameter("cat")), "UTF-8") + "&amp;pos="
        + URLEncoder.encode(String.valueOf(request.getParameter("pos")), "UTF-8")
        + ((null == request.getParameter("textMap")) ? "" : "&amp;textMap=" + URLEncoder.encode(request.getParameter("textMap"), "UTF-8"));
%>
<form method="post" action="<%= request.getContextPath() %>/controller/deviceSettings/<%= address %>/DeviceSettings.jsp?deviceSettings=<%= address %><%= query %>">
<table>
<tr><td>Paper size (<tb:EnumEntryMapper enumeration="PaperSizeSupport" entryNumber='<%= (String) printer.getElement("PaperSize") %>'/>)</td>
  <td><tb:SelectListBox listContents="PaperSizeSupport" selectedItem='<%= (String) printer.getElement("PaperSize") %>' selectName="PaperSize" selectId="PaperSize" selectAccesskey="p"/></td></tr>
<tr><td>Media type</td>
  <td><tb:RadioButtonHorizontal buttonName="MediaType" numChoices="3" checkedChoice='<%= (String) printer.getElement("MediaType") %>' cellWidth="33" showBorder="false"
       showText="true" textString="Plain-Heavy-Transparency" supportContents="MediaTypeSupport" supportString="Plain-Heavy-Transparency"/></td></tr>
<tr><td>Copies</td>
  <td><tb:RangeSelectListBox rangeBegin="1" rangeEnd="99" selectedItem='<%= (String) printer.getElement("Copies") %>' selectName="Copies" selectId="Copies" selectAccesskey="c"/></td></tr>
<tr><td>Print density</td>
  <td><tb:RadioButtonGradient buttonName="Density" numChoices="5" checkedChoice='<%= (String) printer.getElement("Density") %>' cellWidth="20" showBorder="false"/></td></tr>
<tr><td>Power save (<tb:BooleanMapper booleanFormat="OffOn" entryNumber='<%= (String) printer.getElement("PowerSave") %>'/>)</td>
  <td><tb:BooleanSelectListBox listFormat="OffOn" selectedItem='<%= (String) printer.getElement("PowerSave") %>' selectName="PowerSave" selectId="PowerSave" selectAccesskey="s"/></td></tr>
<tr><td>Display language</td>
  <td><tb:SelectOrderedListBox listContents="LanguageSupport" selectedItem='<%= (String) printer.getElement("DisplayLanguage") %>' selectName="DisplayLanguage" selectId="DisplayLanguage" selectAccesskey="l"/></td></tr>
<tr><td>Copy size (<tb:CopyReduceEnlargeMapper reduceEnlargeEnumeration="ReduceEnlargeSupport" reduceEnlargeEntryNumber='<%= (String) printer.getElement("ReduceEnlarge") %>'
       standardSizesEntryNumber='<%= (String) printer.getElement("StandardSize") %>' pagesPerSheetEntryNumber='<%= (String) printer.getElement("PagesPerSheet") %>'
       customScaleEntryNumber='<%= (String) printer.getElement("CustomScale") %>' orientationEntryNumber='<%= (String) printer.getElement("CopyOrientation") %>'/>)</td>
  <td><tb:SelectListBox listContents="ReduceEnlargeSupport" selectedItem='<%= (String) printer.getElement("ReduceEnlarge") %>' selectName="ReduceEnlarge" selectId="ReduceEnlarge" selectAccesskey="r"/>
    <tb:SelectListBox listContents="StandardSizesSupport" selectedItem='<%= (String) printer.getElement("StandardSize") %>' selectName="StandardSize" selectId="StandardSize" selectAccesskey="z"/>
    <tb:SelectListBox listContents="PagesPerSheetSupport" selectedItem='<%= (String) printer.getElement("PagesPerSheet") %>' selectName="PagesPerSheet" selectId="PagesPerSheet" selectAccesskey="g"/>
    <tb:SelectListBox listContents="CopyOrientationSupport" selectedItem='<%= (String) printer.getElement("CopyOrientation") %>' selectName="CopyOrientation" selectId="CopyOrientation" selectAccesskey="o"/>
    <tb:RangeSelectListBox rangeBegin="25" rangeEnd="400" selectedItem='<%= (String) printer.getElement("CustomScale") %>' selectName="CustomScale" selectId="CustomScale" selectAccesskey="u"/> %</td></tr>
</table>
<tb:ApplyCancelButton/>
</form>
<tb:DynamicTextLink text="Help" link="<%= help %>"/>
