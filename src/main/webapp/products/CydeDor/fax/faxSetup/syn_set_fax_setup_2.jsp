<% String back = "syn_set_fax_setup_1.jsp", next = "syn_set_fax_setup_Done.jsp"; %>
<%@ include file="faxSetup.jspf" %>
<%-- Fax setup, page 2 of 2: answering. --%>
<p><%= sf.getString("res_fax_rings_to_answer") %>:
<tb:RangeSelectListBox rangeBegin="1" rangeEnd="9" selectName="FaxRingsToAnswer" selectId="FaxRingsToAnswer"
    selectAccesskey="r" selectedItem='<%= String.valueOf(settings.getElement("FaxRingsToAnswer")) %>'/></p>
<tb:BackNextCancelButton nextButtonText='<%= sf.getString("res_Finish") %>'/>
</form>
</body>
</html>
