<% String back = "syn_set_fax_setup_1.jsp", next = "syn_set_fax_setup_2.jsp"; %>
<%@ include file="faxSetup.jspf" %>
<%-- Fax setup, page 1 of 2: the fax header. --%>
<p><%= sf.getString("res_fax_header_name") %>: <input name="FaxHeaderName" value="<%= html(settings.getElement("FaxHeaderName")) %>"></p>
<p><%= sf.getString("res_fax_header_number") %>: <input name="FaxHeaderNumber" value="<%= html(settings.getElement("FaxHeaderNumber")) %>"></p>
<tb:BackNextCancelButton/>
</form>
</body>
</html>
