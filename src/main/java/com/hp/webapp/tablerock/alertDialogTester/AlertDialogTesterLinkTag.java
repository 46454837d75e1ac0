/*
 * Writes one anchor into the page that points at the alerts preferences page with the
 * dialog-tester selection. The link is built from the request's baseServerURI attribute and is
 * printed whether or not a device parameter is present. A write failure is only logged at debug
 * level 1, and the tag never evaluates its body.
 */
package com.hp.webapp.tablerock.alertDialogTester;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertDialogTesterLinkTag extends TagSupport implements IHWEPConstants {

	public int doStartTag() {

		String device = super.pageContext.getRequest().getParameter("device");

		StringFactory strings = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

		String name = "Test Localized Alerts Dialogs";

		String testAlerts_Description = "For testing the localized alerts dialogs";

		String tag1 = "<a href=\"";
		String tag2 = "><font class=\"olf\">";
		String tag3 = "</font></a>";
		String tag4 = "";

		String baseServerURL = (String)super.pageContext.getRequest().getAttribute("baseServerURI");

		// If the baseServerURI request attribute is absent, string concatenation produces a link
		// beginning "null/controller/...".
		String alertsPrefsLink = baseServerURL + "/controller/AlertsPreferences.jsp?alPrefs=display&alSelect=alDialogTester";
		String title1 = "&device=";
		device = super.pageContext.getRequest().getParameter("device");

		try {
			super.pageContext.getOut().println(tag1 + alertsPrefsLink + "\"" +
					" title=" + "\"" + testAlerts_Description + "\"" +
					tag2 + name + tag3);
			}
		catch (Exception e){
			DebugOutput.println(e.getMessage(), 1);
			}
		DebugOutput.println("LeftNavLinks: alertsPrefsLink = " + alertsPrefsLink, 3);
		return SKIP_BODY;
		}
}
