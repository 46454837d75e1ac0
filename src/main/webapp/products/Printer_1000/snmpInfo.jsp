<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The device's identity and counters, read through its MapEmbeddedAttribute (devkit.pml.SNMPAttribute,
     or PMLAttribute on the PML model); included by contentDevice with the device's address. --%>
<tb:Attribute id="snmp" deviceName='<%= request.getParameter("contentDevice") %>' name="MapEmbeddedAttribute">
<table class="hpTable">
<tr><td>Model:</td><td><tb:Element container="snmp" elemName="ModelName"/></td></tr>
<tr><td>Serial number:</td><td><tb:Element container="snmp" elemName="SerialNumber"/></td></tr>
<tr><td>Device name:</td><td><tb:Element container="snmp" elemName="DeviceName"/></td></tr>
<tr><td>Location:</td><td><tb:Element container="snmp" elemName="DeviceLocation"/></td></tr>
<tr><td>Contact:</td><td><tb:Element container="snmp" elemName="DeviceContact"/></td></tr>
<tr><td>Pages printed:</td><td><tb:Element container="snmp" elemName="PageCount"/></td></tr>
<tr><td>Printer status code:</td><td><tb:Element container="snmp" elemName="PrinterStatus"/></td></tr>
</table>
</tb:Attribute>
