package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes a two-row status table for the device named in the request. The first row's text comes
 * from devStat or from one or two message IDs, and the second row holds extra text.
 */
public class DeviceStatusTag extends TagSupport implements IHWEPConstants, IDevKitConstants {

	// The variables associated with the tag attributes
	String devStat          = null;
	String devStatMessID1   = null;
	String devStatData1     = null;
	String devStatData2     = null;
	String devStatData3     = null;
	String devStatMessID2   = null;

    private Device  m_currentDevice;
    private StringFactory m_sf;
    private DeviceStringMap m_dsm;
    private MessageFormat mf;
    
    /**
     * Accept the attribute sent by the JSP tag.
     */
    public void setDevStat(String devStat) {
		this.devStat = devStat;
	}	

    public void setDevStatMessID1(String devStatMessID1) {
		this.devStatMessID1 = devStatMessID1;
	}	
	
    public void setDevStatData1(String devStatData1) {
		this.devStatData1 = devStatData1;
	}	
	
    public void setDevStatData2(String devStatData2) {
		this.devStatData2 = devStatData2;
	}	
	
    public void setDevStatData3(String devStatData3) {
		this.devStatData3 = devStatData3;
	}	
	
    public void setDevStatMessID2(String devStatMessID2) {
		this.devStatMessID2 = devStatMessID2;
	}

    public int doStartTag() {
        
        // First, check to make sure that we actually have a device to talk to!
		String address = super.pageContext.getRequest().getParameter("device");
		
		// "device" is checked first, so it wins over "advDevice" when both are present.
		if(address == null) {
			address = super.pageContext.getRequest().getParameter("advDevice");
        }
			
	    if(address == null) 
		{			
            // Without an address nothing is written and the tag body is skipped.
            return SKIP_BODY;
		}

		// Need to get a handle to the specified device
		try {			
			DeviceEnumerator devices = 
                (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
			m_currentDevice = devices.getDevice(address);

		} catch (EnumerationException enumerationException) {
            
			// Log the exception.
			LogFile.msg("DeviceStatusTag: doStartTag: "+enumerationException.toString());

			// Display the appropriate error message.
			try {
				// The message is passed to the error page as the res_err_v1 key; an exception from
				// the include itself is ignored.
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse"
							+"&"+"message"+"="+"res_err_v1");
			} catch (Exception e) {
                // Nothing we can do here anyway.
			} 
			return SKIP_BODY;
		} 

		// Each text takes two lookups: the device's DeviceStringMap turns an entry name into a
		// string key, and GlobalStrings turns that key into localized text.
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");

        m_dsm = (DeviceStringMap) m_currentDevice.getElement("DeviceStringMap");

		// What is the attribute we are dealing with?
		Attribute attr = (Attribute) 
				m_currentDevice.getElement("DeviceInformationAttribute");
		
		// This is the sort of error that indicates the entire attribute is corrupted!
		if(attr.getLastError() != null) {
            
			// See if we can recover from this by updating the attribute.
			DebugOutput.println("Device Status Tag:  Error in Static XML Data.  Updating the attribute...", 5);
			// Only one recovery attempt is made; if the error persists it is logged and processing
			// continues with the same attribute.
			attr.update(Attribute.updateComplete, attr.m_updateTarget);			
			
			if(attr.getLastError() != null) {
				DebugOutput.println("Device Status Tag:  Error in Static XML Data after update.  The update didn't work.", 5);
			}			
		}
		
		// Get a list of all DeviceStatusSupport elements.
		Iterator statusSupportEntries = null; 
		if(attr != null) {
			statusSupportEntries = 
				attr.getNameIterator("DeviceStatusSupport");
		}
		
        /**
         * If devStat has not been passed in by the caller then
         * then assume "0".
         */
        if(devStat == null) {
            // "0" marks devStat as not given; a non-zero devStat takes precedence over the message
            // IDs.
            devStat = "0";
        }
        
		if(devStatMessID1 == null) {
			// Because of this default, devStatMessID1 is never null below, so the choice between
			// the message-ID branches depends only on devStatMessID2.
			devStatMessID1 = "0";			
		}
		
        try
        {

            String rawEnumEntry      = null;
            // One buffer is reused for every entry; delete clamps its end to the current length,
            // so passing capacity() empties it.
            StringBuffer roEnumEntry = new StringBuffer();
            String entryName         = null;
            String entryValue        = null;
			String displayText1      = null;
            String displayText2		 = "";
			
			/* 
			** initialize label "Status:" based on locale
			*/
			
            String statusTxt = m_sf.getString("res_Status");

			/**
			Flags that stay true while the matching devStatMessID entry has not been found.
			*/
			boolean eval_devStatMessID1 = false, 
					eval_devStatMessID2 = false;
					
            if(statusSupportEntries != null && attr != null)
            {

			/*
			** If devStat is given, look up its entry directly.
			*/
                if(devStat.compareTo("0") != 0) {
                    
                    // This loop does not stop at a match, so if several entries carry devStat the
                    // last one sets the texts.
                    while(statusSupportEntries.hasNext()) {
                        // Get an element in the list associated with device status support
                        roEnumEntry.delete(0, roEnumEntry.capacity());
                        roEnumEntry.append(statusSupportEntries.next());
                        rawEnumEntry = roEnumEntry.toString();
                        entryValue = (String) 
                            attr.getElement(rawEnumEntry);

                        // We are trying to get the right entry number
                        if(entryValue.compareTo(devStat) == 0) {
                            // We need to remove the namespace prefix. We collected namespace.0, ...
                            // so we just need '0' extracted from this. 
                            StringTokenizer tok = new StringTokenizer(rawEnumEntry, ".");
                            // The last dot-separated token is kept, e.g. "a.b.7" gives "7"; a name
                            // with no dot is kept whole.
                            while (tok.hasMoreTokens()) {
                                entryName = tok.nextToken();
                            }
                            
                            displayText1 = m_sf.getString(m_dsm.getString(entryName + "_1")); // for example, "DevStatusOpen"
                            // A missing key yields the non-empty "No map value found" text, so
                            // only an explicitly empty mapping leaves the second row blank.
                            if(m_dsm.getString(entryName + "_2").compareTo("") != 0)
                                displayText2 = m_sf.getString(m_dsm.getString(entryName + "_2")); // for example, "res_msg_cover"
                        }
                    } // end while
                } // end if
                
                else {
		
 						if(devStatMessID1 != null && devStatMessID2 == null)
 						{
							/*
							** Set this flag to detect if devStatMessID was translated
							** below for possile default (unknown) condition.
							*/
							eval_devStatMessID1 = true;
							
                        	// Stops at the first entry whose value equals devStatMessID1.
                        	while(statusSupportEntries.hasNext() && eval_devStatMessID1 == true) {
                        	    // Get an element in the list associated with device status support
                        	    roEnumEntry.delete(0, roEnumEntry.capacity());
                        	    roEnumEntry.append(statusSupportEntries.next());
                        	    rawEnumEntry = roEnumEntry.toString();
                        	    entryValue = (String)attr.getElement(rawEnumEntry); // this strings has the sme number than the devStatMessID
								
                        	    if(entryValue.compareTo(devStatMessID1) == 0) {
                        	        // We need to remove the namespace prefix. We collected namespace.0, ...
                        	        // so we just need '0' extracted from this. 
                        	        StringTokenizer tok = new StringTokenizer(rawEnumEntry, ".");
                        	        while (tok.hasMoreTokens()) {
                        	            entryName = tok.nextToken();
							        }
									
									/* 
									** Handle display of first label/message on first row.
									*/
								
									if(devStatData1 == null && devStatData2 == null && devStatData3 == null )
									{
										displayText1 = m_sf.getString(m_dsm.getString(entryName + "_1")); // for example, "DevStatusOpen"
			
                            			if(m_dsm.getString(entryName + "_2").compareTo("") != 0)
											displayText2 = m_sf.getString(m_dsm.getString(entryName + "_2")); // for example, "res_msg_cover"
									}
									else if( (devStatData1 != null && devStatData2 == null && devStatData3 == null)  ||
										 (devStatData1 != null && devStatData2 != null && devStatData3!= null) )
									{
                       		                displayText1 = m_sf.getString(m_dsm.getString(entryName + "_1")); // for example, "DevStatusOpen"
			
                            			if(m_dsm.getString(entryName + "_2").compareTo("") != 0)
                            			{
											mf = new MessageFormat(m_sf.getString(m_dsm.getString(entryName + "_2")));// for example, "res_msg_cover"
		
											// The data is escaped here because the formatted text
											// is written to the page as is. A placeholder whose
											// argument is null prints as "null".
											Object args[] = {escapeHtml(devStatData1), escapeHtml(devStatData2), escapeHtml(devStatData3)};
							
											displayText2 = mf.format(args);
										}
										else
											displayText2 = escapeHtml(devStatData1);
                        			}
									else if(devStatData1 != null && devStatData2 != null && devStatData3 == null)
									{
											// Here the _1 text is the pattern and only {0} is
											// bound, e.g. "X {0}" with Data1 "2" gives "X 2";
											// Data2 becomes the second row.
											mf = new MessageFormat(m_sf.getString(m_dsm.getString(entryName + "_1")));// for example, "res_msg_cover"
		
											Object args[] = {escapeHtml(devStatData1)};
							
											displayText1 = mf.format(args);
											displayText2 = escapeHtml(devStatData2);
									}
									
									/*
									** Turn off loop evaluation flag so that we can
									** move on with displayText2 definition
									*/
									eval_devStatMessID1 = false;
                        	    }
                        	}// end while
                        	
                        	/*devStatMessID is not known, let's report it as an unknown value */
			                if(eval_devStatMessID1)
			                {
				                // Setting entryName keeps the unknown-status fallback below from
				                // replacing this text. ID "42" gives the unrecognized text
				                // followed by " (42)".
				                entryName = "DevStatusUnrecognized";
				                displayText1 = m_sf.getString(m_dsm.getString(entryName + "_1"));
				                displayText1 = displayText1 + " (" + escapeHtml(devStatMessID1) + ")";
			                }

 						}
 						else if((devStatMessID1 != null && devStatMessID2 != null))
 						{
							/*
							** Neither devStatMessID has been found yet.
							*/
							eval_devStatMessID1 = true;
							// With two IDs, the first is mapped by the bare entry name and the
							// second by entryName + "_1". The loop ends once both are found.
							eval_devStatMessID2 = true;
							
                        	while(statusSupportEntries.hasNext() && (eval_devStatMessID1 == true || eval_devStatMessID2 == true)) {
                        	    // Get an element in the list associated with device status support
                        	    roEnumEntry.delete(0, roEnumEntry.capacity());
                        	    roEnumEntry.append(statusSupportEntries.next());
                        	    rawEnumEntry = roEnumEntry.toString();
                        	    
							    //Getting a value for any key coming from attr.
                        	    entryValue = (String)attr.getElement(rawEnumEntry); // this strings has the sme number than the devStatMessID
 
                        	    if(entryValue.compareTo(devStatMessID1) == 0 || entryValue.compareTo(devStatMessID2) == 0) {
                        	        // We need to remove the namespace prefix. We collected namespace.0, ...
                        	        // so we just need '0' extracted from this. 
                        	        StringTokenizer tok = new StringTokenizer(rawEnumEntry, ".");
                        	        while (tok.hasMoreTokens()) {
                        	            entryName = tok.nextToken();
									}		
									// When both IDs are equal, every match feeds the first row
									// only and the second row stays empty.
									if(entryValue.compareTo(devStatMessID1) == 0)
									{
                               	        displayText1 = m_sf.getString(m_dsm.getString(entryName)); 
										eval_devStatMessID1 = false;
									}
									else if(entryValue.compareTo(devStatMessID2) == 0)
									{
										displayText2 = m_sf.getString(m_dsm.getString(entryName + "_1")); // for example, "res_msg_cover"
										eval_devStatMessID2 = false;
									}
                        	    }
                        	}// end while
                        	
                        	// devStatMessID1 is not known, show the devStatMessID2 text in its place
                        	if(eval_devStatMessID1 == true && eval_devStatMessID2 == false)
							{
								displayText1 = displayText2;
							}
							else if(eval_devStatMessID1 && eval_devStatMessID2 )
							{
								entryName = "DevStatusUnrecognized";
								displayText1 = m_sf.getString(m_dsm.getString(entryName + "_1"));
								// When neither ID is known, both escaped IDs are listed, e.g. "
								// (7, 9)".
								displayText1 = displayText1 + " (" + escapeHtml(devStatMessID1) + ", " + escapeHtml(devStatMessID2) + ")";
							}
						}
					}
            
            // entryName is null here only when devStat matched no entry; the message-ID branches
            // always set it.
            if(entryName == null) {
				displayText1 = m_sf.getString("res_status_Unknown")+"!"; // "Unknown"
				
                DebugOutput.println("DeviceStatusTag: entryText found to be null.  entryNum is invalid.", 4);
                DebugOutput.println("                 devStatMessId1          = " + devStatMessID1.toString(), 5);
                DebugOutput.println("                 entryNum         = " + entryValue.toString(), 5);
                DebugOutput.println("                 rawEnumEntry     = " + rawEnumEntry.toString(), 5);
                DebugOutput.println("                 loc_displayText1 = " + displayText1.toString(), 5);
                DebugOutput.println("                 loc_displayText2 = " + displayText2.toString(), 5);
            
			}
			
            // Output is written only when the attribute supplied a DeviceStatusSupport iterator;
            // otherwise the tag writes nothing.
            writeHTMLOutput(displayText1, displayText2, statusTxt);
            }
        }
        
        catch(Exception exc) {
            // Any failure is only logged; the table may be missing or partly written.
            DebugOutput.println("Exception processing DeviceStatusTag: " +exc.getMessage(), 1);
        }
        
        // Once a device address is given, the body is always included, whatever happened above.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Write the actual HTML output back to the web browser.
     * 
     * @param text1      The status text for the first row.
     * @param text2      The text for the second row.
     * @param statusTxt  The localized "Status" label.
     */
    public void writeHTMLOutput(String text1, String text2, String statusTxt) {
        
		String K_BLANK = "";
		String colon = ":"; 
		
		// For French the label ends in a non-breaking space and a colon, i.e. label + "&nbsp;:";
		// the language check ignores case.
		if((m_sf.getLanguage()).compareToIgnoreCase("fr") == 0)
		{ 
			/*For French, we are using HTML code for space and we need also a colon */
			K_BLANK = "&nbsp;";
			colon= "&nbsp;:";
		}
			
		
        try{
			
			 super.pageContext.getOut().println("<table border=\"0\" width=\"580\">");
			 super.pageContext.getOut().println("  <tr>");
			 super.pageContext.getOut().println("    <td width=\"110\" valign=\"top\" align=\"left\" nowrap>&nbsp;");
			 // The label and both texts are written as given; only the request data and IDs above
			 // are escaped before reaching here.
			 super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\"><b>"+statusTxt+colon+"</b></font></td>");
			 super.pageContext.getOut().println("    <td valign=\"top\" align=\"left\">");
			 super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\">"+text1+"</font></td>");
			 super.pageContext.getOut().println("    <td>&nbsp;</td>");
			 super.pageContext.getOut().println("  </tr>");
			
			 super.pageContext.getOut().println("  <tr>");
			 super.pageContext.getOut().println("    <td width=\"110\" valign=\"top\" align=\"left\" nowrap>&nbsp;</td>");
			 super.pageContext.getOut().println("    <td valign=\"top\" align=\"left\">");
			 super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\">"+text2+"</font></td>");
			 super.pageContext.getOut().println("    <td>&nbsp;</td>");
			 super.pageContext.getOut().println("  </tr>");
			
			 super.pageContext.getOut().println("</table>");
			
		}
		catch (Exception ioe) {
			// Logged at level 0; rows printed before the failure stay in the output.
			DebugOutput.println("Exception writing DeviceStatusTag HTML: "+ioe.getMessage(), 0);
		}
    }

    /**
     * Null passes through as null, and "a<b" becomes "a&lt;b". Escaping is not idempotent ("&lt;"
     * becomes "&amp;lt;"), so apply it once per value.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
