<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The generic device tags: the devices of the browser's client (those its status client finds),
     each with the device element named by parameter "element" (e.g. name) and the elements of its
     attribute named by parameter "attribute" (e.g. DeviceInformationAttribute) whose names begin
     with parameter "filter". --%>
<html><head><title>Devices</title></head><body>
<tb:DeviceEnum client="${pageContext.request.remoteAddr}"/>
<tb:EnumMinimum client="${pageContext.request.remoteAddr}" minDevices="1">
<table>
<tb:DeviceEnumLoop client="${pageContext.request.remoteAddr}" loopID="address">
<tb:Device deviceName="${address}" id="device">
<tr><td>${address}</td><td><tb:Element container="device" elemName="${param.element}"/></td>
<td><tb:Attribute name="${param.attribute}" id="attribute"><tb:ContainerLoop loopID="name" filter="${param.filter}">${name}=<tb:Element container="attribute" elemName="${name}"/> </tb:ContainerLoop></tb:Attribute></td></tr>
</tb:Device>
</tb:DeviceEnumLoop>
</table>
</tb:EnumMinimum>
</body></html>
