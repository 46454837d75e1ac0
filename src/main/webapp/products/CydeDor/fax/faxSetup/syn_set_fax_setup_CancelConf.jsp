<% String back = "syn_set_fax_setup_1.jsp", next = null; %>
<%@ include file="faxSetup.jspf" %>
<%-- Cancel of the fax setup (BackNextCancelButtonTag's Cancel): the pages left with Next are
     already written to the device; the setup can start again. --%>
<p><%= sf.getString("res_fax_setup_cancelled") %></p>
<p><a href="<%= setup + pages + back %>?device=<%= dev %>"><%= sf.getString("res_fax_setup_again") %></a></p>
</body>
</html>
