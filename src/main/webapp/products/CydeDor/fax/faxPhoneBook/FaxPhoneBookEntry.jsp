<%@ include file="init.jspf" %>
<%@ page import="CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry" %>
<%-- New entry (individual=newUI, editEntry the suggested slot) or edit of the entry in request
     attribute faxPhoneBookEntryResponse; saving posts to the phone book list. --%>
<%
    FaxPhoneBookEntry entry = (FaxPhoneBookEntry) request.getAttribute("faxPhoneBookEntryResponse");
    String id = (null != entry) ? entry.getEntryID().toString() : request.getParameter("editEntry");
%>
<html>
<head><title><%= sf.getString("res_fax_phone_book") %></title>
<tb:FaxPhoneBookJSVariables minEntry="1" maxEntry="120"/>
<script language="JavaScript">
    function checkEntry(form)
    {
        if (form.entryID.value != "<%= html(id) %>" && isEntryOccupied(form.entryID.value))
        {
            alert("<%= sf.getString("res_entry_occupied") %>");
            return false;
        }
        return true;
    }
</script>
</head>
<body>
<h1><%= sf.getString((null != entry) ? "res_edit_entry" : "res_new_entry") %></h1>
<form name="entry" method="post" action="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>" onsubmit="return checkEntry(this)">
<input type="hidden" name="save" value="entry">
<% if (null != entry) { %><input type="hidden" name="editEntry" value="<%= html(id) %>"><% } %>
<p><%= sf.getString("res_entry_id") %> <input type="text" name="entryID" size="3" value="<%= html(id) %>"></p>
<p><%= sf.getString("res_name") %> <input type="text" name="entryName" maxlength="50"
    value="<%= html((null != entry) ? entry.getName() : "") %>"></p>
<p><%= sf.getString("res_fax_num_col") %> <input type="text" name="faxNumber" maxlength="50"
    value="<%= html((null != entry) ? entry.getFaxNumber() : "") %>"></p>
<input type="submit" value="<%= sf.getString("res_Button_Apply") %>">
<a href="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>"><%= sf.getString("res_Button_Cancel") %></a>
</form>
<script language="JavaScript">
    if (document.forms["entry"].entryID.value == "")
        document.forms["entry"].entryID.value = firstAvailableEntry;
</script>
</body>
</html>
