<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<%-- Ordering supplies (OrderSuppliesServlet forwards here with device and devResponse, the supplies XML):
     the privacy text and the form that sends the XML to the supplies store. --%>
<html>
<head><title>Order supplies</title></head>
<body>
<tb:OrderSuppliesPrivacyPage/>
</body>
</html>
