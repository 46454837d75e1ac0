package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.ExactNameIterator;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.NameIterator;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag handler renders the html list based on the contents of our
 * Static XML section of our device stub objects.
 * These entries can be read/set by setting the form associated with this
 * screen.
 *
 */
public class SelectListBoxTag extends TagSupport  implements IHWEPConstants, IDevKitConstants
{

	/*
		Attributes
	*/
	String listContents = "DefaultContents";
	String selectedItem = "DefaultSelected";
	String selectName = "DefaultName";
	String selectId = "DefaultId";
	String selectAccesskey = "DefaultAccesskey";
	/**
	 * The flags are on only for the exact, case-sensitive value "true".
	 */
	String noLocalize = "false";
	String toUpperCase = "false";

	/*
		Local Variables
	 */
	private Device m_currentDevice;
	private StringFactory m_sf;
	private Locale m_locale;
	private DeviceStringMap m_dsm;

	/*
		Setter Methods for Attributes
	*/
	public void setListContents(String in) { listContents = in; }
	public void setSelectedItem(String in) { selectedItem = in; }
	public void setSelectName(String in) { selectName = in; }
	public void setSelectId(String in) { selectId = in; }
	public void setSelectAccesskey(String in) { selectAccesskey = in; }
	public void setNoLocalize(String in) { noLocalize = in; }
	public void setToUpperCase(String in) { toUpperCase = in; }

	public int doStartTag()
	{
		// Get the name of the device from the request
		String deviceName = (String)(super.pageContext.getRequest().getAttribute("device"));
		// The request attribute takes precedence over the advDevice parameter. With neither,
		// nothing is written and the body is skipped.
		if(deviceName == null)
			deviceName = super.pageContext.getRequest().getParameter("advDevice");

		// Get Device so we can get Xml Tree
		if(deviceName != null) {
			try {
				m_currentDevice = ((DeviceEnumerator)super.pageContext.getSession().
								getAttribute("DeviceManager")).getDevice(deviceName);
			} catch (EnumerationException e) {
				// Log it & skip the body
				LogFile.msg("SelectListBoxTag: doStartTag: " + e.toString());

				// Fatal exception - current device cannot be set
				// Include an error message
				try {
					// A failed lookup includes an error page and writes no select box.
					super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
				} catch(Exception e2) {
					// Swallow this exception
				}
				return SKIP_BODY;
			}
		}
		else
			return SKIP_BODY;

		// Set up the String Factory for handling each string
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		// The locale comes from the string factory, so upper-casing below follows the user's
		// language rules.
		m_locale = new Locale(m_sf.getLanguage(), m_sf.getCountry());


		m_dsm = (DeviceStringMap)m_currentDevice.getElement("DeviceStringMap");

		//Retrieve DeviceInformationAttribute
		Attribute dia = (Attribute)m_currentDevice.getElement("DeviceInformationAttribute");
		NameIterator ni = null;
		// Without DeviceInformationAttribute, an empty select element is still written.
		if (dia != null) {
			ni = new ExactNameIterator((NameIterator)dia.getNameIterator(listContents));
		}

		try {
			StringBuffer tempString = new StringBuffer();
			String selectProperty = null;
			String valAttr = null;
			String strID = null;
			// Build select tag
			super.pageContext.getOut().println("<select id=\""+ selectId + "\" name=\""+
                selectName + "\" accesskey=\"" + selectAccesskey + "\" >");


			// Now write each capability with the associated localized string

			if((dia != null) && (ni != null))
				while(ni.hasNext())
				{
					// Clean up temporary data first
					tempString.delete(0, tempString.capacity());
					// The delete above clears the whole buffer, since an end past its length is
					// clamped to the length.
					tempString.append(ni.next());
					String elementName = tempString.toString();

					// Drill down into xmlTree and find attributes
					StringTokenizer st = new StringTokenizer(elementName, ".");
					// Keeps only the last dot-separated token, so "a.b.c" gives "c". The value is
					// then read at listContents plus "." plus that token.
					while(st.hasMoreTokens())
					{
						selectProperty = st.nextToken();
					}
					// Get the value of this select property
					valAttr = (String)(dia.getElement(
													new StringBuffer().append(listContents.toString())
																	  .append(".").append(selectProperty.toString()).toString()
													));

					// Get the localized string to display to user
					String optionText;
					if (noLocalize.compareTo("true") == 0) {
						// Uses DeviceStringMap (DSM) without any localization from StringFactory
						optionText = m_dsm.getString(selectProperty);
					} else {
						optionText = m_sf.getString(m_dsm.getString(selectProperty));

						// This prefix marks an unknown key. In that case "res_" plus the property
						// name, such as "res_c", is tried instead.
						if(optionText.startsWith("Key No map value found for key = ")) {
							// Build the lookup key from the property name instead
							strID =  new StringBuffer().append("res_").append(selectProperty).toString();
							optionText = m_sf.getString(strID);
						}
					}
					// Make everything uppercase
					if (toUpperCase.compareTo("true") == 0) {
						optionText = optionText.toUpperCase(m_locale);
					}


					// dataType and dataLength entries are not listed
					if(selectProperty.compareTo("dataType") == 0
					 ||selectProperty.compareTo("dataLength") == 0)
					 {
						//Ignore this string
					}
					else //All other strings are written out to the Browser.
					{
						// Write out the select option and contents
						super.pageContext.getOut().print("  <option value=\"" + valAttr + "\"");

						// Only an exact match with selectedItem marks the option selected.
						if(valAttr.compareTo(selectedItem) == 0) {
							super.pageContext.getOut().print(" selected");
						}
						super.pageContext.getOut().println(">" + optionText + "</option>" );
					}
				}

			// Close this select tag
			super.pageContext.getOut().println("</select>");

		} catch (Exception e) {
			// Any exception ends output early and is only logged; the closing select tag is then
			// not written.
			DebugOutput.println("Exception writing SelectListBoxTag: " +
				"Bad data Static XML tree?" + e.getMessage(), 0);
		}

		// The tag body is evaluated after the select markup.
		return EVAL_BODY_INCLUDE;
	}
}
