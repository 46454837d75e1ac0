/*
 * Renders, inside a JSP page, an HTML form with localized notice text, a Continue button that
 * posts the device's supplies data to an ordering URL, and a Cancel button that closes the window.
 * doStartTag finds the current device through the session's device enumerator, resolves the
 * ordering URL from the device's information attribute (falling back to a fixed default) and reads
 * the device's raw response bytes from the request. writeOrderSuppliesContent then fills the text
 * in with MessageFormat and prints the form, with the supplies data entity-encoded into a hidden
 * field. htmlAttributeEncode escapes the URL and the data where they sit inside attributes.
 */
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

import javax.servlet.jsp.tagext.TagSupport;

public
class OrderSuppliesPrivacyPageTag  
		extends TagSupport
		implements IHWEPConstants,
			       IDevKitConstants {

    private String m_model;
    private String m_address;

    private String m_baseProductURI;
    private String m_baseDeviceURI;
    /**
     * These four fields are filled by doStartTag and read by writeOrderSuppliesContent, so the
     * writer depends on doStartTag running first in the same tag invocation.
     */
    private Device m_currentDevice;
    private StringFactory m_sf;
    private String m_suppliesOrderURL;
    private StringBuffer m_suppliesXMLcontent;

	//----------------------------------------------------------------------
    public OrderSuppliesPrivacyPageTag() {
        super();
    }

	//----------------------------------------------------------------------
    public int doStartTag() {
		// This value is always returned, even after an error, so the tag body is still evaluated.
		int iResult = EVAL_BODY_INCLUDE;

		// The device key comes from a request attribute, and the session must hold a
		// DeviceEnumerator under "DeviceManager" and a StringFactory under "GlobalStrings".
		String thisDevice = (String)super.pageContext
				.getRequest()
				.getAttribute("device");
		
		try {
			m_currentDevice = ((DeviceEnumerator)super.pageContext
								.getSession()
								.getAttribute("DeviceManager"))
								.getDevice(thisDevice);

			m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");

			// Look up the supplies order URL. If there is no plain entry,
			// use the first locale specific key whose suffix matches the
			// current language; its value names the key holding the URL.

			Attribute deviceAttr = (Attribute)m_currentDevice.getElement(
															"DeviceInformationAttribute");

			m_suppliesOrderURL  = (String)deviceAttr.getElement("SuppliesReorderURL");
			if (m_suppliesOrderURL == null) { // Maybe has local codes
				// This is only reached when the plain key has no value. For example, language "en"
				// matches key "SuppliesReorderURL.en" on the text after the last dot, and a key
				// with no dot is compared whole.
				Iterator iter = deviceAttr.getNameIterator("SuppliesReorderURL");
				String deviceLocale = m_sf.getLanguage();
				while (iter.hasNext()) {
					String curr = (String)iter.next();
					String val =  (String)deviceAttr.getElement(curr);
					if ((curr != null) &&
						!(curr.equalsIgnoreCase("")) &&
						(deviceLocale.equalsIgnoreCase(
								curr.substring(curr.lastIndexOf(".")+1,curr.length())))) {
						if (val != null) {
							m_suppliesOrderURL  = (String)deviceAttr.getElement(val);
						}
						// The loop stops at the first matching key even when its value is null,
						// which leaves the URL null for the default below.
						break;
					}
				}
			}

			// A fixed default applies when neither the plain key nor a locale match produced a
			// URL.
			if (m_suppliesOrderURL == null) {
	            m_suppliesOrderURL ="https://www.hp.com/go/ordersupplies-na";
			}
			byte[] innards = (byte[])super.pageContext.getRequest().getAttribute("devResponse");
			// The bytes are decoded with the platform default charset.
			m_suppliesXMLcontent = new StringBuffer().append(new String(innards));

			DebugOutput.println("Order Supplies XML data from the device:", 5);
			DebugOutput.println(m_suppliesXMLcontent.toString(), 5);

	        // Only the first ten characters are searched for "<?xml", or fewer if the content is
	        // shorter; Math.min keeps substring within bounds.
	        if (m_suppliesXMLcontent.substring(0, Math.min(10, m_suppliesXMLcontent.length())).indexOf("<?xml") > -1) {
				// This removes the first 45 characters; a shorter buffer is emptied, because
				// delete clamps the end to the length.
				m_suppliesXMLcontent.delete(0, 45);
				DebugOutput.println("Initial 45 characters removed from " +
						" Order Supplies XML data to insert into the form:", 5);
			} 

			writeOrderSuppliesContent();
        }	catch(EnumerationException e) {
			LogFile.msg("OrderSuppliesPrivacyPageTag: " + e.toString());
			// Failures while including the error page are ignored, so the tag still returns
			// normally.
			try {
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse"
							+"&"+"message"+"="+"res_err_v1");
			} catch(Exception ex) {}
		}
		return iResult;
	}

	//----------------------------------------------------------------------
	private void writeOrderSuppliesContent() {

		String orderSup01 = m_sf.getString("res_orderSup01"); 
		String orderSup02a = m_sf.getString("res_orderSup02a");
		String orderSup02b = m_sf.getString("res_orderSup02b");
		String orderSup03a = m_sf.getString("res_orderSup03a"); 
		String orderSup03b = m_sf.getString("res_orderSup03b"); 
		String orderSup04 = m_sf.getString("res_orderSup04");
		String orderSup03c = m_sf.getString("res_orderSuppliesP3c"); 
		String orderSup02c = m_sf.getString("res_HP_Online_Privacy_Statement"); 
		String orderSupCancel = m_sf.getString("res_continue_without_sending"); 

		String privacyUrl = "http://www.hp.com/go/privacystatement";
		String hpShoppingUrl = "http://www.hpshopping.com"; 

		String continueButtonText = m_sf.getString("res_Button_Continue");
		String cancelButtonText = m_sf.getString("res_Button_Cancel");
		
		StringBuffer str = null;
		// Escape the text for MessageFormat before formatting,
		// then decode the formatted result
		orderSup02a = ToolboxUtilities.messageFormatEncode(orderSup02a);
		orderSup02b = ToolboxUtilities.messageFormatEncode(orderSup02b);
		privacyUrl = ToolboxUtilities.messageFormatEncode(privacyUrl);
		// orderSup02a is used as a MessageFormat pattern whose argument 0 becomes a link to the
		// privacy URL, with orderSup02b as the link text; decoding afterwards undoes the earlier
		// escaping.
		str = new StringBuffer( 
				new MessageFormat(orderSup02a).format(new Object[] { 
						new StringBuffer("<a target=\"_blank\" href=\"").append(
						privacyUrl).append("\">").append(orderSup02b).
						append("</a>").toString()
						}));
		orderSup02a = ToolboxUtilities.messageFormatDecode(str.toString());
		orderSup03a = ToolboxUtilities.messageFormatEncode(orderSup03a);
		orderSup03b = ToolboxUtilities.messageFormatEncode(orderSup03b);

		// The same pattern is applied to orderSup03a, linking to the resolved supplies URL, which
		// is entity-encoded because it sits inside an href attribute.
		orderSup03a = ToolboxUtilities.messageFormatDecode(
				new MessageFormat(orderSup03a).format(new Object[] { 
					new StringBuffer("<a target=\"_blank\" href=\"").append(
					htmlAttributeEncode(m_suppliesOrderURL)).append("\">").
					append(orderSup03b).
					append("</a>").toString()
					})); 

        // The context root prefixes the header background image path below.
        String contextRoot = ToolboxUtilities.getContextRoot(super.pageContext.getServletContext());
    	try {
	        super.pageContext.getOut().println(
		      "  <SCRIPT LANGUAGE=\"JavaScript\" TYPE=\"text/javascript\">function fncClose() { close(); } </SCRIPT>");

		  // The form posts to the resolved supplies URL, so the hidden XML field below is sent
		  // there when Continue is pressed.
		  super.pageContext.getOut().println("  <FORM ACTION=\"" + htmlAttributeEncode(m_suppliesOrderURL) +"\" METHOD=\"POST\">");
		  super.pageContext.getOut().println("    <table width=\"580\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		  super.pageContext.getOut().println("      <tr>");
		  super.pageContext.getOut().println("        <td colspan=\"4\">&nbsp;</td>");
		  super.pageContext.getOut().println("      </tr>");
		  super.pageContext.getOut().println("      <tr>");
		  super.pageContext.getOut().println("        <td colspan=\"4\" width=\"100%\">");
		  super.pageContext.getOut().println("<p>"+orderSup01+"</p>");
		  // Both formatted sentences share one paragraph, separated by two spaces.
		  super.pageContext.getOut().println("<p>"+orderSup02a+"  "+orderSup03a+"</p>");
		  super.pageContext.getOut().println("<p>"+orderSup04+"</p>");
 		  super.pageContext.getOut().println("        </td>");
		  super.pageContext.getOut().println("      </tr>");
          	  super.pageContext.getOut().println("      <tr>");
		  super.pageContext.getOut().println("        <td width=\"100%\" colspan=\"4\"> ");
		  // Hidden field carrying the supplies XML as its value.
		  super.pageContext.getOut().println("          <INPUT TYPE=\"hidden\" NAME=\"XMLSupplies\" VALUE=\"");
		  // println surrounds the encoded XML with line breaks, and these become part of the
		  // submitted field value.
		  super.pageContext.getOut().println(htmlAttributeEncode(m_suppliesXMLcontent.toString()));
		  super.pageContext.getOut().println("\">");
		  super.pageContext.getOut().println("        </td>");
		  super.pageContext.getOut().println("      </tr>");
		  super.pageContext.getOut().println("      <tr>");
		  super.pageContext.getOut().println("        <td colspan=\"4\">&nbsp;</td>");
		  super.pageContext.getOut().println("      </tr>");
		  super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" valign=\"top\">");
		  super.pageContext.getOut().println("<tr align=\"left\" >");
		  super.pageContext.getOut().println(
										   "         <td nowrap colspan=\"2\" height=\"40\" valign=\"top\" align=\"left\"  " +
										   " background=\""+contextRoot+"/images/Blue_line_header.gif\">");
		  super.pageContext.getOut().println(
										   "         <font class=\"hf\"> &nbsp; </font>");
		  super.pageContext.getOut().println(
										   "         </td>");
		  super.pageContext.getOut().println("</tr>");
		  super.pageContext.getOut().println("<tr>");
          super.pageContext.getOut().println("      <td height=\"7\"></td>");
          super.pageContext.getOut().println("</tr>");
          super.pageContext.getOut().println("<td width=\"640\" align=\"right\">");
          super.pageContext.getOut().println("<input type=\"submit\" value=\""+continueButtonText+"\" name=\"btnContinue\" accesskey=\"a\">");
          super.pageContext.getOut().println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
          // Cancel only closes the browser window and submits nothing.
          super.pageContext.getOut().println("<input type=button onClick=\"window.close()\" value=\""+cancelButtonText+"\" name=\"btnCancel\" accesskey=\"c\" />");
          super.pageContext.getOut().println("</td>");
		  super.pageContext.getOut().println("<td>");
		  super.pageContext.getOut().println("        &nbsp;");
		  super.pageContext.getOut().println("</td>");
		  super.pageContext.getOut().println("</table>");
		  super.pageContext.getOut().println("    </table>");
		  super.pageContext.getOut().println("  </form>");
		} catch (Exception e) {
			// Output already written before the exception stays in the page; the error is only
			// logged.
			DebugOutput.println("Exception writing out OrderSupplies content: " +
						e.getMessage(), 1);
			LogFile.msg("Exception writing out OrderSupplies content: " +
						e.getMessage());
		}
	}

	//----------------------------------------------------------------------
	private static String htmlAttributeEncode(String s) {
		// Null yields an empty string rather than an exception.
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each character is examined once, so the ampersands of the entities just appended are
			// not encoded again; for example a&"b becomes a&amp;&quot;b.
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
