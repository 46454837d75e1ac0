<%@ include file="init.jspf" %>
<%-- Import: upload an exported address book (phoneBookType names a parser of
     WEB-INF/PhoneBookDefinition.xml); then the fax entries found (request attribute
     faxPhoneBookImports) can be placed into free slots, one at a time, and imported. --%>
<html>
<head><title><%= sf.getString("res_fax_phone_book") %></title>
<script language="JavaScript">
    function field(form, name, i)
    {
        return (form[name].length) ? form[name][i] : form[name];
    }
    // puts the chosen import into the chosen free slot
    function assign(form)
    {
        var choice = form.importChoice.selectedIndex;
        var slots = form.Select_Entry.length ? form.Select_Entry : [form.Select_Entry];
        for (var i = 0; i < slots.length; i++)
        {
            if (slots[i].checked && choice >= 0)
            {
                field(form, "importEntryName", i).value = importNames[choice];
                field(form, "importEntryNumber", i).value = importFaxNumber[choice];
            }
        }
    }
</script>
</head>
<body>
<h1><%= sf.getString("res_import") %></h1>
<form method="post" enctype="multipart/form-data" action="<%= imports %>FaxPhoneBookImport.jsp?device=<%= dev %>">
<p><%= sf.getString("res_import_format") %> <select name="phoneBookType">
  <option value="Outlook">Microsoft Outlook (CSV)</option>
  <option value="OutlookExpress">Outlook Express (CSV)</option>
  <option value="LotusNotes">Lotus Notes (structured text)</option>
</select></p>
<p><%= sf.getString("res_import_file") %> <input type="file" name="importFile"></p>
<input type="submit" value="<%= sf.getString("res_Button_Continue") %>">
</form>
<% if (null != request.getAttribute("faxPhoneBookImports")) { %>
<tb:FaxPhoneBookJSImports/>
<form method="post" action="<%= imports %>FaxPhoneBook.jsp?device=<%= dev %>">
<p><%= sf.getString("res_import_found") %></p>
<select name="importChoice" size="8">
<script language="JavaScript">
    for (var i = 0; i < importNames.length; i++)
        document.write("<option>" + (importNames[i] + ": " + importFaxNumber[i]).replace(/&/g, "&amp;").replace(/</g, "&lt;") + "</option>");
</script>
</select>
<input type="button" value="<%= sf.getString("res_import_assign") %>" onclick="assign(this.form)">
<table>
<tb:FaxPhoneBookImportDisplay rangeMin="1" rangeMax="120" maxSpeedDialButtons="10"/>
</table>
<input type="submit" value="<%= sf.getString("res_import") %>">
<a href="<%= book %>FaxPhoneBook.jsp?device=<%= dev %>"><%= sf.getString("res_Button_Cancel") %></a>
</form>
<% } %>
</body>
</html>
