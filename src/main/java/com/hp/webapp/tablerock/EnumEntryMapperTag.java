/*
 * JSP tag that prints one entry of a device enumeration as display text. It finds the device
 * through the session's DeviceManager, scans the named enumeration of the device's
 * "DeviceInformationAttribute" for the name whose value equals entryNumber, and maps that name's
 * last dot-separated part to text. The mapping uses the device's DeviceStringMap and, unless
 * noLocalize is set, the session's StringFactory. The text can then be upper-cased and
 * number-formatted in the factory's locale before it is written to the page.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

public class EnumEntryMapperTag extends TagSupport implements IHWEPConstants, IDevKitConstants {
  String enumeration = "Default";
  String entryNumber = "Default";
  /**
   * Tag attributes arrive as strings; these three flags count as on only when they equal "true"
   * ignoring case, and any other value leaves them off.
   */
  String noLocalize = "false";
	String toUpperCase = "false";
  String localizeNumberFormat = "false";
  private Device m_currentDevice;
  private StringFactory m_sf;
  private Locale m_locale;
  private DeviceStringMap m_dsm;

	public void setEnumeration(String enumeration) { this.enumeration = enumeration; }
  public void setEntryNumber(String number) { this.entryNumber = number; }
  public void setNoLocalize(String nolocalize) { this.noLocalize = nolocalize; }
	public void setToUpperCase(String toUpper) { this.toUpperCase = toUpper; }
  public void setLocalizeNumberFormat(String localizeNumberFormat) { this.localizeNumberFormat = localizeNumberFormat; }
 
  public int doStartTag()
  {
  	String address = (String) super.pageContext.getRequest().getAttribute("device");
		if (address == null) {
			address = super.pageContext.getRequest().getParameter("advDevice");
		}
		// With neither the "device" request attribute nor the "advDevice" parameter the tag prints
		// nothing and its body is skipped.
		if (address == null) return SKIP_BODY;

    // Get the device and other necessary elements from the DeviceManager.
		try
		{
		  DeviceEnumerator devices  = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
		  m_currentDevice = devices.getDevice(address);  
		}
		catch (EnumerationException e)
		{
			LogFile.msg("EnumEntryMapperTag: doStartTag: " + e.toString());
			try
			{
				// Failure to fetch the device renders the shared error include instead; an error
				// while including is ignored and the body is skipped.
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1");
			}
			catch (Exception e2)
			{
			}
			return SKIP_BODY;
		}
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
		// The locale built here drives both the upper-casing and the number formatting below.
		m_locale = new Locale(m_sf.getLanguage(), m_sf.getCountry());
	  m_dsm    = (DeviceStringMap) m_currentDevice.getElement("DeviceStringMap");
	  Attribute          attr     = (Attribute) m_currentDevice.getElement("DeviceInformationAttribute");
	  Iterator           al       = null;
	  if (attr != null) al = attr.getNameIterator(enumeration);

    // OK, attr contains the right collection of stuff, and m_dsm maps between 
    // the stuff and the resource IDs. Now find the right numbered entry in the
    // collection...
    try {
      StringBuffer           sb = new StringBuffer();
      String                 s  = null;
      String                 tok  = null;
      // Simplest way to ensure the value is always some string.
      String                 resourceID = "";
      if ((attr != null) && (al != null)) {
        while(al.hasNext()) {
          // Clears the buffer: delete caps its end at the current length, so passing the capacity
          // removes everything.
          sb.delete(0, sb.capacity());
          sb.append(al.next());
          s = sb.toString();
          // The attribute's value is compared with entryNumber as text; on a match tok keeps the
          // last dot-separated part, so a name "x.y.z" gives "z", and a later match overwrites an
          // earlier one.
          if (((String) attr.getElement(s)).compareTo(entryNumber) == 0) {
            StringTokenizer st = new StringTokenizer(s, ".");
            while (st.hasMoreTokens()) tok = st.nextToken();
          }
        }
        if (tok != null)  {
					// If we do no remapping, we cannot use a string factory to lookup
					// enumeration values.										 
					if(noLocalize.compareToIgnoreCase("true") == 0){
						resourceID = m_dsm.getString(tok);
					}
					else{
						resourceID = m_sf.getString(m_dsm.getString(tok));
						// When the factory reports no mapping for the key taken from the string
						// map, lookup retries with "res_" plus the entry token.
						if(resourceID.startsWith("Key No map value found for key = ")) {
							resourceID = m_sf.getString("res_"+tok);
						}
					}
        }
        else 
	        DebugOutput.println("EnumEntryMapperTag:  Unable to map Enum Entry.  " +
                              "Bad Enum or Bad number.  " +
                              "enumeration = " + enumeration + ". " + 
                              "entryNumber = " + entryNumber + ".", 0);
      }

			// Convert the retrieved string to upper case
			if(toUpperCase.compareToIgnoreCase("true") == 0){
				resourceID = resourceID.toUpperCase(m_locale);
			}
      if(localizeNumberFormat.compareToIgnoreCase("true")== 0){
        // Throws for text that is not a number, including the empty string left when no entry
        // matched; the catch below then logs the error and nothing is printed.
        Float f = new Float(resourceID);
        resourceID = NumberFormat.getInstance(m_locale).format(f);
      }

      super.pageContext.getOut().println(resourceID);      
    }
    catch (Exception e) {
      DebugOutput.println("Exception writing EnumEntryMapperTag: Bad data " +
                          "Static XML tree?" + e.getMessage(), 0);
    }

  	// The body is included whether or not a value was written.
  	return EVAL_BODY_INCLUDE;
  }

}
