<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- The device's supplies, from its /hp/device/supplies.xml (request attribute deviceResponse). --%>
<table class="hpTable">
<tr><td><tb:Element container="deviceResponse" elemName="Supply.1.Name"/>:</td>
<td><tb:Element container="deviceResponse" elemName="Supply.1.Level"/>%</td></tr>
</table>
