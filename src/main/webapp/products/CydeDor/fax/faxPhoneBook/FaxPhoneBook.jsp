<%@ include file="init.jspf" %>
<%-- The phone book list: entries 1 to 120, with a link to edit each, and a Delete button for the
     ticked ones. --%>
<html>
<head><title><%= sf.getString("res_fax_phone_book") %></title>
<base href="<%= request.getContextPath() %>/"><%-- the speed dial images: images/speeddial<n>.gif --%>
<script language="JavaScript">
    function onClickSelect()
    {
        var boxes = document.forms["phoneBook"].Select_Entry;
        var ticked = false;
        for (var i = 0; i < boxes.length; i++)
            ticked = ticked || boxes[i].checked;
        document.forms["phoneBook"].deleteButton.disabled = !(ticked || boxes.checked);
    }
</script>
</head>
<body>
<h1><%= sf.getString("res_fax_phone_book") %></h1>
<p><a href="<%= book %>FaxPhoneBookEntry.jsp?device=<%= dev %>&amp;individual=newUI"><%= sf.getString("res_new_entry") %></a>
 | <a href="<%= book %>FaxPhoneBookGroup.jsp?device=<%= dev %>&amp;individual=newUI"><%= sf.getString("res_new_group") %></a>
 | <a href="<%= imports %>FaxPhoneBookImport.jsp?device=<%= dev %>"><%= sf.getString("res_import") %></a></p>
<form name="phoneBook" method="post" action="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>">
<table>
  <tr><th><%= sf.getString("res_speed_dial") %></th><th></th><th><%= sf.getString("res_entry_id") %></th>
    <th><%= sf.getString("res_name") %></th><th><%= sf.getString("res_fax_num_col") %></th><th></th></tr>
<tb:FaxPhoneBookDisplay rangeMin="1" rangeMax="120" maxSpeedDialButtons="10"
    editEntryBaseLink='<%= book + "FaxPhoneBookEntry.jsp?device=" + dev %>'
    editGroupBaseLink='<%= book + "FaxPhoneBookGroup.jsp?device=" + dev %>'/>
</table>
<input type="submit" name="deleteButton" value="<%= sf.getString("res_delete_selected") %>" disabled>
</form>
</body>
</html>
