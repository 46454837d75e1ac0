/*
 * Renders the Device Content page's category tab strip and the position buttons under it for one
 * device, as a JSP tag. doStartTag finds the device through the session's "DeviceManager"
 * enumerator and works out category, position and menu from a "layout" parameter or from separate
 * "cat", "pos" and "menu" parameters. It fills the fields that writeCategoryTabs later reads, so
 * the tabs can only be written after that setup. writeCategoryTabs writes one tab per category of
 * the device's LayoutAttribute, and hands the selected category to UIWritePositionButtons. When
 * the session's text direction is rtl, the left and right image names are swapped so the tabs are
 * mirrored.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 The DeviceContentTag class writes the category tabs and position
 buttons of the Device Content page.
 */

public class DeviceContentTag extends TagSupport
    implements IHWEPConstants, IDevKitConstants
{
    private String          m_model;
    private String          m_address;
    private String          m_baseProductURI;
    private String          m_baseDeviceURI;
    /**
     * Read from the "baseServerURI" request attribute; it begins every tab link and every
     * advanced-tab link.
     */
    private String          m_baseServerURI;
    private UIUtilities     m_uiUtilities = new UIUtilities();
    private Device          m_currentDevice;
    private LayoutAttribute m_layoutAttrib;
    private String          m_layout;
    /**
     * Stays null until doStartTag parses it; it picks both the highlighted tab and the category
     * whose position buttons are written.
     */
    private Integer         m_selectedCategory = null;
    private Integer         m_selectedPosition = null;
    private Integer         m_selectedMenu = null;
    private Integer			m_selectedJSP = null;
    /**
     * Set only when the selected category has no positions; the "altContent" parameter, when
     * present, wins over the category's own contentURL.
     */
    private String          m_contentURL;
    /**
     * The raw "altContent" request parameter, or null when the request has none; it is also passed
     * on to the position-button writer.
     */
    private String			m_altContentURLParam=null;
    private StringFactory	m_sf;
    private String			m_language;
    private String          m_textDirection;
    /**
     * Used as fragments of image file names. When the text direction is rtl, doStartTag sets these
     * to "Right" and "Left" so the tab images are mirrored.
     */
    private String          m_leftAlign = "Left";
    private String          m_rightAlign = "Right";
    
    /**
     * The ltr default holds only until doStartTag reads the session's "textDirection" value.
     */
    public DeviceContentTag()
    {
    	m_textDirection="ltr";
    }
    
    /**
     *  This tag class has started.
     */
    
    public int doStartTag()
    {
        // The "device" request parameter takes precedence over a request attribute of the same
        // name.
        String deviceName = super.pageContext.getRequest().getParameter("device");
        
        if( deviceName == null )
        {
            deviceName = (String) super.pageContext.getRequest().getAttribute("device");
        }
           
        try
        {
            // The session object stored under "DeviceManager" is used through the DeviceEnumerator
            // type, and the device is looked up by the name found above.
            DeviceEnumerator devEnum = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = devEnum.getDevice( deviceName );
            
            // An explicit "layout" parameter wins; "cat", "pos" and "menu" are only looked at when
            // it is absent.
            String aLayout = super.pageContext.getRequest().getParameter("layout");
            m_textDirection = (String) super.pageContext.getSession().getAttribute("textDirection");
            // In rtl mode the left and right image names swap, e.g. "selectedTabNotchLeftDC.png"
            // becomes "selectedTabNotchRightDC.png".
            if (m_textDirection.equals("rtl")) { m_leftAlign ="Right"; m_rightAlign="Left"; }
            else { m_leftAlign ="Left"; m_rightAlign="Right"; }
            
            if ( aLayout == null )
            {
	            // See if category and position are specified
	            String theCategory = super.pageContext.getRequest().getParameter("cat");
	            String thePosition = super.pageContext.getRequest().getParameter("pos");
	            String theMenu	   = super.pageContext.getRequest().getParameter("menu");
	            //the menu defaults to 0 when it is not specified
	            if(theMenu == null)
	            	theMenu="0";
	            // Both cat and pos are needed. For example, cat=2&pos=1 with no menu gives
	            // "2,1,0". If either one is missing, aLayout stays null and the tag body is
	            // included instead of the tabs.
	            if( (theCategory != null) && (thePosition != null) )
	            {
	                aLayout = theCategory + "," + thePosition + ","+ theMenu;
	            }
            }
            //Check to see if this is creating URL for the alternate content
            m_altContentURLParam = super.pageContext.getRequest().getParameter("altContent");
            // Without a device and a layout nothing is rendered, and control falls through to
            // EVAL_BODY_INCLUDE.
            if( (m_currentDevice != null) && (aLayout != null) ) {
	            m_sf = (StringFactory)pageContext.getSession().getAttribute("GlobalStrings");
	            m_layoutAttrib = (LayoutAttribute) m_currentDevice.getElement( "LayoutAttribute" );
	            m_language = m_sf.getLanguage();
	            if( m_layoutAttrib != null )
	            {
	                m_baseProductURI = (String) m_currentDevice.getElement("baseProductURI");
	                
	                // The layout holds up to three comma-separated tokens (category, position,
	                // menu); a missing one is 0. Any extra tokens are ignored.
	                StringTokenizer st = new StringTokenizer( aLayout, "," );
	                
	                // For example, a layout of "3" gives category 3, position 0 and menu 0.
	                String theCategory = st.hasMoreTokens() ? st.nextToken() : "0";
	                String thePosition = st.hasMoreTokens() ? st.nextToken() : "0";
	                String theMenu	   = st.hasMoreTokens() ? st.nextToken() : "0";
	                
	                try
	                {
	                    // A non-numeric token makes the Integer constructor throw, and the catch
	                    // only logs it. Fields assigned before the failing token keep their new
	                    // values; the later ones keep whatever they held before.
	                    m_selectedCategory = new Integer( theCategory );
	                    m_selectedPosition = new Integer( thePosition );
	                    m_selectedMenu = new Integer( theMenu );
	                }
	                catch( Exception e2 )
	                {
	                      
	                      LogFile.msg( "DeviceContentTag - Exception processing category & position: " + e2.toString() );
	                      DebugOutput.println( "DeviceContentTag - Exception processing category & position: " + e2.toString(), 1 );
	                }
	                
	                m_baseServerURI = (String) super.pageContext.getRequest().getAttribute("baseServerURI");  
	                // The alternate-content JavaScript link is written before the tabs, so it
	                // comes first in the page output.
	                m_uiUtilities.writeJavaScriptLinkToAlternateContent(pageContext,m_currentDevice,m_selectedCategory,m_selectedPosition,"DeviceContent.jsp","documentation","");
                    // Must come after the assignments above, because it reads the device, layout,
                    // string factory, selection and base URI fields.
                    writeCategoryTabs();
	            }        
	            // Once a layout was resolved for a found device, the tag body is skipped, even
	            // when the device has no LayoutAttribute and nothing was written.
	            return SKIP_BODY;
            }        
        }
        catch( EnumerationException e1 )
        {
	        // An enumeration failure is logged, and the shared error page is included with its
	        // message key. Any failure of that include is swallowed, and the body is then
	        // evaluated.
	        DebugOutput.println( "DeviceContentTag: " + e1.toString(), 1 );
	        LogFile.msg( "DeviceContentTag: " + e1.toString() );
	        try  {   
	            super.pageContext.include( "//ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1" );                      
	        } catch (Exception e){}
        }

	
        return EVAL_BODY_INCLUDE;
    }
    
    /**************************************************************************************************
     * 
     * The writeCategoryTabs method writes the category tabs that are located at the top of
     * the Device Content web page.
     *************************************************************************************************/
    private void writeCategoryTabs()
    {
    	
        CategoryAttribute catAttrib = null;
    	Integer iVal;
    	Integer numCategories; 
        String tabHtml = "";
        String theLabel = "";
        String theReference = "";
        String theToolTip = "";
        String menuName = "";
        String aServletTag = "";
        String tabType = "";
        String titleText = null;
        String descText = null;
    	//stringBuffer to build <a href for a single tab
        StringBuffer tabRef  = new StringBuffer(); 
    	
        m_layoutAttrib.getNameIterator(null);
        numCategories =   m_layoutAttrib.getNumCategories();
        // Built once with the selected category and position; it is only used after the tab loop,
        // for the button area.
        UIWritePositionButtons wp =new UIWritePositionButtons(super.pageContext,m_layoutAttrib,
        		m_sf,m_selectedCategory,m_selectedPosition,m_baseProductURI,m_currentDevice);
        try {
			// Opens a full-width table whose first row holds the tabs in a padded div. Each tab's
			// markup is printed inside that div by the loop below.
			pageContext.getOut().println("<!-- Category Tabs -->");
        	pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" >");
        	pageContext.getOut().println("  <tr>");
        	pageContext.getOut().println("    <td colspan=\"3\" nowrap>");
        	pageContext.getOut().println("      <div style=\"padding-left: 4px;\">");
        	
	        for(int i=0; i < numCategories.intValue(); i++) {
	        	// StringBuffer.delete clamps the end index to the current length, so passing the
	        	// capacity simply empties the buffer for the next tab.
	        	tabRef.delete(0, tabRef.capacity());
	            iVal = new Integer(i); 
	            // Categories are stored under their index as a string key: "0", "1" and so on.
	            catAttrib = ((CategoryAttribute)m_layoutAttrib.getElement( iVal.toString()));
	            //set up in case string factory cant resolve
	            theLabel = (String)catAttrib.getElement("title");
	            theToolTip = (String)catAttrib.getElement("description");
	            if(m_sf != null ) {
		            titleText = m_sf.getString(theLabel);
		            descText = m_sf.getString(theToolTip);
	            }
	            tabType = (String)catAttrib.getElement("tabType");
	            // A missing title gets a placeholder label and an empty tooltip, but a localized
	            // title found above still replaces the placeholder.
	            if(theLabel == null){
	                theLabel = "No Category Title Provided";
	                theToolTip = "";
	            }
                if(titleText != null) theLabel = titleText.toString();
	            if( descText !=null)theToolTip = descText.toString();
	            aServletTag = (String)catAttrib.getElement("servlet");
                
                // The category's JSP is copied into a buffer for conversion. The boolean result is
                // taken to mean the JSP already carries parameters, and it decides whether "&" or
                // "?" is appended before the tab's own parameters.
                StringBuffer theJSPTag = (new StringBuffer((String)catAttrib.getElement("JSP")));
                boolean hasParams = m_uiUtilities.convertSpecialCharacters(theJSPTag);
	            
	            if( hasParams)
	            {
	                theJSPTag.append("&"); // Append an additional '&' to the end of the JSP
	            }
	            else
	            {
	                theJSPTag.append("?"); // Add a '?' to the end of the JSP for the JSP parameters
	            }
	            
	    		// Builds base/controller/servlet/address/JSP followed by device, cat and pos
	    		// parameters, so every tab opens position 0 of its category. For example, base
	    		// "/x", servlet "S", address "a" and JSP "p.jsp" at index 2 give
	    		// "/x/controller/S/a/p.jsp?device=a&cat=2&pos=0".
	    		tabRef.append(m_baseServerURI)
	              .append("/")
	              .append("controller")
	              .append("/")
	              .append(aServletTag)
	              .append("/")
	              .append(m_currentDevice.getElement("address"))
	              .append("/")
	              .append(theJSPTag.toString())
	              .append("device")
	              .append("=")
	              .append(m_currentDevice.getElement("address"))
	              .append("&")
	              .append("cat")
	              .append("=")
	              .append(i)
	              .append("&")
	              .append("pos")
	              .append("=")
	              .append("0");
	            
	            //the selected tab gets the highlighted markup
	            String renFlags = "";
	            String computedWidth = "6"; 
	            String highlightStrtTrans="";
	            String highlightCls = "";
	            String highlightEndTrans="";
	            String highlightStrt = "";
	            String highlightEnd = "";
	            // The selected tab gets the hpSelectedTabDC wrapper, notch and transition images
	            // with the "DC" suffix, the hpSelectedTabLabel class and a bold label. Every other
	            // tab gets plain unselected notch images and no bold.
	            if(i == m_selectedCategory.intValue()) { 
	            	highlightStrtTrans = new StringBuffer()
		        		  .append("<div class=\"hpSelectedTabDC\"><img src=\"images/selectedTabNotch")
		        		  .append(m_leftAlign)
		        		  .append("DC.png\" alt=\"\" class=\"tab")
		        		  .append(m_leftAlign)
		        		  .append("Notch\" />")
		        		  .append("<img src=\"images/selectedTabTransition")
		        		  .append(m_leftAlign)
		        		  .append("DC.png\" style=\"vertical-align: bottom; position: relative; left: -10px; top: 1px;\" alt=\"\" />")
		        		  .toString();
	            	highlightCls = "hpSelectedTabLabel";
	                highlightEndTrans = new StringBuffer()
	                		.append("<img src=\"images/selectedTabTransition")
	                		.append(m_rightAlign)
	                		.append("DC.png\" style=\"vertical-align: bottom; position: relative; left: 10px; top: 1px;\" alt=\"\" />")
	                		.append("<img src=\"images/selectedTabNotch")
	                		.append(m_rightAlign)
	                		.append("DC.png\" alt=\"\" class=\"tab")
	                		.append(m_rightAlign)
	                		.append("Notch\" /></div>")
	                		.toString();
	                highlightStrt = "<strong>";
	                highlightEnd = "</strong>";
	            } else {
	            	highlightStrtTrans = new StringBuffer()
	        							.append("<div class=\"hpUnselectedTab\"><img src=\"images/unselectedTabNotch")
	        							.append(m_leftAlign)
	        							.append(".png\" alt=\"\" class=\"tabLeftNotch\" />")
	        							.append("")
	        							.toString();
	            	highlightCls = "hpUnSelectedTabLabel";
	                highlightEndTrans = new StringBuffer()
	                					.append("<img src=\"images/unselectedTabNotch")
	                					.append(m_rightAlign)
	                					.append(".png\" alt=\"\" class=\"tab")
	                					.append(m_rightAlign)
	                					.append("Notch\" /></div>")
	                					.toString();
	            	highlightStrt = "";
	                highlightEnd = "";
	            }
	            // Advanced tabs link to the category's contentURL under the controller path
	            // instead of the link built above.
	            if(tabType != null && tabType.equals("advanced")){
            	StringBuffer advancedURLBuf = new StringBuffer(m_baseServerURI)
		            	  .append("/")
		                  .append("controller");
	            	String advURL = (String)((CategoryAttribute)(m_layoutAttrib.getElement( iVal.toString()))).getElement("contentURL");
	            	// A slash is inserted only when contentURL lacks one. For example, "x/y" and
	            	// "/x/y" both give base/controller/x/y.
	            	if(!advURL.startsWith("/")){
	            		advancedURLBuf.append("/");
	            	}
	            	advancedURLBuf.append(advURL);
	    			 Attribute devLangAttr = 
	    				 (Attribute)m_currentDevice.getElement("DeviceLanguageAttribute");
	    				
	    	    	 // The "$$ThisDevice$$" placeholder is replaced with the device address, and
	    	    	 // special characters are converted, only when the device has a
	    	    	 // DeviceLanguageAttribute.
	    	    	 if(devLangAttr != null){
	    	    		 m_uiUtilities.replaceString(advancedURLBuf,"$$ThisDevice$$",
	    					(String)m_currentDevice.getElement("address"));
	    				m_uiUtilities.convertSpecialCharacters(advancedURLBuf);
                	}
	    	    	 
	    	    	 
            		// The strong tags chosen above wrap the advanced tab's label too, so a
            		// selected advanced tab is shown in bold.
            		writeAdvancedTab("80",	"images/Advanced_tab_"+m_leftAlign+".gif", 
                			"images/Advanced_tab_middle.gif","images/Advanced_tab_"+m_rightAlign+".gif",advancedURLBuf.toString(),
                			 renFlags,theLabel,theToolTip,highlightStrt,highlightEnd);
	            }else {
	            	writeDefaultTab(computedWidth,highlightStrtTrans,highlightCls, highlightEndTrans,tabRef.toString(),renFlags,
	            			theLabel,theToolTip,highlightStrt,highlightEnd);
	            }
	      }//end of for
	        // Closes the tab div, cell and row opened before the loop.
	        pageContext.getOut().println("</div></td></tr>");
        
        // After the tabs come an extender row and a transition row. The curve image is named after
        // the text direction, for example toolboxCurveTransition1_rtl.png.
        pageContext.getOut().println("  <tr>");
        pageContext.getOut().println("    <td colspan=\"3\" class=\"hpTabExtender\">");
        pageContext.getOut().println("      <div class=\"hpTabExtender\">&nbsp;</div>");
        pageContext.getOut().println("    </td>");
        pageContext.getOut().println("  </tr>");

        pageContext.getOut().println("    <tr> ");
        pageContext.getOut().println("      <td> ");
        pageContext.getOut().println("        <table cellpadding=\"0\" border=\"0\" cellspacing=\"0\">");
        pageContext.getOut().println("          <tr> ");
        pageContext.getOut().println("            <td class=\"hpToolboxTransitionSpacer\">");
        pageContext.getOut().println("              <div class=\"hpToolboxTransitionSpacer\">&nbsp;</div>");
        pageContext.getOut().println("            </td>");
        pageContext.getOut().println("            <td class=\"hpToolboxTransitionImage\" align=\"left\" valign=\"top\"> ");
        pageContext.getOut().println(new StringBuffer()
    			  							 .append("              <div class=\"hpToolboxTransitionImage\"><img src=\"images/toolboxCurveTransition1_")
    			  							 .append(m_textDirection)
    			  							 .append(".png\" alt=\"\" /></div>")
    			  							 .toString());
        pageContext.getOut().println("            </td>");
        pageContext.getOut().println("            <td class=\"hpToolboxTransitionBlank\">");
        pageContext.getOut().println("              <div class=\"hpToolboxTransitionBlank\"></div>");
        pageContext.getOut().println("            </td>");
        pageContext.getOut().println("          </tr>");
        pageContext.getOut().println("        </table>");
        pageContext.getOut().println("      </td>");
        pageContext.getOut().println("    </tr>");
           pageContext.getOut().println("</table>");
           //write out the position buttons.
        CategoryAttribute selectedCategoryAttrib = ((CategoryAttribute)m_layoutAttrib.getElement( m_selectedCategory.toString()));
        pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"160\" bgcolor=\"#CCCCFF\" summary=\"Information category menu options\">");
        //If there are positions: write them, otherwise write a single button.
        Integer numPos = selectedCategoryAttrib.getNumPositions();
        // A category with positions gets a button per position; one without positions gets only
        // the lower button bar, whose style depends on how its content is processed.
        if(numPos.intValue() > 0) {
        	wp.writePositionButtons(selectedCategoryAttrib,m_language,m_altContentURLParam,m_baseServerURI);
		} else { 
			if(m_altContentURLParam !=null) {
				m_contentURL = m_altContentURLParam;
			}else {
				m_contentURL = (String)selectedCategoryAttrib.getElement("contentURL");
			}
			int contentProcessType = m_uiUtilities.howIsContentToBeProcessed(selectedCategoryAttrib);
			wp.writeLowerPositionButtonBar(contentProcessType);
        }
        }
        catch( Exception e2 )
        {      
        	// Any exception ends the writing at that point, so the page may hold half-written
        	// table markup; the exception is only logged.
        	DebugOutput.println( "DeviceContentTag - Exception writing Device Content category tabs:  " + e2.toString(), 1 );
        	LogFile.msg( "DeviceContentTag - Exception writing Device Content category tabs: " + e2.getMessage() );
        }        
    }
    
    /**
     * Prints the opening markup, then an anchor of class cls around the label pointing at href,
     * then the closing markup on one line. Output errors are logged, not thrown.
     */
    private void writeDefaultTab(String width,String beforeImage,String cls,String  afterImage,String href
    		,String renFlags,String label,String toolTip,String hdrTagBefore, String hdrTagAfter) {
    	try{
		    	pageContext.getOut().print(beforeImage);
		    	pageContext.getOut().print(new StringBuffer().append("<a class=\"")
				        .append(cls)
				        .append("\" href=\"")
				        .append(href).append("\">")
				        .append(label)
				        .append("</a>")
				        .toString());
		    	pageContext.getOut().println(afterImage);  
	    	}
	    	catch(Exception e) {
	    		DebugOutput.println( "Exception writing Default Tab: " + e.getMessage(), 1 );
	    		LogFile.msg( "Exception writing writing Default Tab: " + e.getMessage() );
	    	}
    }
    
    
    /**
     * Writes an hpAdvancedLink div holding an anchor that opens href in a new window. The tooltip
     * is the anchor's title, and the label sits in a font element wrapped by the given header
     * tags. Errors are logged, not thrown.
     */
    private void writeAdvancedTab(String width,String beforeImage,String cls,String  afterImage,String href
    		,String renFlags,String label,String toolTip,String hdrTagBefore, String hdrTagAfter) {
    	try{
	         pageContext.getOut().print("<div class=\"hpAdvancedLink\">");
	         pageContext.getOut().print(new StringBuffer().append("<a href=\"")
	        		 	.append(href)
	        		 	.append("\"")
	        		 	.append(" target=\"_blank\" ")
        		 		.append(" ")
        		 		.toString());
	        		 	
	  		 pageContext.getOut().print(new StringBuffer().append("title =\"")
	  				 .append(toolTip)
	  				 .append("\"").append(">")
	  				 .append(hdrTagBefore)
	  				 .append("<font face=\"Helvetica,Arial\" size=\"3\">")
	  				 .append(label)
	  				 .append("</font>")
		  			 .append(hdrTagAfter)
		  			 .append("</a>")
					 .toString());
	         pageContext.getOut().println("</div>");
    	}
    	catch(Exception e) {
    		 DebugOutput.println( "Exception writing Advanced Tab: " + e.getMessage(), 1 );
    		 LogFile.msg( "Exception writing Advanced Tab: " + e.getMessage() );
    	}
    }
    
         
}
