<% String back = "syn_set_fax_setup_2.jsp", next = null; %>
<%@ include file="faxSetup.jspf" %>
<%-- End of the fax setup: the settings the device now has. --%>
<p><%= sf.getString("res_fax_setup_done") %></p>
<table>
  <tr><td><%= sf.getString("res_fax_header_name") %></td><td><%= html(settings.getElement("FaxHeaderName")) %></td></tr>
  <tr><td><%= sf.getString("res_fax_header_number") %></td><td><%= html(settings.getElement("FaxHeaderNumber")) %></td></tr>
  <tr><td><%= sf.getString("res_fax_rings_to_answer") %></td><td><%= html(settings.getElement("FaxRingsToAnswer")) %></td></tr>
</table>
</body>
</html>
