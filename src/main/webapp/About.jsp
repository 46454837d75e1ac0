<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<html>
<head><title>About</title></head>
<body>
<tb:AboutContent/>
</body>
</html>
