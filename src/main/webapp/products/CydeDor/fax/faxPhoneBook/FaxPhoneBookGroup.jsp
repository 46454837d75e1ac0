<%@ include file="init.jspf" %>
<%@ page import="CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry" %>
<%-- New group (individual=newUI) or edit of the group in request attribute
     faxPhoneBookEntryResponse: a name and the individual entries that belong to it (groupMember). --%>
<%
    FaxPhoneBookEntry entry = (FaxPhoneBookEntry) request.getAttribute("faxPhoneBookEntryResponse");
    String id = (null != entry) ? entry.getEntryID().toString() : request.getParameter("editEntry");
%>
<html>
<head><title><%= sf.getString("res_fax_phone_book") %></title>
<tb:FaxPhoneBookJSVariables minEntry="1" maxEntry="120"/>
<tb:FaxPhoneBookJSGroup group='<%= request.getParameter("individual") %>'/>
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
    function isMember(entryID)
    {
        if (typeof groupEntryIDs == "undefined")
            return false;
        for (var i = 0; i < groupEntryIDs.length; i++)
            if (groupEntryIDs[i] == entryID)
                return true;
        return false;
    }
</script>
</head>
<body>
<h1><%= sf.getString((null != entry) ? "res_edit_group" : "res_new_group") %></h1>
<form name="entry" method="post" action="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>" onsubmit="return checkEntry(this)">
<input type="hidden" name="save" value="group">
<% if (null != entry) { %><input type="hidden" name="editEntry" value="<%= html(id) %>"><% } %>
<p><%= sf.getString("res_entry_id") %> <input type="text" name="entryID" size="3" value="<%= html(id) %>"></p>
<p><%= sf.getString("res_name") %> <input type="text" name="entryName" maxlength="50"
    value="<%= html((null != entry) ? entry.getName() : "") %>"></p>
<p><%= sf.getString("res_group_list") %></p>
<script language="JavaScript">
    for (var i = 0; i < individualNames.length; i++)
    {
        document.write('<input type="checkbox" name="groupMember" value="' + individualIDs[i] + '"'
            + (isMember(individualIDs[i]) ? ' checked' : '') + '>');
        document.write(String(individualNames[i]).replace(/&/g, "&amp;").replace(/</g, "&lt;") + '<br>');
    }
    if (document.forms["entry"].entryID.value == "")
        document.forms["entry"].entryID.value = firstAvailableEntry;
</script>
<input type="submit" value="<%= sf.getString("res_Button_Apply") %>">
<a href="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>"><%= sf.getString("res_Button_Cancel") %></a>
</form>
</body>
</html>
