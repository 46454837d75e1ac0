/*
 * Renders one fax log entry as HTML from a JSP tag. The device address comes from the "device"
 * request parameter, or "advDevice" when that is absent, and the device is looked up through the
 * session's "DeviceManager". The entry is read from the request attribute "faxLogEntryResponse",
 * and the display strings come from the session's "GlobalStrings". Output is written in a fixed
 * order: a details table, a button that opens the entry's PDF, and then a grid of page thumbnails
 * three to a row. The write methods share the fields set in doStartTag and initializeVariables, so
 * they only work after those have run. Most write errors are logged and swallowed, so a page can
 * be only partly written.
 */
package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.ToolboxUtilities;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/*
 *  Displays the fax thumbnails for a selected fax log entry.
 */

public class FaxViewerTag extends TagSupport implements IHWEPConstants,
                                                        IDevKitConstants,IFaxConstants
{
    // Variable used to store the entry selected by the user
    String faxLogID = null;

    // Internal variables
    private JspWriter m_writer = null;
    /**
     * Device address taken from the request, used only to look up m_currentDevice.
     */
    private String m_address = null;
    private Device m_currentDevice = null;
    private FaxLogEntry m_fle = null;
    private String m_pdfLink = null;
    private StringFactory m_sf = null;
    /**
     * Page count set in writeEntryInfo and read by writeThumbNailImages, so the thumbnails cannot
     * be written before the entry details.
     */
    private Integer m_pages = null;
    private DeviceStringMap m_dsm = null;

    /**
     * Tag attribute setter; writeEntryInfo shortens this value for display, and a null value makes
     * the whole rendering stop in doStartTag.
     */
    public void setFaxLogID(String faxLogID)
    {
        this.faxLogID = faxLogID;
    }

    /**
     * Catches all tags and invokes the different functions
     * that generate the HTML output.
     */
    public int doStartTag()
    {
        // Identify the fax log entry
        String address = super.pageContext.getRequest().getParameter("device");
        
        // The "advDevice" parameter is only consulted when "device" is absent.
        if( address == null)
            address = super.pageContext.getRequest().getParameter("advDevice");
        
        m_address = address;
        
        // Retrieve the device
        try
        {
            DeviceEnumerator de = ((DeviceEnumerator)
                                   super.pageContext.getSession().
                                   getAttribute("DeviceManager"));
            // get the current default device
            m_currentDevice = de.getDevice(m_address);
        }
        catch(EnumerationException ee)
        {
            // On enumeration failure the error page is included and nothing else is written.
            LogFile.msg("FaxViewer: " + ee.toString());
            try
            {
                String message = "res_err_v1";
                
                // The message key goes to the error page as a query parameter.
                super.pageContext.include("/" + "/ErrorPageInclude.jsp" +
                                          "?param=nouse" + "&" + "message"
                                          + "=" + message);
            }
            catch(Exception e)
            {
            }
            // On enumeration failure the tag body is skipped as well.
            return SKIP_BODY;
        }

        // Generate the output page
        try
        {
            // initializeVariables swallows its own exceptions, so the null check on m_fle is what
            // decides whether anything is rendered.
            initializeVariables();
            // ensure that we have a valid FLE
            if(m_fle == null)
            {
                throw new Exception("Fax Entry object is null.");
            }
            processFaxEntry();
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewer: " + e.toString());
            DebugOutput.println("FaxViewer: " + e.toString(),
                                5);
        }

        // Once the device is found, the body is included whether or not the entry could be rendered.
        return EVAL_BODY_INCLUDE;
    }


    /**
     * Fields are assigned in order, so an exception in one cast leaves every later field
     * unassigned.
     */
    private void initializeVariables()
    {
        try
        {
            m_writer = super.pageContext.getOut();
            m_sf = (StringFactory)super.pageContext.getSession().
                getAttribute("GlobalStrings");

            m_fle = (FaxLogEntry)super.pageContext.getRequest().
                getAttribute("faxLogEntryResponse");
            // A null m_currentDevice throws here and leaves m_dsm unset, which makes the result
            // lookup in writeEntryInfo fail.
            m_dsm = (DeviceStringMap)m_currentDevice.getElement("DeviceStringMap");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewer: " + e.toString());
            DebugOutput.println("FaxViewer: " + e.toString(),
                                5);
        }
    }


    /**
     * writeEntryInfo must run before writeThumbNailImages because it sets m_pages; the outer table
     * is closed before the thumbnail grid, so the grid is written after it as a separate table.
     */
    private void processFaxEntry()
    {
        writeBeginningHTML();
        writeEntryInfo();
        writePDFButton();
        writeEndingHTML();
        writeThumbNailImages();
    }

    private void writeBeginningHTML()
    {
        try
        {
            m_writer.println("<table width=\""+"100%"+"\">");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void writeEndingHTML()
    {
        try
        {


            m_writer.println("</table>");

        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    /**
     * The labels, ID, date and result are computed outside the try block, so an exception there,
     * such as a malformed date, goes up to doStartTag and stops all later writes.
     */
    private void writeEntryInfo()
    {
        String dateLabel  = null;
        String pagesLabel = null;
        String resultLabel = null;
        String resultText = null;
        String dateTime   = null;
        String jobLabel   = null;
        String faxLabel   = null;
        String faxLogIDString = null;

        // Date Label
        if(m_fle.getSentFaxFlag())
        {
            dateLabel = m_sf.getString("res_date_sent_col");
        }
        else
        {
            dateLabel = m_sf.getString("res_date_rec_col");
        }
        // Job Label
        jobLabel = m_sf.getString("res_Job_num_col");
        // Fax Number Label
        faxLabel = m_sf.getString("res_fax_num_col");
        // Pages label
        pagesLabel = m_sf.getString("res_num_pages_col");
        // Result Label
        resultLabel = m_sf.getString("res_result_col");

        // Job ID
        int faxLogIDLength = faxLogID.length();
        // Only the last five characters of the ID are shown, for example "1234567" becomes
        // "34567", while "123" stays "123".
        if (faxLogIDLength < 5)
        {
            faxLogIDString = faxLogID;
        }
        else
        {
            faxLogIDString = faxLogID.substring(faxLogIDLength-5);
        }

        // Pages
        m_pages = m_fle.getNumberOfPages();

        // Start time and date of fax
        String timeDate = m_fle.getTimeDate();
        // An empty time stamp is shown as an empty cell rather than being parsed.
        if(!timeDate.equals(""))
        {
            dateTime = formatDateTimeString(timeDate);
        }
        else
        {
            dateTime = "";
        }
        // Result
        resultText   = m_sf.getString(m_dsm.getString(m_fle.getResultCode()));


        // Values taken from the entry (date, ID, fax number) go through escapeHtml; the labels and
        // result text are written as they come from the string tables.
        try
        {
            m_writer.println("  <tr>");
            m_writer.println("    <td width=\"640\">");
            m_writer.println("      <table border=\"0\" cellspacing=\"5\">");
            m_writer.println("        <tr>");
            m_writer.println("          <td><font class=\"clf\">" +
                             dateLabel + "</font></td>");
            m_writer.println("          <td><font class=\"if\">" +
                             escapeHtml(dateTime) + "</font></td>");
            m_writer.println("        </tr>");
            m_writer.println("        <tr>");
            m_writer.println("          <td><font class=\"clf\">" +
                             jobLabel + "</font></td>");
            m_writer.println("          <td><font class=\"if\">" +
                             escapeHtml(faxLogIDString) + "</font></td>");
            m_writer.println("        </tr>");
            m_writer.println("        <tr>");
            m_writer.println("          <td><font class=\"clf\">" +
                             faxLabel + "</font></td>");
            m_writer.println("          <td><font class=\"if\">" +
                             escapeHtml(String.valueOf(m_fle.getFaxNumber())) +
                             "</font></td>");
            m_writer.println("        </tr>");
            m_writer.println("        <tr>");
            m_writer.println("          <td><font class=\"clf\">" +
                             pagesLabel + "</font></td>");
            m_writer.println("          <td><font class=\"if\">" +
                             m_pages.toString() + "</font></td>");
            m_writer.println("        </tr>");
            m_writer.println("        <tr>");
            m_writer.println("          <td><font class=\"clf\">" +
                             resultLabel + "</font></td>");
            m_writer.println("          <td><font class=\"if\">" +
                             resultText + "</font></td>");
            m_writer.println("        </tr>");
            m_writer.println("      </table>");
            m_writer.println("    </td>");
            m_writer.println("    <td>&nbsp;");
            m_writer.println("    </td>");
            m_writer.println("  </tr>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }


    /**
     * Looks for faxPage.pdf in the entry's file reference directory and turns it into an
     * application-relative URL for the button's launchNew call.
     */
    private void writePDFButton()
    {
        String label = null;
        String linkLabel = null;
        String helpLabel = null;
        StringBuffer linkURL;

        label = m_sf.getString("res_Button_Printable");
        helpLabel = m_sf.getString("res_ug_s019");
        linkLabel = m_sf.getString("res_ug_s020");

        StringBuffer pdfName = new StringBuffer("faxPage.pdf");
        // verify if the file
        // exist on the file system
        String pdfLink = verifyFile(new StringBuffer(m_fle.getFileReference()),
                                    pdfName);

        if (pdfLink != null)
        {
            linkURL = new StringBuffer(createAbsURL(pdfLink));
        }
        else
        {
            // When the PDF is missing, the placeholder image path becomes the link target.
            linkURL = new StringBuffer("images/question.gif");
        }

        try
        {
            m_writer.println("  <tr>");
            m_writer.println("    <td width=\"640\">");
            m_writer.print("      <input type=\"button\" value=\"" + label +
                           "\" ") ;
            m_writer.print("name=\"PrintableFaxEntry\" onClick=\"" +
                           "launchNew('" + linkURL ) ;
            m_writer.println("')\" accesskey=\"p\" >");
            m_writer.println("    </td>");
            m_writer.println("    <td>&nbsp;");
            m_writer.println("    </td>");
            m_writer.println("  </tr>");
            m_writer.println("  <tr>");
            m_writer.println("    <td width=\"640\">");
            m_writer.print("      <font class=\"if\">" +
                           helpLabel + "&nbsp;");
            // A fixed external help link opens in a new window next to the help text.
            m_writer.println("<a href=\"" +
                             "http://www.adobe.com/products/acrobat/readstep.html\""+
                             " target=\"" + "_blank" +
                             "\" >" + linkLabel + "</a></font>");

            m_writer.println("    </td>");
            m_writer.println("    <td>&nbsp;");
            m_writer.println("    </td>");
            m_writer.println("  </tr>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }


    /**
     * Example with 4 pages: i=0 opens a row, thumbs 1 to 3 are written, and pageNo 3 closes the
     * row; i=3 opens a row and writes thumb 4; the loop ends at i=4, so two empty cells are added
     * (i=5, then i=6), and at 6%3==0 the row is closed. With 0 pages the table is empty, and 3
     * pages need no padding.
     */
    private void writeThumbNailImages()
    {
        int numberofpages = m_pages.intValue();
        int number = numberofpages/3;
        int count = 0;

        boolean startOpenTD = false;

        beginThumbNailTable();

        // Run through all thumbnails
        int i = 0;
        for (; i < numberofpages; i++)
        {
            // Constant to give names to the thumbnail
            int pageNo = i + 1;
            String no = new Integer(pageNo).toString();
            // Check if we need to open a new row
            if (i%3 == 0)
            {
                newRow();
                startOpenTD = true;
            }
            // Insert the next thumbnail
            if (pageNo <= numberofpages)
            {
                insertThumb(no);
            }
            // Check if we need to close the row
            if (pageNo%3 == 0)
            {
                endRow();
                startOpenTD = false;
            }
        }
        // Check if the end of the table has been left in an unfinished state
        while ((i%3) != 0)
        {
            // Fill In empty TDs
            insertEmptyThumb();
            i++;
            // The row is only closed if padding is finishing a row the loop opened.
            if ((startOpenTD) && ((i%3) == 0))
            {
                endRow();
                startOpenTD = false;
            }
        }

        endThumbNailTable();
    }

    private void beginThumbNailTable()
    {
        try
        {
            m_writer.println("      <table width=\"" + "640" +
                             "\" border=\"0\" cellspacing=\"2\">");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void endThumbNailTable()
    {
        try
        {
            m_writer.println("      </table>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void newRow()
    {
        try
        {
            m_writer.println("        <tr>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void endRow()
    {
        try
        {
            m_writer.println("        </tr>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void insertThumb(String pageN)
    {
        StringBuffer imageLink = null;
        // First: the reference where the files are stored
        StringBuffer fileRef = new StringBuffer(m_fle.getFileReference());
        // Second: the complete name of the thumbnail
        StringBuffer thumbName = new StringBuffer("faxPage");
        thumbName.append(pageN).append(".jpg");
        // verify if the thumbnail exist on the file system
        String thumbURL = verifyFile(fileRef,thumbName);
        // Create a AbsuluteURL
        if (thumbURL != null)
        {
            // create a relative path to the thumbnail to be displayed
            imageLink = new StringBuffer(createAbsURL(thumbURL));
        }
        else
        {
            // Default Error Image
            imageLink = new StringBuffer("images/question.gif");
        }
        // create the thumbnail entry html table
        try
        {
            m_writer.println("          <td bgcolor=\"#CCCCCC\" " +
                             "height=\"" + "300" + "\">");
            m_writer.print("            <div align=\"center\"><img src=\"" +
                           imageLink.toString() + "\" ");
            m_writer.println("width=\"" + "200" + "\" border=\"0\"></div>");
            m_writer.println("          </td>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    private void insertEmptyThumb()
    {
        // create the thumbnail entry html table
        try
        {
            m_writer.println("          <td bgcolor=\"#FFFFFF\" " +
                             "height=\"" + "300" + "\">");
            m_writer.println("            <div align=\"center\">&nbsp;" +
                             "</div>");
            m_writer.println("          </td>");
        }
        catch(Exception e)
        {
            LogFile.msg("FaxViewerTag: " + e.toString());
            DebugOutput.println("FaxViewerTag: " + e.toString(),
                                5);
        }
    }

    /**
     * Replaces the five HTML-special characters with entities, for example "a<b" becomes "a&lt;b";
     * null is returned unchanged.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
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
     * Expects at least 14 characters in the form yyyyMMddHHmmss; shorter input throws
     * StringIndexOutOfBoundsException, and anything past 14 characters is ignored.
     */
    private String formatDateTimeString(String dateTimeString)
    {
        // Local variables for date
        String year = null;
        String month = null;
        String day = null;
        // Local variables for time
        String hour = null;
        String minute = null;
        String seconds = null;
        // Local variable
        String tenths = "0";

        year = dateTimeString.substring(0,4);
        month = dateTimeString.substring(4,6);
        day = dateTimeString.substring(6,8);

        hour = dateTimeString.substring(8,10);
        minute = dateTimeString.substring(10,12);
        seconds = dateTimeString.substring(12,14);

        // Example: "12345678901234" becomes "1234-56-78 90:12:34.0"; the tenths digit is always
        // "0".
        StringBuffer buffer = new StringBuffer(year);
        buffer.append("-").append(month).append("-");
        buffer.append(day).append(" ").append(hour).append(":");
        buffer.append(minute).append(":").append(seconds).append(".");
        buffer.append(tenths);
        return buffer.toString();
    }

    /**
     * Returns the file: URL string of fileReference/file when it exists, or null when it is
     * missing or cannot be converted.
     */
    private String verifyFile(StringBuffer fileReference, StringBuffer file)
    {
        String newFile = null;
        // Create a file interface
        File myFile = new File(fileReference.toString(),file.toString());
        // check if the file exists
        if (myFile.exists())
        {
            try
            {
                // return the file as a URL
                newFile = myFile.toURL().toString();
            }
            catch(Exception e)
            {
                LogFile.msg("FaxViewerTag: " + e.toString());
                DebugOutput.println("FaxViewerTag: " + e.toString(),
                                    5);
            }
        }
        else
        {
            DebugOutput.println("FaxViewerTag: Thumbnail " + file +
                                ", does not exist.", 5);
        }

        return newFile;
    }
    /**
     * This creates a URL link relative to the root of the
     * application; i.e., products/
     *
     * @param fileURL the URL to the file on the file system
     * @return String; the URL relative to the root of the application
     */
    private String createAbsURL(String fileURL)
    {
        // Local variables
        StringBuffer absURL = null;
        // StringTokenizer treats each "/" as a delimiter, so empty segments drop out. For example,
        // "file:/x/app/products/dev/faxPage1.jpg" becomes root + "/products/dev/faxPage1.jpg". A
        // path without a "products" segment leaves absURL null and throws NullPointerException,
        // which goes up to doStartTag.
        StringBuffer fileName = new StringBuffer(fileURL);
        StringTokenizer st = new StringTokenizer(fileName.toString(),
                                                 "//");
        String root = ToolboxUtilities.getContextRoot(super.pageContext.getServletContext());

        boolean createLink = false;
        String nextToken = null;
        // Tokenize the URL
        while (st.hasMoreTokens())
        {
            // get the current token
            nextToken = st.nextToken();
            // check if we can append to the buffer (reached link directory)
            if (nextToken.equalsIgnoreCase("products"))
            {
                // Each "products" segment, matched without regard to case, restarts the buffer, so
                // the last such segment decides where the URL begins.
                createLink = true;
                absURL = new StringBuffer(root);
            }
            if (createLink)
            {
                // add the current token to the line buffer
                absURL.append("/").append(nextToken);
            }
        }

        return absURL.toString();
    }
}
