package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Preferences;

import javax.servlet.ServletContext;

/**
 * Helpers shared by the request layer.
 */
public class ToolboxUtilities implements IHWEPConstants {

	public ToolboxUtilities() {
	}

	/**
	 * Asks the toolbox manager at the URL of preference ToolboxManagerURL whether it is there;
	 * the answer is kept in the context attribute "ToolboxManager". With no such preference no
	 * manager is connected. The style sheet that locates a manager is not used.
	 */
	public static void setToolboxManagerConnected(String xslPath, ServletContext context) {

		String location = Preferences.getValue("ToolboxManagerURL");
		if (null == location || 0 == location.length()) {
			context.setAttribute("ToolboxManager", Boolean.FALSE);
		}
		else {
			new ManagerQuery(location).sendRequestToToolboxManager(context);
		}
	}

	public static boolean getIsToolboxManagerConnected(ServletContext context) {

		return Boolean.TRUE.equals(context.getAttribute("ToolboxManager"));
	}

	/**
	 * @return the context path of the web application, e.g. "/Toolbox"
	 */
	public static String getContextRoot(ServletContext context) {

		return context.getContextPath();
	}

	/**
	 * Doubles each ' so that MessageFormat keeps it.
	 */
	public static String messageFormatEncode(String s) {

		return s.replaceAll("'", "''");
	}

	/**
	 * Undoes messageFormatEncode in text that MessageFormat did not format (its arguments).
	 */
	public static String messageFormatDecode(String s) {

		return s.replaceAll("''", "'");
	}
}
