/*
 * Renders one HTML block per device of the session's "DeviceManager" client. doStartTag takes the
 * device iterator and enters the body, and each doAfterBody call writes one device (icon link,
 * model, friendly names, address, alerts link) and asks for the body again until the names run
 * out. The per-device fields are filled in doAfterBody and read by printOutAlertsLink, so that
 * call must come after them. Enumeration failures include an error page and end the loop.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

public class DeviceSelectTag extends TagSupport implements IDevKitConstants, IHWEPConstants {

	private Iterator m_devIter;
	private Client m_client;

	private String m_model;
	private String m_address;
	private String m_baseServerURI;
	private String m_baseProductURI;
	private String m_baseDeviceURI;
	private String m_iconURI;
	private String m_alertsCat;
	private String m_alertsPos;
	private String m_alertsServ;
	private Map m_friendlyNameDevAddr = new HashMap();
	private Map m_userDevices = new HashMap();

	private StringFactory m_sf;
	private String clientName;

	/**
	 * Without a client in the session the body is skipped entirely.
	 */
	public int doStartTag() {
		try {
			m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
			m_client = (Client) super.pageContext.getSession().getAttribute("DeviceManager");
			if (null != m_client) {
				m_devIter = m_client.Enumerate(null);
				return EVAL_BODY_INCLUDE;
			}
		} catch (EnumerationException ee1) {
			LogFile.msg("DeviceSelectTag: " + ee1.toString());
			try {
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&"
						+ "message" + "=" + "res_err_v1");
			} catch (Exception e) {
			}
		}
		return SKIP_BODY;
	}

	/**
	 * Each call takes one device name and returns EVAL_BODY_AGAIN even when that device is null,
	 * so the body repeats once per name; SKIP_BODY comes when the names are used up or getDevice
	 * throws.
	 */
	public int doAfterBody() {

	    if (m_devIter.hasNext()) {
	        String devName = (String)m_devIter.next();

			try {
				//
				//skip a null device, so that this page does not throw a NullPointerException
				//
                Device device = m_client.getDevice(devName);
				if (device != null) {
					// The fields outlive one device, so they are cleared here; otherwise a device
					// without alerts would show the previous device's alerts link.
					m_alertsCat = null;
					m_alertsPos = null;
					m_alertsServ = null;

    				//use the model text (resource key or literal) if present, else the model name
        			String s = (String) device.getElement("modelText");
	        		if (null != s) {
		        		// A "res_" prefix marks a resource key looked up in the session's
		        		// StringFactory.
		        		if (s.startsWith("res_")) {
			        		m_model = m_sf.getString(s);
				        }
				        else {
				        	m_model = s;
				        }
        			}
        			else {
        				m_model = (String) device.getElement("Model");
        			}
        			
		        	m_address = (String) device.getElement("address");
			        m_baseProductURI = (String) device.getElement("baseProductURI");
			        m_baseDeviceURI = (String) device.getElement("baseDeviceURI");
        			m_iconURI = (String) device.getElement("iconURI");

		        	//now get the data for the alerts tab
			        Boolean supportsAlerts = (Boolean) device
					    .getElement("supportsAlerts");
			        m_baseServerURI = (String) super.pageContext.getSession().getAttribute("baseServerURI");
				    // The remote address is the owner of the per-user "alwaysTextOnly" setting
				    // read below.
				    clientName = super.pageContext.getRequest().getRemoteAddr();
                    
                    // The main link always points at category "0", position "0".
                    String cat = "0";
                    String pos = "0";
					
                    // These reads sit outside the inner try, so each device needs a
                    // LayoutAttribute with a category "0"; its servlet and JSP name the main
                    // link's target.
                    LayoutAttribute layout = (LayoutAttribute)device.getElement("LayoutAttribute");
                    CategoryAttribute nav0 = (CategoryAttribute)layout.getElement(cat);
                    String servlet = (String)nav0.getElement("servlet");
					String JSP = (String)nav0.getElement("JSP");
					
                    // With a UI configuration, the "SetUpStatusAlerts" entry gives category,
                    // position and servlet, "device" when its servlet is null; a missing entry
                    // leaves the category null and no alerts link is written. Without one, the
                    // category is the device's "alertsCategory" with position "0".
                    if (supportsAlerts != null && supportsAlerts.booleanValue()) {
				        //see if this device has a UI configuration data file
                        Boolean bUseUIConfig = (Boolean) device.getElement("useUIConfig");
    			        UIConfig uiConfig = null;
				        if (null != bUseUIConfig && bUseUIConfig.booleanValue())
                            uiConfig = (UIConfig) device.getElement("UIConfigurationAttribute");
                        if (uiConfig != null) {
    				        UIConfigNavEntry entry = uiConfig.getNavigationEntry("SetUpStatusAlerts");
	    			        if (entry != null) {
						        m_alertsCat = entry.m_category;
					            m_alertsPos = entry.m_position;
				                m_alertsServ = entry.m_servlet;
				                if (null == m_alertsServ) {
				                    m_alertsServ = "device";
                                }
				            }
                        }
      					else {
  					        m_alertsCat = (String) device.getElement("alertsCategory");
				            m_alertsPos = "0";
				            m_alertsServ = "device";		
					    }
	    		    }
	                //check for alwaysTextOnly setting
                    String alwaysTextOnly = (String) PersistenceManager.GetObject("alwaysTextOnly", m_address, clientName);
                    String textMapParam = "";                                            
                    // When the stored value is "true", the main link goes to servlet "device" and
                    // DeviceTextMap.jsp with "&textMap=true" in place of cat and pos.
                    if (alwaysTextOnly != null && alwaysTextOnly.compareTo("true") == 0) {
                    	textMapParam = "&textMap=true";
                        JSP = "DeviceTextMap.jsp";
                        servlet = "device";
                    }
        	        try {
                	    //link to the first navigation entry of this device
             	        StringBuffer sb = new StringBuffer(m_baseServerURI).append("/");
			            sb.append("controller").append("/");
	                	sb.append(servlet).append("/");
		                sb.append(m_address).append("/");
                        sb.append(JSP).append("?");
            		    sb.append("device").append("=").append(m_address);
                        
                        if (alwaysTextOnly != null && alwaysTextOnly.compareTo("true") == 0) {
                            sb.append(textMapParam);
                        }
                        else {
                            sb.append("&").append("cat").append("=").append(cat);
            		        sb.append("&").append("pos").append("=").append(pos);
                        }
                        // The whole URL is escaped, so each '&' is written as &amp; inside the
                        // attribute. Model and address come from device data.
                        super.pageContext.getOut().println("<p><center><font face=\"arial\" size=\"2\"><a href=\"" + escapeHtml(sb.toString()) + "\">" +
    					"<img border=\"0\" src=\"" + escapeHtml(m_baseServerURI + "/" + m_baseProductURI + "/" + m_iconURI) + "\">" + "<br><b>" + escapeHtml(m_model) + "</b></a>");
    
    						//print out the friendly names of the device
       						boolean printed = printOutFriendlyNames(m_address);
  	    					if (!printed) {
		    				}
	                        super.pageContext.getOut().println("<br>" + escapeHtml(m_address));
//				print out the link to the alerts settings
				    	    printOutAlertsLink(m_alertsServ, JSP);
	    					super.pageContext.getOut().println("</font></center><br>");
                    } 
                    catch (Exception ee2) {
        				LogFile.msg("DeviceSelectTag: " + ee2.toString());
                    }
    			}
				return EVAL_BODY_AGAIN;
            }
			catch (EnumerationException ee1) {
				LogFile.msg("DeviceSelectTag: " + ee1.toString());
				try {
					super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&"
								+ "message" + "=" + "res_err_v1");
				} catch (Exception e) {
        		}
			}
		}
		return SKIP_BODY;
	}

	/**
	 * Writes each friendly name on its own line. It returns false only when enumeration fails,
	 * after including the error page, and true otherwise, even when there are no names.
	 */
	private boolean printOutFriendlyNames(String deviceAddress) {
		String recipient = "";
		int numberOfFriendlyNames = 0;
		Iterator friendlyNamesIterator = null;

		DeviceEnumerator baseClient = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
		try {
			friendlyNamesIterator = baseClient.getFriendlyNames(deviceAddress);
		} catch (EnumerationException ee1) {
			LogFile.msg("deviceselectTag: printOutFriendlyNames: " + ee1.toString());
			try {
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&"
						+ "message" + "=" + "res_err_v1");
			} catch (Exception e) {
			}
			return false;
		}
		String friendlyName;
		while (friendlyNamesIterator.hasNext()) {
			friendlyName = friendlyNamesIterator.next().toString();
			numberOfFriendlyNames++;
			try {
				super.pageContext.getOut().println("<br>" + escapeHtml(friendlyName));
			} catch (Exception e) {
    			DebugOutput.println("Exception writing the Friendly Names: " + e.getMessage(),1);
			}
		}
		return true;
	}

	/**
	 * Replaces the five characters &, <, >, " and ' with entities, so "a&b" becomes "a&amp;b";
	 * String.valueOf turns null into the text "null".
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Writes nothing when m_alertsCat is null. It reads m_address, m_alertsPos, m_baseServerURI
	 * and clientName as set by doAfterBody; in text mode "&textMap=true" follows cat and pos
	 * instead of replacing them.
	 */
	void printOutAlertsLink(String servlet, String jsp) {
		//print out link
		if (null != m_alertsCat) {
		
            String alwaysTextOnly = (String) PersistenceManager.GetObject("alwaysTextOnly", m_address, clientName);
            String textMapParam = "";                                            
            if (alwaysTextOnly != null && alwaysTextOnly.compareTo("true") == 0) {
                textMapParam = "&textMap=true";
                jsp = "DeviceTextMap.jsp";
            }
            
		    try {
			    StringBuffer sb = new StringBuffer(m_baseServerURI).append("/");
			    sb.append("controller").append("/").append(servlet).append("/").append(m_address).append("/");
			    sb.append(jsp).append("?").append("device").append("=").append(m_address);
			    sb.append("&").append("cat").append("=").append(m_alertsCat);
			    sb.append("&").append("pos").append("=").append(m_alertsPos);

                if (alwaysTextOnly != null && alwaysTextOnly.compareTo("true") == 0) {
                    sb.append(textMapParam);
                }			    
                super.pageContext.getOut().println("<br><a href=\"" + escapeHtml(sb.toString()) + "\">" + m_sf.getString("res_Alerts_Settings") + "</a>");
			}
		    catch (Exception e) {
    			DebugOutput.println("Exception writing the Link to Alerts Tab: " + e.getMessage(),1);
			}
		}
	}
}
