<%-- Shown in the Security tab instead of its page when the two passwords posted to SecurityPageServlet differ. --%>
<p>The two passwords do not match: nothing was changed.</p>
<jsp:include page="syn_set_config_security.jsp"/>
