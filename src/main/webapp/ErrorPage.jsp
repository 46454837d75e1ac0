<html>
<head><title>Toolbox</title></head>
<body>
<jsp:include page="/ErrorPageInclude.jsp"/>
</body>
</html>
