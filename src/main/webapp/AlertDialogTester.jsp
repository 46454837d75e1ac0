<%-- The alert dialog tester (/controller/AlertDialogTester.jsp?alDlgTester=display, which adds
     alSelect=alDialogTester): the alerts test form of the alert preferences page. --%>
<jsp:forward page="/AlertsPreferences.jsp"/>
