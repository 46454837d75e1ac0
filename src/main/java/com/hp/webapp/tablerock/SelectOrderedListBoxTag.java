package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The SelectOrderedListBoxTag is used to create a dropdown "select" box
 * in a JSP. It uses a few arguments to access the proper part of the device data to get the needed
 * values.
 *
 */
public class SelectOrderedListBoxTag extends TagSupport implements IHWEPConstants, IDevKitConstants
{
	/* listContents - the list language string, used in key mapping. for example "phonelistContents" or "arealistContents" */
	String		listContents = "DefaultContents";
	
	/* selectedItem - the selected list item. */
	String		selectedItem = "DefaultSelected";
	
	 /* selectName - the select list name. */
	String		selectName = "DefaultName";
	
	 /* selectId - the select list id. */
	String		selectId = "DefaultId";
	
	 /* selectAccesskey - the select list accesskey. */
	String		selectAccesskey = "DefaultAccesskey";
	
	/* noLocalize - if this is "true" then no localization */
	String			noLocalize = "false";
	
	/* toUpperCase - flag to indicate whether to convert to uppercase */
	String		toUpperCase = "false";

	/* The Device found from the session. */
	private Device					m_currentDevice;
	
	/* The current devices string factory. */
	private StringFactory			m_sf;
	
	/* The locale of the user currently making the request. */
	private java.util.Locale		m_locale;

	/* The string map for <s>listItem</s> lookups to the Device's locale in the Device String Map */
	private DeviceStringMap			m_dsm;
	
	/**
	 * Set on each doStartTag call from the device's "contentSupport" element.
	 */
	private String					xmlRequest;

	/**
	 * The vector that was found with the tree data when the XMLParser 
	 * is finished looking through it.  The SelectOrderedListBoxHandler added objects
	 * found in the XML parse into this Vector.
	 */
	private Vector	selectOrderedListBoxContainer;

	/**
	 * Sets the listContents for the "select" box.  For example "phonelistContents" or "arealistContents".
	 * All the possible listItems the "select" will display.  
	 * @param listContents  The listContents string passed in from the jsp tag.
	 */
	public void setListContents(String	listContents)
	{
		this.listContents = listContents;
	}
	
	/**
	 * Sets the selectedItem for the "select" box.  
	 * @param selectedItem  The selected item string passed in from the jsp tag.
	 */
	public void setSelectedItem(String	selectedItem)
	{
		this.selectedItem = selectedItem;
	}
	
	/**
	 * Sets the select name for the "select" box.  For example "phone" or "area".  
	 * @param selectName  The name string passed in from the jsp tag.
	 */
	public void setSelectName(String	selectName)
	{
		this.selectName = selectName;
	}
	
	
	/**
	 * Sets the select id for the "select" box.  For example "phone" or "area".  
	 * @param selectId  The id string passed in from the jsp tag.
	 */
	public void setSelectId(String	selectId)
	{
		this.selectId = selectId;
	}
	
	
	/**
	 * Sets the select accesskey for the "select" box.  
	 * @param selectAccesskey  The accesskey string passed in from the jsp tag.
	 */
	public void setSelectAccesskey(String	selectAccesskey)
	{
		this.selectAccesskey = selectAccesskey;
	}
	
	/**
	 * Sets the noLocalize flag for the "select" box.  
	 * @param noLocalize  The string passed in from the jsp tag.
	 */
	public void setNoLocalize(String noLocalize)
	{
		this.noLocalize = noLocalize;
	}
	
	/**
	 * Sets the toUpperCase flag for the "select" box.  
	 * @param toUpperCase  The string passed in from the jsp tag.
	 */
	public void setToUpperCase(String toUpperCase)
	{
		this.toUpperCase = toUpperCase;
	}
	
	/** 
	 * Is called when the start tag is encountered in a JSP and the parsing of the document
	 * makes it to where this tag is.
	 * @returns <tt> int </tt> int - the type Skip Body or Evaluate Body to control the
	 * the handling of the body that is between the start and end tags.
	 */ 
	public int doStartTag()
	{
		// Returns an int that is the class of status to tell the TagEvaluator what to do.
		int retCode = Tag.SKIP_BODY;
		
		// Notice, there are two scopes.  One for Command specific values and one for session
		// values that will be around even after more than one request.
		String deviceAddress = (String)super.pageContext.getRequest().getAttribute("device");
		// The "device" request attribute takes precedence over the "advDevice" parameter.
		if (deviceAddress == null)
		{
			deviceAddress = super.pageContext.getRequest().getParameter("advDevice");
		}
		
		// With no device address, nothing is written and the body is skipped.
		if ( deviceAddress == null )
		{
			// no device, so skip the body
			return retCode;
		}
			
		try
		{
			DeviceEnumerator	dm =
					(DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
			// If the lookup throws, the failure is logged, the error page is included and the body skipped.
			m_currentDevice = dm.getDevice(deviceAddress);
		} catch ( EnumerationException ee )
		{
			String excMessage = "SelectListBoxTag: doStartTag: "+ee.toString();
			LogFile.msg(excMessage);
			try
			{
				String	redirect = "/" + "/ErrorPageInclude.jsp" +
				"?" + "param=" + "nouse" +
				"&" + "message" + "=" +
				"res_err_v1";

				super.pageContext.include(redirect);
			}catch ( Exception eee ){}
			return retCode;
		}

		// this gives us a stringfactory to use for getting the strings.
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		// This locale comes from the session string factory, not the request, and is used only for
		// the uppercase conversion below.
		Locale					locale = new Locale(m_sf.getLanguage(), m_sf.getCountry());
		
		// set our Device String Map from the current Device 
		m_dsm = (DeviceStringMap) m_currentDevice.getElement("DeviceStringMap");
			
		// the device information Attribute node.
		Attribute				deviceInfo = (Attribute)m_currentDevice.getElement("DeviceInformationAttribute");

		// The name of the contentSupport XML doc.
		xmlRequest = (String)m_currentDevice.getElement("contentSupport");

		try
		{
			SelectOrderedListBoxXMLParser	soXMLParser;
			
			// The parser does the whole parse inside its constructor. The container it returns is
			// the same Vector the handler filled, with entries in document order.
			soXMLParser = new SelectOrderedListBoxXMLParser(m_currentDevice, xmlRequest, listContents);
			selectOrderedListBoxContainer = soXMLParser.getSelectOrderedListBoxContainer();
		}
		
		catch (IOException io)
		{
			// On IOException the container is not replaced. Because the loop below empties the
			// container, a reused tag instance carries no entries from an earlier request.
			DebugOutput.println("SelectOrderedListBoxTag: "+
								"InputStream error -> " + io.getMessage(),
								5);
		}											

		DebugOutput.println("SelectListBoxTag:    listContents = " + listContents.toString(), 5);
		DebugOutput.println("                     selectedItem = " + selectedItem.toString(), 5);
		DebugOutput.println("                     selectName = " + selectName.toString(), 5);
		DebugOutput.println("                     selectId = " + selectId.toString(), 5);
		DebugOutput.println("                     selectAccesskey = " + selectAccesskey.toString(), 5);
		
		try
		{
			
			// create a StringBuffer to hold our composite text strings that get put in the 
			//   selectListBox.
			StringBuffer		sb = new StringBuffer();
			
			String				key = null;
			String				value = null;
			String				results = null;
			
			// start the select tag
			super.pageContext.getOut().println("<select" +
											   " id=\"" + selectId + "\"" +
											   " name=\"" + selectName + "\"" +
											   " accesskey=\"" + selectAccesskey + "\"" +
											   " >");
			
			// The select element is always written, but options are written only when both the
			// device information and the container are present.
			if ((deviceInfo != null) && (selectOrderedListBoxContainer != null)) 
				{
				// each entry becomes an option, for example
				//  <select id="notActive" name="notActive" accesskey="s" >
				//    <option value="GR">Greece</option>
				//    <option value="NL">Netherlands</option>
				//  </select>
					
			while (!selectOrderedListBoxContainer.isEmpty())
			{
				// blank the sb
				sb.delete(0, sb.capacity());
		
				// grab an entry from the vector
				SelectOrderedListBoxEntry	entry = (SelectOrderedListBoxEntry)selectOrderedListBoxContainer.firstElement();
		
				// A null m_key is appended as the text "null".
				sb.append(entry.m_key);

				// toString, get the String out of the SB
				key = sb.toString();
		
				// gets the value for the option
				value = entry.m_value;
		
				/*
				* Do lookups 
				* for the results (the displayed value in the dropdown)
				*/
				
				if( noLocalize.compareTo("true") == 0 ) {
					// Get non localized value from m_dsm
					results = m_dsm.getString(key);
				} else {			
					// Look up the device mapped key first; only if that is not found, try "res_key".
					
					String temp;
					
					// Get the device mapped value of the key
					temp = m_dsm.getString(key);
					// This is a two-step lookup: the device map turns the key into a resource id,
					// and the string factory turns that id into display text. When the factory
					// answers with its not-found text, "res_" + key is tried instead. For example,
					// key "GR" first tries the factory with the mapped id, then "res_GR".
					results = m_sf.getString(temp);
					
					if (results.startsWith("Key No map value found for key = ") )
						// Try to get "res_key" from the resources tree
						results = m_sf.getString("res_" + key);
				}

				// Case conversion follows the factory locale, so language-specific rules apply.
				if( toUpperCase.compareTo("true") == 0 ) {
					results = results.toUpperCase(locale);
				}
				
				// Entries named dataType or dataLength are consumed from the container but produce
				// no option.
				if ((key.compareTo("dataType") != 0) &&
					(key.compareTo("dataLength") != 0))
				{
					// The value and the display text are escaped because both come from device
					// data.
					super.pageContext.getOut().print("  <option value=\"" + escapeHtml(value) + "\"");
				
					// Selection is an exact, case-sensitive match against selectedItem.
					if ( value.compareTo(selectedItem) == 0 )
					{
						super.pageContext.getOut().print(" selected");
					}
					
					super.pageContext.getOut().println( ">" + escapeHtml(results) + "</option>");
				}
				
				// remove the processed entry
				selectOrderedListBoxContainer.removeElementAt(0);
			}
				
		}
			// end the select tag
			super.pageContext.getOut().println("</select>");
		}
		catch (Exception e)
		{
			// Any exception from the lookups or the writing is only logged. The body is still
			// included.
			DebugOutput.println("Exception writing SelectListBoxTag: Bad data Static XML tree?" + e.getMessage(), 0);
		}
			
			// Include the body
			retCode = Tag.EVAL_BODY_INCLUDE;
		// Whenever a device address was found, the body is included.
		return retCode;
	}

	/**
	 * Encodes a string for use as HTML text or as a quoted attribute value.
	 */
	private static String escapeHtml(String s)
	{
		// Null passes through unchanged. For example, a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;.
		if (s == null)
		{
			return null;
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				// The single quote is encoded as well, so the result is usable in attributes
				// quoted with either character.
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
