<%-- The device's e-mail alerts: the content of a position of the device's page, as the e-mail
     alerts page shows them. --%>
<jsp:include page="/EmailAlerts.jsp"/>
