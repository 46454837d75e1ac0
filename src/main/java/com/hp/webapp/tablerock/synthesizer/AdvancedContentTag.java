/*
 * Renders the Advanced page for one device as a JSP tag. doStartTag reads the request parameters
 * advDevice, cat, pos, menu and altContent, plus the session objects DeviceManager, GlobalStrings
 * and textDirection, and then takes one of two paths. If there is no "deviceResponse" request
 * attribute, it finds the XML URL of the selected position or menu, stores it and related values
 * as page attributes, and evaluates the tag body. Otherwise it stores the selection in fields and
 * calls writeCategoryTabs, which writes the category tab row, an optional network link and the
 * selected category's position buttons. Failures either include an error page or are logged, and
 * the body is then skipped.
 */
package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.MenuAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.UIConfig;
import com.hp.webapp.tablerock.UIUtilities;
import com.hp.webapp.tablerock.UIWritePositionButtons;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagSupport;

// The layout tag is primarily used to provide content layout (categories, and their Position attributes),
// that are divided up into sub-categories.
public class AdvancedContentTag extends TagSupport implements IHWEPConstants, IDevKitConstants {

    /**
     * Read from the session in doStartTag; used as the prefix of toggle-button links and passed on
     * to writePositionButtons.
     */
    private String              m_baseServerURI;
    private String          m_baseProductURI;
    private String m_base;
    private String          m_baseDeviceURI;
    private Device              m_currentDevice;
    /**
     * Key for DeviceEnumerator.getDevice; comes from the advDevice request parameter.
     */
    private String              m_devName; // name of device whose layout we will be building
    private String              m_address; // network name or IP of device
    private LayoutAttribute     m_synthesizerAttrib;
    private Attribute           m_languageAttribute;
    private String              m_layout;

    /**
     * These three are set only on the path with a device response, just before writeCategoryTabs
     * runs and reads them.
     */
    private Integer				m_selectedCategory = null;
    private Integer				m_selectedPosition = null;
    private MenuSelection		m_selectedMenu = null;
    /**
     * When a menu parameter is given, the Vector is created with an initial capacity equal to the
     * number of menu levels, but it starts empty; it is handed to UIWritePositionButtons.
     */
    private Vector				m_verticalLineDraw = null;

    private String              m_contentURL; // holds the url of the content we are displaying
    /**
     * Used only when the selected category has no positions; when set, it replaces the category's
     * contentURL.
     */
    private String m_altContentURLParam = null; // holds the alternate content url request parameter
    private StringFactory       m_sf;
    private String              m_language;
    private String          m_connectionType;

    private UIUtilities   m_uiUtilities = new UIUtilities();

   /**
    * Default direction and alignment; doStartTag overwrites all three from the session value on
    * every call.
    */
   private String m_textDirection = "ltr";
   private String m_leftAlign = "Left";
   private String m_rightAlign = "Right";


    // doStartTag() is called before the content in the body section of the tag where this tab
    // is started. Done during the writing of the tag start.
    public int doStartTag() {
       // Stays SKIP_BODY unless the path without a device response reaches its end; the
       // tab-writing path and every error path skip the body.
       int rc = TagSupport.SKIP_BODY;
       // A lookup failure for this name surfaces as the EnumerationException handled by the outer
       // catch.
       m_devName = super.pageContext.getRequest().getParameter("advDevice");

       try {

            m_baseServerURI = (String) super.pageContext.getSession().getAttribute("baseServerURI");

            // The session-scoped DeviceEnumerator maps a device name to its Device and its element
            // map (address, baseDeviceURI, SynthesizerAttribute, etc.).
            DeviceEnumerator de = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = de.getDevice(m_devName);
            m_address = (String)m_currentDevice.getElement("address");
            m_baseDeviceURI = (String)m_currentDevice.getElement("baseDeviceURI");
            // For "rtl" the left and right image suffixes are swapped, so the selected tab's left
            // edge uses selectedTabNotchRight.png with class tabRightNotch; any other value keeps
            // the Left/Right order.
            m_textDirection = (String)super.pageContext.getSession().getAttribute("textDirection");
            if(m_textDirection.equals("rtl")){
                 m_leftAlign = "Right";
                 m_rightAlign = "Left";
            }
            else {
                 m_leftAlign = "Left";
                 m_rightAlign = "Right";
            }

            // passed parameters
            String l_selectedCategory = super.pageContext.getRequest().getParameter("cat");
            // cat and pos are string keys into the layout; the tab path parses them as integers,
            // while the other path uses them directly as element names.
            String l_selectedPosition = super.pageContext.getRequest().getParameter("pos");
            String l_menuSelection = super.pageContext.getRequest().getParameter("menu");
            // the menu selection can be the string "null", in which dont want to create a menu selection
            if ( (l_menuSelection != null) && (l_menuSelection.equals("null") ) )
                l_menuSelection = null;

            // Reset here so that a call with no menu parameter does not reuse values left in the
            // fields by an earlier call.
            MenuSelection l_tempMenu = null;
            m_verticalLineDraw = null;
            // don't create a MenuSelection unless we were passed something
            if (l_menuSelection != null) {
                // Parses dot-separated levels, e.g. "1.2" becomes the levels [1, 2].
                l_tempMenu = new MenuSelection(l_menuSelection);
                // vector to hold count boolean values indicating if menu draw vertical line (not for top level)
                m_verticalLineDraw = new Vector(l_tempMenu.count());

            }
            // alternate content URL, passed as a request parameter
            m_altContentURLParam = super.pageContext.getRequest().getParameter("altContent");

            // device response stored as a request attribute
            m_languageAttribute = (Attribute) super.pageContext.getRequest().getAttribute("deviceResponse");

            // Any exception in either branch, including a missing element or a failed cast or
            // parse, leads to the res_err_v2 error page for this device.
            try {
                    // No language attribute - go directly to printer software for response

                    if (m_languageAttribute == null) {

                        // grab the synthesizer attribute
                        m_synthesizerAttrib = (LayoutAttribute) m_currentDevice.getElement("SynthesizerAttribute");
                        // Unlike the tab path, no default of "0" is applied here, so the cat and
                        // pos parameters must name existing elements.
                        Attribute selectedCategory = (CategoryAttribute)m_synthesizerAttrib.getElement(l_selectedCategory);
                        Attribute selectedPosition = (PositionAttribute)selectedCategory.getElement(l_selectedPosition);
                        String redirectXMLURL = null;
                        String urlType = null;
                        String redirectJPGURL = null;
                        MenuAttribute selectedMenu = null;
                        // MenuSelection.toString joins levels with "-", so menu=1.2 looks up the
                        // element "1-2" under the selected position.
                        if (l_tempMenu != null)
                            selectedMenu = (MenuAttribute)selectedPosition.getElement(l_tempMenu.toString());
                        // If a menu was requested but not found, the position's own xmlURL and
                        // urlType are used instead.
                        if ( (l_tempMenu != null) && (selectedMenu != null) ){
                            redirectXMLURL = (String) selectedMenu.getElement("xmlURL");
                            urlType = (String) selectedMenu.getElement("urlType");
                        }
                        else {
                            redirectXMLURL = (String) selectedPosition.getElement("xmlURL");
                            urlType = (String) selectedPosition.getElement("urlType");
                            // Only the position fallback turns a missing xmlURL into an empty
                            // string; a found menu's null xmlURL stays null.
                            if (redirectXMLURL == null) {
                                redirectXMLURL = "";
                            }

                        }
                        // Page-scope attributes are what the included tag body reads to build its
                        // request to the device.
                        super.pageContext.setAttribute("devRequest", redirectXMLURL);
                        // Neither the menu nor the position gave a type, so GET_POST is the
                        // default.
                        if (urlType == null)
                            urlType = "GET_POST";
                        super.pageContext.setAttribute("urlType",urlType);
                        super.pageContext.setAttribute("Controller", "servlet.controller");
                        super.pageContext.setAttribute("baseProductURI",(String) m_currentDevice.getElement("baseProductURI"));
                        super.pageContext.setAttribute("baseServerURI",(String) super.pageContext.getSession().getAttribute("baseServerURI"));

                        rc = TagSupport.EVAL_BODY_INCLUDE;

                    }
                    else {
                        // grab a GlobalString class from the session
                        m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
                        // Kept for writeCategoryTabs, which passes it to writePositionButtons.
                        m_language = m_sf.getLanguage();

                        // grab the synthesizer attribute
                        m_synthesizerAttrib = (LayoutAttribute) m_currentDevice.getElement("SynthesizerAttribute");

                        // Without a synthesizer attribute an error page is included instead.
                        if (m_synthesizerAttrib != null) {

                            // Requested a null category, set category to 0
                            if ( (l_selectedCategory == null) ||
                                 (l_selectedPosition == null) ) {
                                // Both parameters are reset when either one is missing; for
                                // example cat=3 with no pos gives category 0, position 0.
                                l_selectedCategory = "0";
                                l_selectedPosition = "0";
                            }

                            // don't create a MenuSelection unless we were passed something
                            if (l_menuSelection == null)
                                l_tempMenu = null;

                            // A non-numeric cat or pos throws NumberFormatException here, which
                            // the inner catch turns into the res_err_v2 page.
                            m_selectedCategory = (new Integer(l_selectedCategory));
                            m_selectedPosition = (new Integer(l_selectedPosition));
                            // Null when no menu parameter was given or when it was the string
                            // "null".
                            m_selectedMenu = l_tempMenu;

                            //Initialize the Category base URI
                            m_baseProductURI = (String)m_currentDevice.getElement("baseProductURI");

                            // grab the connection type information
                            m_connectionType = (String)m_currentDevice.getElement("Connection");
                            // Logged at debug level 3; writeCategoryTabs later calls startsWith on
                            // this value to decide whether to add the network link.
                            DebugOutput.println("AdvancedContentTag:  Connection Type: " + m_connectionType, 3);


                            // Called before the tabs, so whatever it writes comes ahead of the tab
                            // table in the output.
                            m_uiUtilities.writeJavaScriptLinkToAlternateContent(
                                super.pageContext,
                                m_currentDevice,
                                m_selectedCategory,
                                m_selectedPosition,
                                "Advanced.jsp",
                                "",
                                "");
                            // Depends on m_selectedCategory, m_selectedPosition, m_selectedMenu,
                            // m_sf, m_language, m_baseProductURI and m_connectionType, all set
                            // above in this call.
                            this.writeCategoryTabs();
                        }
                        else {
                            // A device without a SynthesizerAttribute gets an error page that
                            // carries the message key and the device address as query parameters.
                            super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
                              "message" + "=" + "res_err_no_device_language_attrib" + "&" +
                             "device" + "=" + m_currentDevice.getElement("address"));

                        }
                    }

            }
            catch (Exception e) {
                // An exception from the error-page include itself is discarded, so the tag writes
                // nothing further and returns SKIP_BODY.
                try {
                super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
                              "message" + "=" + "res_err_v2" + "&" +
                             "device" + "=" + m_currentDevice.getElement("address"));
                }
                catch (Exception f) {
                }
            }
       }
       catch (EnumerationException e) {
           // No device was resolved, so this error page carries no device parameter, only the
           // res_err_v1 key.
           LogFile.msg("AdvancedContentTag " + e.toString());
            try {
                super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
                   "message" + "=" + "res_err_v1");
            }
            catch (Exception f) {
            }
       }
        // EVAL_BODY_INCLUDE only on the path without a device response; SKIP_BODY otherwise.
        return rc;
    }

    /**
     * The body runs only on the path without a device response, so this is reached only on that
     * path.
     */
    public int doAfterBody() {

        return TagSupport.SKIP_PAGE;
    }

    /**
     * Writes two tables in sequence: the first has the tab row, the optional network link, an
     * extender row and a transition row; the second has either the selected category's position
     * buttons or its lower button bar. Any exception is logged and swallowed, and whatever HTML
     * was already printed stays in the output.
     */
    private void writeCategoryTabs() {

        m_synthesizerAttrib.getNameIterator(null);
        // Categories are looked up by the string keys "0" to numCategories-1, so the layout must
        // number its categories that way.
        Integer numCategories = m_synthesizerAttrib.getNumCategories();

        String transitionLeft = "";
        String transitionRight = "";
        String tabClassLabelBegin = "";
        Attribute categoryAttrib = null;
        String title = null;
        String description = null;
        String tabType = null;
        String categoryLabel = null;
        String categoryDescription = null;
        // optional element deciding whether the UI configuration attribute is consulted
        Boolean useUIConfig = (Boolean)m_currentDevice.getElement("useUIConfig");

        // Built once before any output and carries the current category, position and menu, so the
        // buttons can mark the active entry.
        UIWritePositionButtons positionButtons = new UIWritePositionButtons(super.pageContext,
                                                                    m_languageAttribute,
                                                                    m_sf,
                                                                    m_selectedCategory,
                                                                    m_selectedPosition,
                                                                    m_baseProductURI,
                                                                    m_currentDevice,
                                                                    m_selectedMenu,
                                                                    m_verticalLineDraw
                                                                                        );

        try {

            // Begin Tabs
            super.pageContext.getOut().println("<!-- Category Tabs -->");
            super.pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\"><tr><td colspan=\"3\" nowrap><div style=\"padding-left: 4px;\">");

            for (int i = 0; i < numCategories.intValue(); i++) {

                // The loop index is turned into the element key, e.g. i=2 looks up category "2".
                Integer categoryNumber = new Integer(i);
                categoryAttrib = (CategoryAttribute)m_synthesizerAttrib.getElement(categoryNumber.toString());
                title = (String) categoryAttrib.getElement("title");
                description = (String) categoryAttrib.getElement("description");
                tabType = (String) categoryAttrib.getElement("tabType");

                // the string factory may be null
                if (m_sf != null) {
                    categoryLabel = m_sf.getString(title);
                    categoryDescription = m_sf.getString(description);
                }
                // A category with no title element shows a fixed placeholder and an empty tooltip.
                if (title == null) {
                    title = "No Category Title Provided";
                    description = "";
                }
                // A localized label replaces the raw key only when the lookup found one; otherwise
                // the key itself is shown.
                if (categoryLabel != null)
                    title = categoryLabel.toString();
                if (categoryDescription != null)
                    description = categoryDescription.toString();


                // A toggle_button tab ignores its own category index and always links to category
                // 0, position 0 of the device's LayoutAttribute; with baseServerURI "/app",
                // servlet "S", address "dev1" and JSP "J.jsp" the link is
                // /app/controller/S/dev1/J.jsp?device=dev1&cat=0&pos=0.
                if ( (tabType != null) && (tabType.equals("toggle_button")) ){

                    // Category 0, position 0 of the layout attribute are hard-coded here.
                    Attribute layoutAttribute = (LayoutAttribute) m_currentDevice.getElement("LayoutAttribute");
                    Attribute categoryA = (CategoryAttribute)layoutAttribute.getElement("0");
                    Attribute positionAttribute = (PositionAttribute)categoryA.getElement("0");

                    String servlet = (String)positionAttribute.getElement("servlet");
                    String jsp = (String)positionAttribute.getElement("JSP");

                    String destinationAdd = m_baseServerURI + "/" + "controller" + "/" + servlet + "/" +
                        m_address + "/" + jsp + "?" +
                        "device" +
                        "=" + m_address + "&" +
                        "cat" + "=" + "0" + "&" +
                        "pos" + "=" + "0";

                   this.writeToggleButtonTab(title, destinationAdd, description);
                }
                else {

                    String destination = "";
                    // Only the tab whose index equals the selected category gets the selected
                    // style with notch and transition images; the others get the plain notch
                    // images.
                    if (i == m_selectedCategory.intValue()) {

                        transitionLeft = "<div class=\"hpSelectedTab\"><img src=\"images/selectedTabNotch" + m_leftAlign + ".png\" alt=\"\" class=\"tab" + m_leftAlign + "Notch\" />" +
                            "<img src=\"images/selectedTabTransition" + m_leftAlign + ".png\" style=\"vertical-align: bottom; position: relative; left: -10px; top: 1px;\" alt=\"\" />";
                        tabClassLabelBegin = "hpSelectedTabLabel";
                        transitionRight = "<img src=\"images/selectedTabTransition" + m_rightAlign + ".png\" style=\"vertical-align: bottom; position: relative; left: 10px; top: 1px;\" alt=\"\" />" +
                                "<img src=\"images/selectedTabNotch" + m_rightAlign + ".png\" alt=\"\" class=\"tab" + m_rightAlign + "Notch\" /></div>";
                    }
                    else {
                         transitionLeft = "<div class=\"hpUnselectedTab\"><img src=\"images/unselectedTabNotch" + m_leftAlign + ".png\" alt=\"\" class=\"tabLeftNotch\" />" + "";
                        tabClassLabelBegin = "hpUnSelectedTabLabel";
                        transitionRight = "<img src=\"images/unselectedTabNotch" + m_rightAlign + ".png\" alt=\"\" class=\"tab" + m_rightAlign + "Notch\" /></div>";
                    }


                    // Clicking a tab reloads Advanced.jsp for that category and resets position
                    // and menu to 0; for i=2 and address dev1 this gives
                    // servlet.controller?synthesizer=Advanced.jsp&advDevice=dev1&cat=2&pos=0&menu=0.
                    destination = "servlet.controller" + "?" +
                        "synthesizer" +
                        "=" + "Advanced.jsp" + "&" +
                        "advDevice" +
                        "=" + m_currentDevice.getElement("address") + "&"
                        + "cat" + "=" + String.valueOf(i) + "&"
                        + "pos" + "=" + String.valueOf(0) + "&"
                        + "menu" + "=" + String.valueOf(0);

                    // The left part opens the tab's div and the right part closes it, so the three
                    // prints must stay in this order.
                    super.pageContext.getOut().print(transitionLeft);
                    super.pageContext.getOut().print("<a class=\"" + tabClassLabelBegin + "\" href=\"" + destination + "\">" + title + "</a>");
                    super.pageContext.getOut().println(transitionRight);
                }

            }
             // write the network link specific details
            if (m_connectionType.startsWith("Network")) {

                // startsWith matches "NetworkEX" as well as any other value beginning with
                // "Network"; the value must not be null here.
                DebugOutput.println("AdvancedContentTag:  NETWORK Connection Detected. Inserting Network Link.", 3);

                // default values
                String size = "80";
                // Tab-style defaults, replaced by button images when the UI configuration sets
                // networkLinkFormat to "button".
                String leftImage = "images/Advanced_tab_left.gif";
                String middleImage = "images/Advanced_tab_middle.gif";
                String rightImage = "images/Advanced_tab_right.gif";


                // The UI configuration is read only when the device explicitly sets useUIConfig to
                // true.
                if (useUIConfig != null && useUIConfig == true) {
                    // grab UI configuration elements
                    UIConfig uiConfig = (UIConfig)m_currentDevice.getElement("UIConfigurationAttribute");
                    // retrieve the layout for the JetDirect link
                    String networkLinkFormat = uiConfig.getConfigurationValue("networkLinkFormat");
                    if ( (networkLinkFormat != null) && (networkLinkFormat.equals("button")) ){
                        size = "3";
                        leftImage = "images/Button_left.gif";
                        middleImage = "images/Button_middle.gif";
                        rightImage = "images/Button_right.gif";
                    }
                }

                // NetworkEX links to the device root, other network connections to the JetDirect page
                String addressType = "";
                String address = (String)m_currentDevice.getElement("address");
                StringBuffer destinationURL = null;
                if (m_connectionType.compareTo("NetworkEX") == 0) {
                    destinationURL = new StringBuffer().append("http://").append(address).append("/");
                }
                else {
                    destinationURL = new StringBuffer().append("http://").append(address).append("/hp/jetdirect");
                }
                // The link label and tooltip come from string resources, not from the layout.
                String tabLabel = m_sf.getString("res_cat_network_title");
                String tabDescription = m_sf.getString("res_cat_network_descr");

                // The target attribute opens the device page in a new window; the empty
                // addressType is passed as both prefix and suffix.
                writeAdvancedTab(size, leftImage, middleImage, rightImage, destinationURL.toString(), " target=\"_blank\" ", tabLabel, tabDescription, addressType, addressType);
            }

            // End Tabs
            super.pageContext.getOut().println("</div></td></tr>");
            // After the tab row closes, an extender row and a transition row follow, built from
            // CSS classes and images.
            super.pageContext.getOut().println("  <tr>");
            super.pageContext.getOut().println("    <td colspan=\"3\" class=\"hpToolboxAdvTabExtender\">");
            super.pageContext.getOut().println("      <div class=\"hpToolboxAdvTabExtender\">&nbsp;</div>");
            super.pageContext.getOut().println("    </td>");
            super.pageContext.getOut().println("  </tr>");
            super.pageContext.getOut().println("    <tr> ");
            super.pageContext.getOut().println("      <td> ");
            super.pageContext.getOut().println("        <table cellpadding=\"0\" border=\"0\" cellspacing=\"0\">");
            super.pageContext.getOut().println("          <tr> ");
            super.pageContext.getOut().println("            <td class=\"hpToolboxAdvTransitionSpacer\">");
            super.pageContext.getOut().println("              <div class=\"hpToolboxAdvTransitionSpacer\">&nbsp;</div>");
            super.pageContext.getOut().println("            </td>");
            super.pageContext.getOut().println("            <td class=\"hpToolboxTransitionImage\" align=\"left\" valign=\"top\"> ");
            // The image name includes the text direction, e.g. toolboxAdvCurveTransition1_rtl.png
            // for right-to-left pages.
            super.pageContext.getOut().println("              <div class=\"hpToolboxTransitionImage\"><img src=\"images/toolboxAdvCurveTransition1_" + m_textDirection + ".png\" alt=\"\" /></div>");
            super.pageContext.getOut().println("            </td>");
            super.pageContext.getOut().println("            <td class=\"hpToolboxTransitionBlank\">");
            super.pageContext.getOut().println("              <div class=\"hpToolboxTransitionBlank\"></div>");
            super.pageContext.getOut().println("            </td>");
            super.pageContext.getOut().println("          </tr>");
            super.pageContext.getOut().println("        </table>");
            super.pageContext.getOut().println("      </td>");
            super.pageContext.getOut().println("    </tr>");
            // The tab table is closed before the button table starts, so the two tables sit one
            // after the other.
            super.pageContext.getOut().println("</table>");

            // Get the selected category attribute. We will use this with the position buttons to
            // determine which category they should be in.
            CategoryAttribute categorySelected = (CategoryAttribute)m_synthesizerAttrib.getElement(m_selectedCategory.toString());


            // The button table is a fixed 160 pixels wide.
            super.pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"160\" bgcolor=\"#FFCC66\" summary=\"Information category menu options\">");

            // if there are positions for this category write them.
            if (categorySelected.getNumPositions().intValue() > 0)
                positionButtons.writePositionButtons(categorySelected, m_language, m_altContentURLParam, m_baseServerURI);

            // otherwise, write the lower button bar for the category content
            else {

                // if parameter "altContentURLParam" is set, then write out the alternate content
                if (m_altContentURLParam != null)
                    m_contentURL = m_altContentURLParam;
                else
                    m_contentURL = (String)categorySelected.getElement("contentURL");
                // The bar's layout comes from howIsContentToBeProcessed on the category; the
                // m_contentURL chosen just above (altContent first, else the category's
                // contentURL) is only stored in the field.
                positionButtons.writeLowerPositionButtonBar(m_uiUtilities.howIsContentToBeProcessed(categorySelected));
            }
        }
        catch (Exception e) {
            // Logged at debug level 1 and to the log file; the caller carries on as if the tabs
            // were written.
            String logMessage = "Exception writing Advanced Content category tabs: " + e.getMessage();
            DebugOutput.println(logMessage, 1);
            LogFile.msg(logMessage);
        }
    }

    /**
     * Only destinationURL, urlTarget, tabName and description end up in the output, as one anchor
     * inside an hpNetworkLink div.
     */
    private void writeAdvancedTab(String size,
                                    String leftImage,
                                    String middleImage,
                                    String rightImage,
                                    String destinationURL,
                                    String urlTarget,
                                    String tabName,
                                    String description,
                                    String tabPrefix,
                                    String tabSuffix) {

        try {
            // urlTarget is placed inside the anchor tag as written, so it must carry its own
            // leading and trailing spaces.
            super.pageContext.getOut().print("<div class=\"hpNetworkLink\">");

            // draw the link
            super.pageContext.getOut().println("<a href=\"" + destinationURL + "\" " + urlTarget + "" +
                "style=\"text-decoration: none; color: rgb(0,0,0)\"" + "title =\"" + description + "\">" +
                tabName + "</a></div>");
        }
        catch (Exception e) {
            String logMessage = "Exception writing Advanced Tab: " + e.getMessage();
            DebugOutput.println(logMessage, 1);
            LogFile.msg(logMessage);
        }
    }

    // for determining the type of connection for the selected device; always reports a network connection
    private String determineConnectionType() {
        return "NETWORK";
    }

    private boolean isIPAddress(String address) {

        int value = 0;
        boolean isValidIPAddress = true;
        Integer intValue = null;
        StringTokenizer st = new StringTokenizer(address, ".");
        String intVal = null;
        // The token count is checked before any parsing, so a wrong count returns false without
        // logging.
        if (st.countTokens() == 4) {
            while (st.hasMoreTokens()) {
                intVal = st.nextToken();
                try {

                    intValue = new Integer(intVal);
                    if ( (intValue.intValue() >= 0) &&
                         (intValue.intValue() <= 255) ) {
                    }
                    else {
                        // The loop keeps going after a failure, but once the flag is false it
                        // never becomes true again.
                        isValidIPAddress = false;
                    }
                }
                catch (Exception e) {
                    isValidIPAddress = false;
                    LogFile.msg("isIPAddress: " + e.getMessage());
                }
            }

        }
        else {
            isValidIPAddress = false;
        }
        return isValidIPAddress;
    }

    /**
     * Writes six table cells in order: a spacer, the left button image, padding, the centered
     * link, padding, and the right button image, all using the fixed 3-pixel button images.
     */
    private void writeToggleButtonTab(String tabName, String destinationAdd, String description) {

        try {
            super.pageContext.getOut().print("<td width=\"25\" align=\"center\" background=\"images/Tab_extender_right.gif\" nowrap>&nbsp;&nbsp;&nbsp;</td>");
            String size = "3";
            String leftImage = "images/Button_left.gif";
            String middleImage = "images/Button_middle.gif";
            String rightImage = "images/Button_right.gif";

            // Draw left part of tab
            super.pageContext.getOut().print("<td><img border=\"0\" src=\"" + leftImage + "\" height=\"22\" width=\"" + size +"\" align=\"top\"></td>");

            // Draw middle part of tab
            // draw spaces before text
            super.pageContext.getOut().print("<td background=\"" + middleImage + "\" nowrap>");
            super.pageContext.getOut().print("&nbsp;&nbsp;&nbsp;</td>");
            // draw the link
            super.pageContext.getOut().print("<td align=\"center\" background=\"" + middleImage + "\" nowrap> <a href=\"");
            // draw the URL contents
            super.pageContext.getOut().print(destinationAdd + "\" ");
            super.pageContext.getOut().print("style=\"text-decoration: none; color: rgb(0,0,0)\"");
            // The description goes into the title attribute as given, with no escaping.
            super.pageContext.getOut().print("title =\"" + description + "\">");
            super.pageContext.getOut().print("<font face=\"Helvetica,Arial\" size=\"3\">" + tabName + "</font>");
            super.pageContext.getOut().print("</a></td>");
            // draw spaces after text
            super.pageContext.getOut().print("<td background=\"" + middleImage + "\" nowrap>");
            super.pageContext.getOut().print("&nbsp;&nbsp;&nbsp;</td>");

            super.pageContext.getOut().print("<td><img border=\"0\" src=\"" + rightImage + "\" height=\"22\" width=\"" + size +"\" align=\"top\"></td>");

        }
        catch (Exception e) {
            // Logged at debug level 0 as well as to the log file; the cells printed before the
            // failure remain.
            DebugOutput.println("Exception writing ToggleButton Tab: " + e.getMessage(), 0);
            LogFile.msg("Exception writing ToggleButton Tab: " + e.getMessage());
        }
    }

}
