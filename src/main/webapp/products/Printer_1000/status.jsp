<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The device's status, from its /hp/device/status.xml (request attribute deviceResponse). --%>
<table class="hpTable">
<tr><td>Status:</td><td><tb:Element container="deviceResponse" elemName="StatusText"/></td></tr>
<tr><td>Printer status code:</td><td><tb:Element container="deviceResponse" elemName="PrinterStatus"/></td></tr>
</table>
