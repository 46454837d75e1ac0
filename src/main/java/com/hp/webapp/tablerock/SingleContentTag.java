/*
 * Renders the device content page for a JSP custom tag. It reads the device address, category,
 * position and menu from the request, finds the device through the session's DeviceEnumerator, and
 * takes the category and position attributes from either the device's synthesizer attribute or its
 * layout attribute. With no device response, a non-null layout and a layout other than "adv", it
 * only publishes the request URL and type as page attributes and runs the tag body. Otherwise it
 * writes a back link, then a menu tree, a static HTML file or an included contentDevice request,
 * and finally an alternate-content link. doStartTag fills the fields that the menu helpers later
 * read, so they depend on it having run first.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.synthesizer.MenuSelection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagSupport;

public class SingleContentTag extends TagSupport implements IHWEPConstants,
		IDevKitConstants {
	private String m_baseServerURI;

	private String m_baseProductURI;

	private String m_base;

	private Device m_currentDevice;
	private String m_baseDeviceURI;
	private String m_baseAddress;
	private String m_devName;
	private LayoutAttribute m_currentAttrib;
	private Attribute m_languageAttribute;
	private String m_layout;
	/**
	 * Selection state set by doStartTag and read by writeMenuTree and writeMenu to build
	 * navigation links and decide which tree nodes are expanded.
	 */
	private Integer m_selectedCategory = null;
	private Integer m_selectedPosition = null;
	private MenuSelection m_selectedMenu = null;
	/**
	 * One Boolean per tree depth; writeMenu draws a vertical line in an indentation column when
	 * the entry for that depth is true, and inserts an entry before it descends a level.
	 */
	private Vector m_verticalLineDraw = null;
	private String m_contentURL = null;
	private String m_altContentURLParam = null;
	private String urlXML;
	private String urlType;
	private String m_language;
	private String layout;
	private String m_connectionType;
	private String catURL;
	private String posURL;
	private UIUtilities m_uiUtilities = new UIUtilities();
	private StringFactory m_sf;

    /** Class constructor */
	public SingleContentTag() {
		super();
	}

    /** Writes the content for the selected category and position of the device */
	public int doStartTag() {
		int retVal = SKIP_BODY;
		// Cleared so that a value left by an earlier use of this tag handler cannot bypass the
		// content URL lookup below.
		m_contentURL = null;

		// "advDevice" is the parameter name used by the menu links that writeMenuTree builds, so
		// both entry paths resolve the same device.
		String deviceAddress = super.pageContext.getRequest().getParameter(
				"device");
		if (deviceAddress == null) {
			deviceAddress = super.pageContext.getRequest().getParameter(
					"advDevice");
		}

		// get our device
		DeviceEnumerator deviceManager = null;
		try {
			m_baseServerURI = (String) super.pageContext.getSession()
					.getAttribute("baseServerURI");
			deviceManager = (DeviceEnumerator) super.pageContext.getSession()
					.getAttribute("DeviceManager");
			m_currentDevice = deviceManager.getDevice(deviceAddress);
			m_baseAddress = (String) m_currentDevice.getElement("address");
			m_baseDeviceURI = (String) m_currentDevice
					.getElement("baseDeviceURI");
			layout = super.pageContext.getRequest().getParameter("layout");
			String cat = super.pageContext.getRequest().getParameter("cat");
			String pos = super.pageContext.getRequest().getParameter("pos");
			// If either parameter is missing, both are reset, so a request with only cat=3 still
			// renders category 0, position 0.
			if (cat == null || pos == null) {
				cat = "0";
				pos = "0";
			}
			String menu = super.pageContext.getRequest().getParameter("menu");
			if (menu != null) {
				// The literal text "null" is handled the same way as a missing menu parameter.
				if (menu.equals("null"))
					menu = null;
			}
			MenuSelection m = null;
			m_verticalLineDraw = null;
			if (menu != null) {
				m = new MenuSelection(menu);
				// Capacity comes from the number of levels in the incoming selection, with one
				// line flag per level.
				m_verticalLineDraw = new Vector(m.count());
			}
			m_altContentURLParam = super.pageContext.getRequest().getParameter(
					"altContent");
			// Whether a device response is present decides between the body-evaluation branch and
			// the rendering branch.
			m_languageAttribute = (Attribute) super.pageContext.getRequest()
					.getAttribute("deviceResponse");
			try {
				/*
				 * Check to see if we came from the Advanced page and therefore
				 * need to render the Menu Tree.
				 */
				if (layout != null) {
					m_currentAttrib = (LayoutAttribute) m_currentDevice
							.getElement("SynthesizerAttribute");
				} else {
					m_currentAttrib = (LayoutAttribute) m_currentDevice
							.getElement("LayoutAttribute");
				}
				CategoryAttribute c = (CategoryAttribute) m_currentAttrib
						.getElement(cat);
				// p is null whenever the category is missing, and later steps check p before using
				// it.
				PositionAttribute p = (c != null) ? ((PositionAttribute) c
						.getElement(pos)) : null;

				// Body-evaluation branch: it publishes the device request URL and type as page
				// attributes for the tag body and returns EVAL_BODY_INCLUDE instead of writing
				// content itself.
				if (m_languageAttribute == null
						&& layout != null && !layout.equals("adv")) {
					String onLoad = null;
					urlXML = null;
					urlType = null;

					MenuAttribute ma = null;
					// A menu-specific URL wins over the position's URL. The assignment inside the
					// condition keeps ma for the lookups that follow.
					if (m != null && p != null
							&& (ma = (MenuAttribute) p.getElement(m.toString())) != null) {
						urlXML = (String) ma.getElement("xmlURL");
						urlType = (String) ma.getElement("urlType");
					} else {
						if (p != null) {
							urlXML = (String) p.getElement("xmlURL");
							urlType = (String) p.getElement("urlType");
						}
						if (urlXML == null)
							urlXML = "";
					}
					super.pageContext.setAttribute("devRequest", urlXML);
					if (urlType == null) {
						// When no URL type is configured, it defaults to "GET_POST", the same
						// default writeMenu uses.
						urlType = "GET_POST";
					}
					super.pageContext.setAttribute("urlType", urlType);
					super.pageContext.setAttribute("Controller",
							"servlet.controller");
					super.pageContext.setAttribute("baseProductURI",
							(String) m_currentDevice.getElement("baseProductURI"));
					super.pageContext.setAttribute("baseServerURI",
							(String) super.pageContext.getSession().getAttribute("baseServerURI"));
					retVal = EVAL_BODY_INCLUDE;
				} else {
					m_sf = (StringFactory) super.pageContext.getSession()
							.getAttribute("GlobalStrings");
					m_language = m_sf.getLanguage();

					String res_Click_here_to_go_back = m_sf
							.getString("res_Click_here_to_go_back");
					String res_Click_on_this_link_to = m_sf
							.getString("res_Click_on_this_link_to1");
					String link_pre = "<a " + "href=\"";
					String link_mid = "\"" + " title=\""
							+ res_Click_on_this_link_to + "\"";
					String link_post = "><font face=\"Helvetica,Arial\" "
							+ "style=\" font-size: 11px\">";
					String link_close = "</font></a>";
					/* Set the layout attribute for both Mobile and
					 * Advanced layout. If it is mobile layout get all the shugoins
					 * registered for the device in layout. Or if it is advanced layout get all the shugoins
					 * registered for the device in synthesizer element */
					if (layout != null) {
						m_currentAttrib = (LayoutAttribute) m_currentDevice
								.getElement("SynthesizerAttribute");
					} else {
						m_currentAttrib = (LayoutAttribute) m_currentDevice.getElement("LayoutAttribute");
					}
					if (m_currentAttrib != null) {
						/* getting from the Layout menu */
						if (menu == null) {
							// Without a menu parameter, an empty selection and an empty line
							// vector are created so that writeMenu can still run at depth 0.
							m = new MenuSelection();
							m_verticalLineDraw = new Vector();
						}
						m_selectedCategory = new Integer(cat);
						m_selectedPosition = new Integer(pos);
						m_selectedMenu = m;

						m_baseProductURI = (String) m_currentDevice
								.getElement("baseProductURI");
						catURL = (c != null) ? (String) c.getElement("contentURL")
								: null;
						posURL = (p != null) ? (String) p.getElement("contentURL")
								: null;
						Integer captureCount = new Integer(1);
						m_selectedCategory = new Integer(cat);
						m_selectedPosition = new Integer(pos);
						// Precedence for the content URL: the altContent parameter, then the
						// category's contentURL, then the position's contentURL. For example, when
						// both catURL and posURL are set, the category URL is used and the
						// processing count comes from c.
						if (m_altContentURLParam != null) {
							m_contentURL = m_altContentURLParam;
						}
						if (m_contentURL == null) {
							if (catURL != null) {
								captureCount = howIsContentToBeProcessed(c);
								m_contentURL = catURL;
							} else {
								// The count is taken from the position even if it has no content
								// URL, so it can still reach the contentDevice link.
								captureCount = howIsContentToBeProcessed(p);
								if (posURL != null) {
									m_contentURL = posURL;
									urlXML = (String) p.getElement("xmlURL");
									if (urlXML == null) {
										urlXML = "";
									}
									super.pageContext.setAttribute(
											"devRequest", urlXML);
									urlType = (String) p
											.getElement("urlType");
									if (urlType == null) {
										urlType = "GET_POST";
									}
									super.pageContext.setAttribute("urlType",
											urlType);
								}
							}
						}
						
						// Every rendered page starts with a link back to the device's
						// DeviceTextMap.jsp, followed by a rule.
						super.pageContext.getOut().println(
								link_pre
										+ m_baseServerURI
										+ "/"
										+ m_baseDeviceURI
										+ "/"
										+ "DeviceTextMap.jsp"
										+ "?"
										+ "device"
										+ "="
										+ m_currentDevice
												.getElement("address")
										+ "&textMap=true"
										+ link_mid
										+ link_post
										+ res_Click_here_to_go_back + link_close
										+ "<hr>");
						String folderRef = "documentation";
						// No content URL came from any source, so the selected position's menu
						// tree is rendered. The loop stops at the index equal to the selected
						// position.
						if (m_contentURL == null) {
							Integer numP = c.getNumPositions();
							for (int i = 0; i < numP.intValue(); i++) {
								PositionAttribute pa = (PositionAttribute) c
										.getElement(new Integer(i).toString());
								if (i == m_selectedPosition.intValue()) {
									writeMenuTree(pa);
									break;
								}
							}
						}
						// static content
						else if (isStaticHTML(m_contentURL) == true) {
							writeStaticHTMLToBrowser();
						} 
						else {
							super.pageContext.getRequest().setAttribute(
									"contentURL", m_contentURL);
							int processPage = 2;
							String needProxy = null;
							if (p != null) {
								needProxy = (String) p.getElement("needProxy");
							}
							// The proxy flag is passed on as a request attribute only when the
							// position's needProxy is "true", in any letter case.
							if (needProxy != null
									&& needProxy.equalsIgnoreCase("true")) {
								super.pageContext.getRequest().setAttribute(
										"needProxy", "true");
							}
							// processPage carries the count from howIsContentToBeProcessed; for
							// example, a category with synthesize="POST_ONLY" yields
							// processPage=20.
							String contentDeviceURL = "contentDevice"
									+ "?"
									+ "contentDevice"
									+ "="
									+ m_currentDevice.getElement("address")
									+ "&"
									+ "processPage"
									+ "="
									+ captureCount.toString()
									+ "&"
									+ "contentURL"
									+ "="
									+ m_contentURL
									+ "&"
									+ "cat"
									+ "="
									+ m_selectedCategory
									+ "&"
									+ "pos"
									+ "=" + m_selectedPosition;
							super.pageContext.include(contentDeviceURL);
						}
						// The alternate-content link points to Advanced.jsp when a layout
						// parameter is present, and otherwise to DeviceContent.jsp with the
						// "documentation" folder.
						if (layout != null) {
							m_uiUtilities
									.writeJavaScriptLinkToAlternateContent(
											super.pageContext,
											m_currentDevice,
											m_selectedCategory,
											m_selectedPosition,
											"Advanced.jsp", "",
											"true");
						} else {
							m_uiUtilities
									.writeJavaScriptLinkToAlternateContent(
											super.pageContext,
											m_currentDevice,
											m_selectedCategory,
											m_selectedPosition,
											"DeviceContent.jsp",
											folderRef, "true");
						}
					} else {
						// The device has no layout or synthesizer attribute, so an error page
						// naming the device is included instead of content.
						String errorURL = "/"
								+ "/ErrorPageInclude.jsp" + "?" + "param" + "="
								+ "nouse" + "&" + "message"
								+ "=" + "res_err_no_device_language_attrib"
								+ "&" + "device"
								+ "="
								+ m_currentDevice.getElement("address");
						super.pageContext.include(errorURL);
					}
				}
			} catch (Exception e) {
				// Any failure while rendering is replaced by the res_err_v2 error page. If
				// including that page also fails, the failure is swallowed and the tag still
				// returns.
				try {
					String errorURL = "/" + "/ErrorPageInclude.jsp" + "?"
							+ "param" + "=" + "nouse" + "&"
							+ "message" + "=" + "res_err_v2" + "&"
							+ "device" + "="
							+ m_currentDevice.getElement("address");
					super.pageContext.include(errorURL);
				} catch (Exception c) {
				} //ignore in this case
			}
		} catch (EnumerationException e) {
			LogFile.msg("SingleContentTag " + e.toString());
			String errorURL = "/" + "/ErrorPageInclude.jsp" + "?"
					+ "param" + "=" + "nouse" + "&"
					+ "message" + "=" + "res_err_v1";
			try {
				super.pageContext.include(errorURL);
			} catch (Exception c) {
			} //ignore in this case
		}

		return retVal;
	}

	// method to process tag body
	public int doAfterBody() {
		return SKIP_PAGE;
	}

	/**
	 * Maps the record's settings to a count: synthesize "GET_ONLY" gives 12, "POST_ONLY" gives 20,
	 * any other synthesize value gives 28, proxy alone gives 2, and neither (or a null record)
	 * gives 1. Synthesize takes precedence over proxy.
	 */
	private Integer howIsContentToBeProcessed(Attribute rec) {
		Integer captureCount = new Integer(1);
		if (rec == null) {
			return captureCount;
		}
		String synthesize = (String) rec.getElement("synthesize");
		String proxy = (String) rec.getElement("proxy");
		if (synthesize != null) {
			if (synthesize.equalsIgnoreCase("GET_ONLY")) {
				captureCount = new Integer(12);
			} else if (synthesize.equalsIgnoreCase("POST_ONLY")) {
				captureCount = new Integer(20);
			} else {
				captureCount = new Integer(28);
			}
		} else if (proxy != null) {
			captureCount = new Integer(2);
		} 
		return captureCount;
	}


	/**
	 * Reads the content file under the HomePath preference plus the product URI and writes it to
	 * the page. A path whose canonical form lies outside the product folder raises an IOException,
	 * which is only logged, so nothing is written.
	 */
	private void writeStaticHTMLToBrowser() {
	    try {
		    String basePath = Preferences.getValue("HomePath") + m_baseProductURI;
		    String filePath = basePath + "/" +  m_contentURL.toString();
		    String baseDir = new File(basePath).getCanonicalPath();
		    // The trailing separator stops a sibling folder from matching by prefix; for example,
		    // "/home/docs2/a.htm" does not start with "/home/docs/".
		    if (!baseDir.endsWith(File.separator)) {
		    	baseDir = baseDir + File.separator;
		    }
		    if (!new File(filePath).getCanonicalPath().startsWith(baseDir)) {
		    	throw new IOException("File is outside the product folder: " + m_contentURL);
		    }
		    FileInputStream instream = new FileInputStream(filePath);
		    BufferedReader d
		      = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
		    StringBuffer buffer = new StringBuffer();
		    String line;
		    while ((line = d.readLine()) != null) {
		      buffer.append(line).append('\n');
		    }
		    d.close();
		    super.pageContext.getOut().print(buffer.toString());		   	    	
	    } 
	    catch (Exception ex) {			
			DebugOutput.println("Exception writing Static HTML to browser: " + ex.getMessage(), 0);
			LogFile.msg("Exception writing Static HTML to browser: " + ex.getMessage());	    	
	    }
	}   
	
	
	/**
	 * The extension is the token after the last '.', and any case of a leading "htm" counts. For
	 * example, "help/page.HTML" returns true and "page.jsp" returns false.
	 */
	private boolean isStaticHTML(String filename) {
		boolean returnValue = false;
		
	    StringTokenizer st = new StringTokenizer(filename,".");
	    String extension = null;
	    while (st.hasMoreTokens()) {
	    	extension = st.nextToken();
	    }
	    if (extension.toLowerCase().startsWith("htm") == true) {	    	
	    	returnValue = true;
	    }	
		return returnValue;	    	
	}   
	
	
	
	/**
	 * Writes the page heading and the "select menu" section, draws the tree starting from menu "1"
	 * at depth 0, and then includes the selected menu's content. A position with no menus writes
	 * nothing.
	 */
	private void writeMenuTree(PositionAttribute pa) {
		try {
			Integer numMenus = pa.getNumMenus();
			if (numMenus.intValue() == 0) {
				return;
			}
			String res_Select_Menu = "";
			String res_Configure_Device = "";
			String res_Configure_Device_Text = "";
			
			// Base navigation link; writeMenu appends each node's sub index after "menu=" to form
			// the selection path.
			String navigateTemp = "servlet.controller"
					+ "?"
					+ "synthesizer"
					+ "="
					+ "DeviceTextMap.jsp"
					+ "&"
					+ "advDevice"
					+ "="
					+ m_currentDevice.getElement("address")
					+ "&"
					+ "cat"
					+ "="
					+ m_selectedCategory.toString()
					+ "&"
					+ "pos"
					+ "="
					+ m_selectedPosition.toString()
					+ "&"
					+ "menu" + "=";

			// Without the session string factory, the headings are written as empty text.
			if (m_sf != null) {
				res_Select_Menu = m_sf.getString("res_Select_Menu");
				res_Configure_Device = m_sf.getString("res_Configure_Device");
				res_Configure_Device_Text = m_sf.getString("res_Configure_Device_Text");
			}
			super.pageContext.getOut().println(
					"<table class=\"hpTable\">");
			super.pageContext.getOut().println("<tr>");
			super.pageContext.getOut().println("<td>");
			super.pageContext.getOut().println(
					"<div class=\"hpPageTitle\" >" + res_Configure_Device + "</div>");
			super.pageContext.getOut().println(
					"<div  class=\"hpPageText\" >" + res_Configure_Device_Text + "</div>");
			super.pageContext.getOut().println("</td>");
			super.pageContext.getOut().println("</tr>");
			super.pageContext.getOut().println("</table>");
			
			super.pageContext.getOut().println("<!-- Main Content Area -->");			
			super.pageContext.getOut().println("<div>");	
			
			super.pageContext.getOut().println("<table class=\"hpTable\">");
			super.pageContext.getOut().println("<tr>");
			super.pageContext.getOut().println("<td>");
			super.pageContext.getOut().println(
					"<div class=\"hpSection\">" + res_Select_Menu + "</div>");			
			super.pageContext.getOut().println("</td>");
			super.pageContext.getOut().println("</tr>");
			super.pageContext.getOut().println("</table>");
			
			String menuIndex = "1";
			writeMenu(pa, menuIndex, 0, navigateTemp, false);
			
			writeMenuContent(pa);
		} catch (Exception e) {
			String msg = "Exception writing Menu tree: " + e.getMessage();
			DebugOutput
					.println(msg, 1);
			LogFile.msg(msg);
		}
	}

	/**
	 * Recursive: writes one tree row, descends into the children when this node is the selected
	 * one at its depth and has a submenu, and then continues with the next sibling at the same
	 * depth. Siblings are therefore walked by recursion rather than a loop.
	 */
	private void writeMenu(PositionAttribute pa, String menuIndex, int depth,
			String navigationPrefix, boolean isLast) {
		String miniIndent = "";
		String res_selected_device = "";
		String menuTitle = "";
		String res_select_device = "";
		String spc7 = "";
		String spc8 = "";
		String spc9 = "";
		String res_Click_on_this_link_to = "";
		String img = "";

		MenuAttribute menu = (MenuAttribute) pa.getElement(menuIndex);
		try {
			// The selection at this depth from the request's menu path; a missing level defaults
			// to 0.
			Integer currentlySelectedAtCurrentLevel = m_selectedMenu
					.getSelection(depth);
			if (currentlySelectedAtCurrentLevel == null) {
				currentlySelectedAtCurrentLevel = new Integer(0);
			}
			boolean lastAtCurrentLevel = !pa.hasOtherSameLevelMenu(menuIndex);
			
			// The node selected at its depth gets a minus (expanded) icon and the others a plus
			// icon, and the "lastnode" variant is used when no sibling follows.
			if (Integer.parseInt(menu.getSubIndex()) == currentlySelectedAtCurrentLevel
					.intValue()) {
				if (lastAtCurrentLevel) {
					img = "images/menus_minus_lastnode.gif";
				} else {
					img = "images/menus_minus_node.gif";
				}
			} else {
				if (lastAtCurrentLevel) {
					img = "images/menus_plus_lastnode.gif";
				} else {
					img = "images/menus_plus_node.gif";
				}
			}			
			
			String title = (String) menu.getElement("title");
			
			String description = (String) menu.getElement("description");

			if (m_sf != null) {
				menuTitle = m_sf.getString(title);
				m_sf.getString(description);
			}
			String t = (String) menu.getElement("xmlURL");
			// The link path grows by the sub index at each level: a prefix ending "menu=" with sub
			// index "2" gives "menu=2", and that node's children receive "menu=2." as their
			// prefix.
			String navigationPrefixSpec = navigationPrefix+ menu.getSubIndex();
			String menuXmlURL=(String)menu.getElement("xmlURL");
			String urlType=(String)menu.getElement("urlType");
			if(urlType==null) {urlType="GET_POST";}
			String menuLink = navigationPrefixSpec+"&devRequest="+menuXmlURL+"&urlType="+urlType+"&"+"devResponse"
			+"="+"deviceResponse"+"&textMap=true"+"&layout=adv";	
			
					super.pageContext.getOut().println("<!-- start navigation tree element -->");
					super.pageContext.getOut().println("<!-- The &nbsp; in the alt tags are used to make the navigation display as a tree view in text browsers much like it does in graphical browsers-->");
					super.pageContext.getOut().println("<div  style=\"height: 22px; \"><!--the previous div ensures Opera renders correctly-->");
					super.pageContext.getOut().println("<div style=\"height: 22px; position: relative; left; 0px;\">");
					
					// Indentation blocks, with a vertical line for each open ancestor level
			for (int t2 = 0; t2 < depth; t2++) {
					super.pageContext.getOut().println("<div style=\"text-align: left; width: 50px; position: relative; float: left; height: 22px;\" >");				
				// An entry of true for an ancestor depth draws a vertical line in that column, so
				// the branch lines continue past the open ancestors.
				if (((Boolean) (m_verticalLineDraw.elementAt(t2))).booleanValue()) {
					super.pageContext.getOut().println("<img src=\"images/menus_vert_line.gif\" alt=\"" + "\" style=\"height: 22px;\"/>");
				}
					super.pageContext.getOut().println("</div>");					
			}
					super.pageContext.getOut().println("<div style=\"position: relative; float: left; height: 22px;\" >");
			super.pageContext.getOut().println("<a href=\"" + menuLink + "\">" + "<img src=\"" + img + "\" style=\"cursor: pointer;height: 22px;border: none;\" alt=\"+&nbsp;Picture representing a collapsed node in the tree view\"  title=\"Click to show the children of this element\"></a>");						
					super.pageContext.getOut().println("</div>");
							
					super.pageContext.getOut().println("<table style=\"border: none;\"><tr><td style=\"vertical-align: middle;\"><a href=\"" + menuLink + "\" style=\"font-family: helvetica, arial; color: #3366cc; text-decoration: none; font-size: 12px;\">" + menuTitle + "</a>");						
					super.pageContext.getOut().println("</td></tr></table></div>");
					super.pageContext.getOut().println("</div>");
					super.pageContext.getOut().println(" <!-- end navigation tree element -->");
	
			if (Integer.parseInt(menu.getSubIndex()) == currentlySelectedAtCurrentLevel
					.intValue() && pa.hasSubMenu(menu.getIndex())) {				
				// A line is drawn below this node's column only when more siblings follow it, so
				// the branch connects down to the next sibling.
				if (pa.hasOtherSameLevelMenu(menu.getIndex())) {
					// escape level down
					m_verticalLineDraw.add(depth, new Boolean(true));
				} else {
					// escape level down
					m_verticalLineDraw.add(depth, new Boolean(false));
				}
				writeMenu(pa, pa.nextSubMenu(menu.getIndex()).getIndex(),
						depth + 1, navigationPrefixSpec + ".", !pa
								.hasOtherSameLevelMenu(menu.getIndex()));
			}
			// After the node and any expanded children are written, rendering moves to the next
			// sibling at the same depth with the original prefix.
			if (pa.hasOtherSameLevelMenu(menu.getIndex())) {
				MenuAttribute menu2 = pa.nextSameLevelMenu(menu.getIndex());
				writeMenu(pa, menu2.getIndex(), depth, navigationPrefix, !pa
						.hasOtherSameLevelMenu(menu2.getIndex()));
			} 
		} catch (Exception e) {
			String msg = "Exception writing menu: " + e.getMessage();
			DebugOutput
					.println(msg, 1);
			LogFile.msg(msg);
		}
	}

	private void writeMenuContent(PositionAttribute pa) {
		try {
			// The selected menu is looked up by the full selection path. Its contentURL replaces
			// m_contentURL and is included relative to the product URI.
			MenuAttribute menu = (MenuAttribute) pa.getElement(m_selectedMenu
					.toString());
			if (menu != null) {
				m_contentURL = (String) menu.getElement("contentURL");
				// Insert the contents of the speced URL into the page

				super.pageContext.include(m_baseProductURI + "/" + m_contentURL);
			}
		} catch (Exception e) {
			String msg = "Exception writing menu: " + e.getMessage();
			DebugOutput
					.println(msg, 1);
			LogFile.msg(msg);
		}
	}
}
