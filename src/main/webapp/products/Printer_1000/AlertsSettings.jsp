<%-- The device's alert settings: the content of a position of the device's page, as the alert
     preferences page shows them for one device. --%>
<jsp:include page="/AlertsPreferences.jsp"/>
