<%@ include file="../faxLinks.jspf" %>
<%-- One fax of the log: its details and its pages (FaxLogServlet puts the entry in request attribute
     faxLogEntryResponse). --%>
<title><%= sf.getString("res_fax_viewer") %></title>
<script language="JavaScript">
    function launchNew(url)
    {
        window.open(url);
    }
</script>
</head>
<body>
<h1><%= sf.getString("res_fax_viewer") %></h1>
<tb:FaxViewer faxLogID='<%= request.getParameter("faxLogID") %>'/>
</body>
</html>
