package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class is the class used in the jsp to generate the
 * Administrative Preferences Tool Box page.
 *
 */
public class AdminPrefContentTag extends TagSupport implements IHWEPConstants, IDevKitConstants {

	// Base URI for accessing the servlets
	private String m_baseServerURI;
	// Adjust base URI to include product name
	private String m_baseProductURI;
	// Add device to fully qualify base URI
	private String m_base;
	// base device URI
	private String m_baseDeviceURI;
	// Private member variable of the session's current device
	private Device m_currentDevice;
	// Synthesizer layout attribute
	private LayoutAttribute m_synthesizerAttrib;	
	// Attribute for the device UI language
	private Attribute m_languageAttribute; 
	// Factory that supplies the strings of the current language of this session
	private StringFactory m_sf;
	// String that indicates if there should be a space before the colon in the UI
	// (It will be added when in French.)
	private String m_preColonSpace;
	// Map that links the user device (friendly) names to the device addresses
	private Map m_friendlyNameDevAddr = new HashMap();
	// UserDevices
	private Map m_userDevices = new HashMap();


	/**
	 *
	 * Creates a new instance of AdminPrefContentTag.
	 *
	 */
	public AdminPrefContentTag() {
		super();
	}

	/**
	 *
	 * Writes the Administrative Preferences Tool Box page to the response stream.
	 *
	 * @return Returns EVAL_BODY_INCLUDE; defining how the JSP processor should proceed.
	 *
	 */
	public int doStartTag() {
		// Get the pertinent info from the session
		// Get the Global session strings for the UI
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		
		// Set the attributes based on the locale 
		m_preColonSpace = "";
		// The session must hold a StringFactory under "GlobalStrings", or this call throws
		// NullPointerException. The match is exact apart from case, so "FR" adds the space but
		// "fr-CA" does not.
		if(m_sf.getLanguage().compareToIgnoreCase("fr")==0) {
			// French language - put a blank in front of the colon for fr
			m_preColonSpace = " ";
		}
		
		// Get the base server information
		m_baseServerURI = (String)super.pageContext.getRequest().getAttribute("baseServerURI");

		// Get the device name
		// first check the request object for the attributes
		String deviceFN = (String)super.pageContext.getRequest().getAttribute("device");
		// A request attribute named "device" takes precedence. The "device" request parameter is
		// read only when no such attribute was set.
		if (null == (deviceFN)) {
			// check the request vector (parameters block) for the device
			deviceFN = super.pageContext.getRequest().getParameter("device");
		}

		try {
			// Get the Device from the device enumerator
			DeviceEnumerator de = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
			// getDevice throws EnumerationException for an unknown name. The catch below then ends
			// the tag early, so m_currentDevice is used only after a successful lookup.
			m_currentDevice = de.getDevice(deviceFN);
		}
		catch (EnumerationException e) {
			// Device not found (exception was thrown) by getDevice().
			// Include the error page
			try {
				// This is a resource key passed to the error page, not display text.
				String message = "res_err_v1";
				// Any failure of the include is swallowed. The tag still returns
				// EVAL_BODY_INCLUDE, so the JSP body renders either way.
				super.pageContext.include("/" +
										"/ErrorPageInclude.jsp?param=nouse" + "&" +
										"message" +
										"=" + message);
			}
			catch (Exception ea) {
				// Nothing to do
			}
			// Return a page including the error page
			return EVAL_BODY_INCLUDE;
		}

		// Get the device address
		String deviceAddress = (String) m_currentDevice.getElement("address");

		// get the category from the request
		String category = super.pageContext.getRequest().getParameter("cat");
		// get the position from the request
		String position = super.pageContext.getRequest().getParameter("pos");
		// get the textMap from the request
		String textMap = super.pageContext.getRequest().getParameter("textMap");

		// Get the current PollRate
		Attribute deviceLanguageAttribs = (Attribute)m_currentDevice.getElement("DeviceLanguageAttribute");
		// The element must be an Integer or null, otherwise the cast fails. For null,
		// String.valueOf returns the text "null", which matches no radio value, so no rate is
		// pre-selected.
		String currentPollRate = String.valueOf((Integer)deviceLanguageAttribs.getElement(":::PollRate"));
		// The three device rates are Strings that are compared with equals against
		// currentPollRate. They must be written the way Integer.toString writes them: "30" matches
		// 30, but "030" or " 30" does not.
		String moreOftenPollRate = (String)m_currentDevice.getElement("moreOftenPollRate");
		String defaultPollRate = (String)m_currentDevice.getElement("defaultPollRate");
		String lessOftenPollRate = (String)m_currentDevice.getElement("lessOftenPollRate");

		// Get the external strings for the UI
		String adminSettingsTitle = m_sf.getString("res_Administrative_Settings_title");
		String statusRateTitle = m_sf.getString("res_Printer_Status_Check");
		String setFor = m_sf.getString("res_Set_for");
		String rate = m_sf.getString("res_Rate");
		String seconds = m_sf.getString("res_seconds");
		String oncePerMinute = m_sf.getString("res_Once_per_minute");
		String twicePerMinute = m_sf.getString("res_Twice_per_minute");
		String twentyPerMinute = m_sf.getString("res_Twenty_per_minute");
		String every60Seconds = m_sf.getString("res_Every_60_sec");
		String every30Seconds = m_sf.getString("res_Every_30_sec");
		String every3Seconds = m_sf.getString("res_Every_3_sec");
		String never = m_sf.getString("res_Never");
		String leastOften = m_sf.getString("res_Least_Often");
		String lessOften = m_sf.getString("res_Less_Often");
		String normal = m_sf.getString("res_Normal");
		String moreOften = m_sf.getString("res_More_Often");
		String mostOften = m_sf.getString("res_Most_Often");
		String checkOnOtherPrinters = m_sf.getString("res_Check_printer_status2");
		String setForAndToAll = m_sf.getString("res_set_alerts_all");
		String apply = m_sf.getString("res_Button_Apply");
		String cancel = m_sf.getString("res_Button_Cancel");
		
		// Set the path for the form depending if taken a textMap into consideration
		String path = m_baseServerURI + "/" + "controller" + "/" + "adminSettingsDevice" + "/" + deviceAddress + "/" + "AdminPreferences.jsp" + "?" + 		
		"adminSettingsDevice" + "=" + deviceAddress + "&" +
		"cat" + "=" + escapeHtml(category) + "&" + 
		"pos" + "=" + escapeHtml(position);
		// cat and pos are always added. A missing one passes through escapeHtml as null and
		// appears as "cat=null". textMap is added only when the request carries it.
		if (null != textMap) {
			path += "&" + "textMap" + "=" + escapeHtml(textMap);
		}

		// All markup goes out in one try. An I/O failure partway leaves the page cut off at that
		// point. It is only logged, and the tag still returns EVAL_BODY_INCLUDE.
		try {
			super.pageContext.getOut().println("<table width=\"100%\" border=\"0\">");
			super.pageContext.getOut().println("  <tr>");
			super.pageContext.getOut().println("    <td >");
			// path is placed inside a double-quoted attribute, which is why the request values in
			// it were passed through escapeHtml. For example, cat=a&b is written as cat=a&amp;b,
			// and the browser reads it back as a&b.
			super.pageContext.getOut().println("      <form name=\"form1\" method=\"post\" action=\"" + path + "\">");
			super.pageContext.getOut().println("        <table width=\"100%\" cellpadding=0 cellspacing=0>");
			super.pageContext.getOut().println("          <tr> ");
			super.pageContext.getOut().println("            <td> ");
			super.pageContext.getOut().println("              <table style=\"WIDTH: 100%\">");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"100%\" height=\"20\" bgcolor=\"#3366CC\">");
			super.pageContext.getOut().println("                    <p align=\"left\"><a name=\"StatusRate\"><font class=\"shf\">" + statusRateTitle);
			super.pageContext.getOut().println("                    </font></a></p>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"100%\" >");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr> ");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"100%\" >");
			super.pageContext.getOut().println("                    <p align=\"left\"><font class=\"if\">" + checkOnOtherPrinters );
			super.pageContext.getOut().println("                    </font></p>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr> ");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"100%\" >");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr> ");
			super.pageContext.getOut().println("              </table>");
			super.pageContext.getOut().println("              <table width=\"100%\" border=\"0\">");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"25%\"> ");
			super.pageContext.getOut().println("                    <p><font face=\"Arial, Helvetica, sans-serif\"><font size=\"2\"><b>");
			super.pageContext.getOut().println("                      </b></font></p>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                  <td colspan=\"6\"><font face=\"Arial, Helvetica, sans-serif\"> ");
			super.pageContext.getOut().println("                    </font></td>");
			super.pageContext.getOut().println("                  <td>&nbsp;</td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"25%\">&nbsp;</td>");
			super.pageContext.getOut().println("                  <td colspan=\"6\">&nbsp;</td>");
			super.pageContext.getOut().println("                  <td>&nbsp;</td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"25%\"> ");
			// With French, m_preColonSpace yields "Rate :"; otherwise it yields "Rate:".
			super.pageContext.getOut().println("                    <p><font face=\"Arial, Helvetica, sans-serif\"><font size=\"2\"><b>" + rate + m_preColonSpace + ":</b></font></font></p>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                  <td width=\"125\"> ");
			super.pageContext.getOut().println("                    <div align=\"center\"> ");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" + lessOften);
			super.pageContext.getOut().println("                         </font></p>");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
			// The three radios share the name pollrate, so only the checked one is submitted. The
			// tag is left open by println, so "checked" must be printed before the closing ">" to
			// land inside the tag.
			super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"" + lessOftenPollRate + "\" title=\"" + lessOften + "\"");
			// Only the radio whose value equals the device's current rate is pre-selected.
			if(currentPollRate.equals(lessOftenPollRate)){
				super.pageContext.getOut().print("checked");
			}
			super.pageContext.getOut().print(">");
			super.pageContext.getOut().println("                        </font></p>");
			super.pageContext.getOut().println("                    </div>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                  <td width=\"125\"> ");
			super.pageContext.getOut().println("                    <div align=\"center\"> ");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" + normal);
			super.pageContext.getOut().println("                         </font></p>");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
			super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"" + defaultPollRate + "\" title=\"" + normal + "\"");
			if(currentPollRate.equals(defaultPollRate)){
				super.pageContext.getOut().print("checked");
			}
			super.pageContext.getOut().print(">");
			super.pageContext.getOut().println("                        </font></p>");
			super.pageContext.getOut().println("                    </div>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                  <td width=\"125\"> ");
			super.pageContext.getOut().println("                    <div align=\"center\"> ");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" + moreOften);
			super.pageContext.getOut().println("                         </font></p>");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
			super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"" + moreOftenPollRate + "\" title=\"" + moreOften + "\"");
			if(currentPollRate.equals(moreOftenPollRate)){
				super.pageContext.getOut().print("checked");
			}
			super.pageContext.getOut().print(">");
			super.pageContext.getOut().println("                        </font></p>");
			super.pageContext.getOut().println("                    </div>");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                  <td>&nbsp;</td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td width=\"25%\"><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">");
			super.pageContext.getOut().println("                     </font></td>");
			super.pageContext.getOut().println("                  <td colspan=\"6\">&nbsp;</td>");
			super.pageContext.getOut().println("                  <td>&nbsp;</td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("                <tr>");
			super.pageContext.getOut().println("                      <table border=0 cellpadding=0 cellspacing=0 width=\"100%\">");
			super.pageContext.getOut().println("                        <tr>");
			super.pageContext.getOut().println("                          <td height=\"40\" width=\"100%\" nowrap>&nbsp;");
			super.pageContext.getOut().println("                          </td>");
			super.pageContext.getOut().println("                          <td>&nbsp;");
			super.pageContext.getOut().println("                          </td>");
			super.pageContext.getOut().println("                        </tr>");
			super.pageContext.getOut().println("                      </table>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("              </table>");
			super.pageContext.getOut().println("              <table width=\"100%\">");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td align=\"right\">");
			super.pageContext.getOut().println("                    <input type=\"submit\" value=\"" + apply + "\" name=\"submit2\">");
			super.pageContext.getOut().println("                    &nbsp; ");
			super.pageContext.getOut().println("                    <input type=\"reset\" value=\"" + cancel + "\" name=\"reset2\">");
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("              </table>");
			super.pageContext.getOut().println("            </td>");
			super.pageContext.getOut().println("          </tr>");
			super.pageContext.getOut().println("        </table>");
			super.pageContext.getOut().println("      </form>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("</table>");
		}
		catch (Exception e) {
			DebugOutput.println("Exception writing the Administrative Preferences Toolbox page: " +
				e.getMessage(), 0);
			LogFile.msg("Exception writing the Administrative Preferences Toolbox page: " +
				e.getMessage());
		}

		// Return the status.
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 *
	 * Invoked on all passes through a tag body. This method is invoked after the body has been evaluated.
	 *
	 * @return Returns EVAL_BODY_INCLUDE; defining how the JSP processor should proceed.
	 *
	 */
	public int doAfterBody( ) {
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 *
	 * Escapes the characters that are special inside an HTML attribute value.
	 * A null value is returned unchanged.
	 *
	 */
	private static String escapeHtml(String text) {
		// A null input stays null. String concatenation then renders it as "null".
		if (null == text) {
			return null;
		}
		// The initial capacity is the input length. The buffer grows when entities make the result
		// longer.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each character is handled once in a single pass, so an existing entity is escaped
			// again. "&lt;" becomes "&amp;lt;", and a"b becomes a&quot;b.
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				// The single quote is escaped too, so the result also fits inside single-quoted
				// attributes.
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 *
	 * Retrieves the Printer Device Names from the device enumerator and inserts them into a Map (m_userDevices).
	 */
	private void getPrinterDeviceNames() {

			// Get the device info for the following...
			Object deviceInfo = null;
			DeviceEnumerator devEnum;
			// Port Enumerator
			Iterator portEnum = null;
			// Iterator to hold the UserDeviceNames
			Iterator userDeviceEnum= null;

			// Setup the defaults if the m_sf do not initialize correctly
			String allPrinters = "All Printers";
			// These English defaults are used only when no StringFactory was loaded.
			String selectAPrinter = "Select a Printer";
			
			if (null != m_sf) {
				allPrinters = m_sf.getString("res_All_Printers");
				selectAPrinter = m_sf.getString("res_Select_a_Printer");
			}

			try {
				// Get the Device Enumerator
				devEnum = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");

				// The client's remote address is passed as the host name when asking for its
				// devices.
				String clientHostName = super.pageContext.getRequest().getRemoteAddr();
				// Get the Device addresses from the Device Enumerator
				portEnum = devEnum.Enumerate(clientHostName);
				// Query the friendly names for the client address
				userDeviceEnum = devEnum.getFriendlyNames(clientHostName);
				// Initialize the index for the new Map (m_userDevices)
				int index = 0;

				// Treat the first two elements specially.
				// The first element will be "Select a Printer:"
				m_userDevices.put(String.valueOf(index), selectAPrinter);
				// Keys are decimal strings. "0" holds the select prompt and "1" holds the
				// all-printers entry. Friendly names follow from "2" upward, port by port. For
				// example, names A and B on the first port and C on the second give 2:A, 3:B, 4:C.
				index++;
				// The second element will be "All Printers"
				m_userDevices.put(String.valueOf(index), allPrinters);
				// Do until the last element in the Port Enumerator (print devices)
				while (portEnum.hasNext()) {
					// get the deviceInfo (address) from the portEnum
					deviceInfo = portEnum.next();
					// Grab the user device names from the devEnum
					userDeviceEnum = devEnum.getFriendlyNames(deviceInfo.toString());
					// Do until the last element in the UserDevice Enumerator
					while (userDeviceEnum.hasNext()) {
						// Increment m_userDevices counter
						index++;
						// the device(user) name
						String   tmpDevice = userDeviceEnum.next().toString();
						// and address (device) to the Friendly Name to Address Map
						m_friendlyNameDevAddr.put(tmpDevice, deviceInfo.toString());						
						// add the device(user) name for each UserDeviceName
						m_userDevices.put(String.valueOf(index), tmpDevice);
					}
				}										
			}
			catch (EnumerationException e) {
				// Enumeration exception - let's go to an error page
				LogFile.msg("AdminPrefContentTag: "+e.toString());
				// Entries added before the failure remain in both maps. The error page is then
				// included, and any failure of that include is swallowed.
				try {
					String message = "res_err_v1";
					super.pageContext.include("/" +
											"/ErrorPageInclude.jsp?param=nouse" + "&" +
											"message" +
											"=" + message);
				}
				catch (Exception ea) {
					// Nothing to do
				}											
			}
	}

	/**
	 *
	 * Prints out the Printer Device Names to a drop down selection box.
	 *
	 */
	private void printOutPrinterDeviceNames() {
		// Key
		String key = "";
		// String value
		String value = "";
		// Index of the m_userDevices
		int index = 0;

			// Do for all the elements in the m_userDevices
			Iterator elements = m_userDevices.keySet().iterator();
			// The key set is walked only to count entries. Values are read by key "0", "1", "2"
			// and so on, so options come out in index order rather than HashMap order. Keys must
			// run without gaps from 0, or a lookup returns null.
			while (elements.hasNext()) {
				elements.next();
				// Retrieve the element from the Map
				key = String.valueOf(index);
				value = (String)m_userDevices.get(key);
				// Increment the index
				index++;
				// Each option is written in its own try. A failed write is logged and the loop
				// goes on to the next entry.
				try {
					// Write out the Device Name to the screen
					super.pageContext.getOut().println("<option value=" + key + ">" + value + "</option>");
				}
				catch (Exception e) {
					DebugOutput.println("Exception writing the Friendly Names within the Administrative Preferences Toolbox page: " +
						e.getMessage(), 0);
					LogFile.msg("Exception writing the Friendly Names within the Administrative Preferences Toolbox page: " +
						e.getMessage());
				}
			}
	}
}
