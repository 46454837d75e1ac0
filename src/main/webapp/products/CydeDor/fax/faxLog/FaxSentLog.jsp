<%@ include file="../faxLinks.jspf" %>
<%-- The sent fax log (FaxLogServlet puts its entries, sorted, in request attribute faxLogResponse). --%>
<title><%= sf.getString("res_fax_sent_log") %></title></head>
<body>
<h1><%= sf.getString("res_fax_sent_log") %></h1>
<%= faxLinks %>
<tb:FaxLog logType="FaxType_1" dateTimeLbl='<%= sf.getString("res_date_sent_col") %>' jobNumLbl='<%= sf.getString("res_Job_num_col") %>'
    faxNumLbl='<%= sf.getString("res_fax_num_col") %>' pagesLbl='<%= sf.getString("res_num_pages_col") %>'
    resultLbl='<%= sf.getString("res_result_col") %>'/>
</body>
</html>
