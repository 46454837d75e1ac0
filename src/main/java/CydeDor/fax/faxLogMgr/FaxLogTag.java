package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.UILink;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <P> FaxLogTag implements the JSP tag that handles the mechanics
 * of displaying a list of fax log entries. This
 * class expects a TreeSet object containing FaxLogEntry objects as
 * a response from the fax driver controller.  When this class
 * is passed a TreeSet of FaxLogEntry objects, this class transforms them into an HTML infrastructure that displays each record on
 * one line.
 */
public class FaxLogTag extends TagSupport implements IHWEPConstants,IDevKitConstants, IFaxConstants
{
  /** the date/time label */
  String dateTimeLbl = null;
  /** label for job header */
  String jobNumLbl = null;
  /** label for fax number header */
  String faxNumLbl = null;
  /** label for page number string */
  String pagesLbl = null;
  /** label for fax result string */
  String resultLbl = null;
  /** type of fax log (send or receive) */
  String logType = null;

  /** JSP writer object */
  private JspWriter m_writer = null;
  /** view device address */
  private String m_address = null;
  /** the device that this fax log tag is working on */
  private Device m_currentDevice = null;
  /** reference to response fax log entries */
  private TreeSet m_flpSet = null;
  /** column to sort on */
  private String m_sortColumn = null;
  /** sort order */
  private String m_sortOrder = null;

  /** link to fax log page */
  private StringBuffer m_faxLogLink = null;
  /** base link to fax viewer */
  private StringBuffer m_faxViewerBaseLink = null;
  /** link to sort on fax date/time */
  private String m_sortDateTimeLink = null;
  /** link to sort on fax job number */
  private String m_sortJobNumLink = null;
  /** link to sort on fax number */
  private String m_sortFaxNumLink = null;
  /** link to sort on number of pages */
  private String m_sortPagesLink = null;
  /** link to sort on fax job result */
  private String m_sortResultLink = null;
  /** category of fax link selected */
  private String m_catParam = null;
  /** position of fax link selected */
  private String m_posParam = null;

  /** 
   * setter function for date time label
   * @param dateTimeLbl date time label
   */ 
  public void setDateTimeLbl(String dateTimeLbl)
  {
    this.dateTimeLbl = dateTimeLbl;
  }
  /** 
   * setter function for job number label
   * @param jobNumLbl job number label
   */ 
  public void setJobNumLbl(String jobNumLbl)
  {
    this.jobNumLbl = jobNumLbl;
  }
  /** 
   * setter function for fax number label
   * @param faxNumLbl fax number label
   */ 
  public void setFaxNumLbl(String faxNumLbl)
  {
    this.faxNumLbl = faxNumLbl;
  }
  /** 
   * setter function for pages label
   * @param pagesLbl pages label
   */ 
  public void setPagesLbl(String pagesLbl)
  {
    this.pagesLbl = pagesLbl;
  }
  /** 
   * setter function for result label
   * @param resultLbl result label
   */ 
  public void setResultLbl(String resultLbl)
  {
    this.resultLbl = resultLbl;
  }
  /** 
   * setter function for log type
   *
   * @param logType type of fax log
   */
  public void setLogType(String logType)
  {
    this.logType = logType;
  }

  /**
   * Method called by the JSP environment to perform a custom action. 
   *
   * @return int telling the JSP environment what to do next
   */
  public int doStartTag()
  {
    // Obtains the current device.
    m_address = super.pageContext.getRequest().getParameter("device");
    // The "device" parameter takes precedence; "advDevice" is read only when "device" is absent.
    if (m_address == null)
    {
      m_address = super.pageContext.getRequest().getParameter("advDevice");
    }    

    try
    {
      // The device is looked up through the "DeviceManager" session attribute, keyed by the
      // address read from the request.
      DeviceEnumerator deviceManager = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
      m_currentDevice = deviceManager.getDevice(m_address);
    }
    catch (EnumerationException e)
    {
      LogFile.msg("FaxLogTag: " +  e.toString());
    
      // Cannot get a handle to the device. Need to display an error message
      // and just go to housekeeping.
      String path = new StringBuffer("/") // context path
              .append("/ErrorPageInclude.jsp?param=nouse").append("&")
              .append("message").append("=").append("res_err_v1").toString();
      try
      {
        // Go to the error page.
        super.pageContext.include(path);
      }
      catch (Exception e2)
      {
        // There's not much we could do if the error page goes away.
      }
      return SKIP_BODY;
    }

    try
    {
      // initializeVariables reads m_flpSet from the "faxLogResponse" request attribute. When that
      // attribute is absent the set stays null, and the check below skips all table output.
      initializeVariables();
      // check if fax log processor is null
      if (m_flpSet == null)
        throw new Exception("Fax Log Processor object is null.");

      processFaxLog();
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " +  e.toString());
      DebugOutput.println("FaxLogTag: " +  e.toString(), 5);
    }

    // Returned even when a step after the device lookup failed, because every exception is logged
    // and swallowed; only a failed lookup skips the tag body.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Reads the writer, the fax log entries, the sort settings and the
   * request parameters and builds the base links.
   */
  private void initializeVariables()
  {
    // This catch covers every step below. A logType other than "FaxType_1" or "FaxType_2"
    // (compared ignoring case) throws, and then the viewer base link, cat, pos and textMap steps
    // are all skipped.
    try
    {
      // get a reference to the JSP writer object
      m_writer = super.pageContext.getOut();
      // get a reference to the fax log entries in the request
      m_flpSet = (TreeSet) super.pageContext.getRequest().getAttribute("faxLogResponse");

      // init sort column and sort order
      m_sortColumn = super.pageContext.getRequest().getParameter("sortColumn");
      // A missing sortColumn defaults to dateTime and a missing sortOrder to asc, so a first visit
      // shows the arrow on the date/time column pointing down.
      if (m_sortColumn == null)
      {
        m_sortColumn = "dateTime";
      }
      m_sortOrder = super.pageContext.getRequest().getParameter("sortOrder");
      if (m_sortOrder == null)
      {
        m_sortOrder = "asc";
      }

      // create the link to the fax log page
      if (logType.equalsIgnoreCase("FaxType_1"))
        m_faxLogLink = new StringBuffer(UILink.getUILink("FaxSendLog", m_currentDevice));
      else if (logType.equalsIgnoreCase("FaxType_2"))
        m_faxLogLink = new StringBuffer(UILink.getUILink("FaxReceiveLog", m_currentDevice));
      else
        throw new Exception("FaxLogTag: illegal fax log type");
      // create the base link to the fax viewer
      m_faxViewerBaseLink = new StringBuffer(UILink.getUILink("FaxViewerBase", m_currentDevice));
      // store fax category selection
      m_catParam = super.pageContext.getRequest().getParameter("cat");
      // store fax position selection
      m_posParam = super.pageContext.getRequest().getParameter("pos");
      // store type of image preview
      String textMapParam = super.pageContext.getRequest().getParameter("textMap");
      if (textMapParam != null)
      {
        // Appending textMap to the fax log link carries it into every sort link built from that
        // link, so the value survives a re-sort. It is URL-encoded as UTF-8 before being appended.
        m_faxLogLink.append("&").append("textMap").append("=").append(URLEncoder.encode(textMapParam, "UTF-8"));
      }
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " +  e.toString());
      DebugOutput.println("FaxLogTag: " +  e.toString(), 5);
    }
  }

  /**
   * Calls all the functions to
   * process the fax log entries and turn them into HTML.
   */
  private void processFaxLog()
  {
    writeBeginningHTML();
    writeHeader();
    processLogEntries();
    writeEndingHTML();
  }

  /**
   * Creates the HTML code to begin the table.
   */
  private void writeBeginningHTML()
  {
    try
    {
      m_writer.println("<table width=\"580\" border=\"0\" " +
              "cellspacing=\"0\" " +
              "cellpadding=\"2\" " +
              "bordercolor=\"#336633\">");
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Creates the HTML code to end the table.
   */
  private void writeEndingHTML()
  {
    try
    {
      m_writer.println("</table>");
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Processes each FaxLogEntry and generates a row
   * of HTML code for it.
   */
  private void processLogEntries()
  {
    Iterator iterator = m_flpSet.iterator();

    FaxLogEntry fle = null;
    String timeDate = null;
    String dateTime = "";
    String deviceFaxLogID = null;
    String faxNumber = null;
    String pages = null;
    String resultStr = null;
    String fileReference = null;
    String swFaxLogID = null;
    boolean faxReadFlag = false;
    int rowCount = 0;
    String rowColorA = "#F0F0F0";  // first color for the rows
    String rowColorB = "#C0C0C0";  // second color for the rows
    StringBuffer rowColor = new StringBuffer(rowColorA);
    boolean rowColorFlag = true;

    // get string factory and string map for this device
    StringFactory strFactory = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
    // The result text is looked up in two steps. The device's DeviceStringMap maps the result code
    // to a string key, and the session "GlobalStrings" factory turns that key into display text.
    DeviceStringMap deviceStringMap = (DeviceStringMap) m_currentDevice.getElement("DeviceStringMap");

    // Rows come out in the TreeSet's own iteration order. Nothing in this tag reorders them by
    // m_sortColumn or m_sortOrder; those only shape the header links and the arrow.
    while (iterator.hasNext())
    {
      fle = (FaxLogEntry) iterator.next();

      // extract the data
      timeDate = fle.getTimeDate();
      deviceFaxLogID = fle.getDeviceFaxLogID();
      faxNumber = fle.getFaxNumber();
      pages = fle.getNumberOfPages().toString();
      // get fax result string from string map and lookup the i18n string
      resultStr = strFactory.getString(deviceStringMap.getString(fle.getResultCode()));
      fileReference = fle.getFileReference();
      faxReadFlag = fle.getFaxReadFlag();
      swFaxLogID = fle.getSWFaxLogID();

      // alternate row colors with every record
      if (rowColorFlag)
      {
        // The flag starts true, so the first row gets rowColorB and the rows then alternate B,
        // A, B, and so on. Deleting up to capacity() clears the whole buffer, because
        // StringBuffer.delete clamps the end index to the current length.
        rowColor.delete(0, rowColor.capacity()).append(rowColorB);
        rowColorFlag = false;
      }
      else
      {
        rowColor.delete(0, rowColor.capacity()).append(rowColorA);
        rowColorFlag = true;
      }

      // fill in date/time data field
      if (!timeDate.equals(""))
        dateTime = formatDateTimeString(timeDate);
      else
        dateTime = "";

      writeEntryRowHTML(rowColor.toString(), 
                        faxReadFlag,
                        dateTime, 
                        deviceFaxLogID, 
                        swFaxLogID, 
                        faxNumber, 
                        pages, 
                        resultStr, 
                        fileReference);
    }
  }

  /**
   * Writes some HTML headings for the sortable columns.
   */
  private void writeHeader()
  {
    try
    {
      // An empty set writes a single message row in place of the column headings.
      // constructSortLinks then never runs, and processLogEntries writes no rows.
      if (m_flpSet.isEmpty())
      {
        StringFactory strFactory = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
        String emptyLog = strFactory.getString("res_fax_log_empty");
        m_writer.println("  <tr bordercolor=\"#000000\" bgcolor=\"#FFFFFF\">");
        m_writer.println("    <td>&nbsp;");
        m_writer.println("    </td>");
        m_writer.println("    <td>");
        m_writer.print(new StringBuffer("<font class=\"clf\">")
                .append(emptyLog).append("</font>").toString());
        m_writer.println("    </td>");
        m_writer.println("  </tr>");
      }
      else
      {
        constructSortLinks();

        m_writer.println("");
        m_writer.println("  <tr bordercolor=\"#000000\" bgcolor=\"#FFFFFF\">");
        m_writer.println("    <th>");
        m_writer.print("      <div align=\"center\">");        
        m_writer.print(new StringBuffer("<a href=\"")
                .append(m_sortDateTimeLink).append("\">").toString());
        m_writer.print(new StringBuffer("<font class=\"ilf\">").append(dateTimeLbl).append("</font>").toString());
        m_writer.print("</a>");
        // Only the heading named by m_sortColumn, compared ignoring case, gets an arrow, and the
        // arrow reuses that heading's toggling link.
        if (m_sortColumn.equalsIgnoreCase("dateTime"))
          insertArrowGif(m_sortDateTimeLink);
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("    <th>");
        m_writer.print("      <div align=\"center\">");
        m_writer.print(new StringBuffer("<a href=\"")
                .append(m_sortJobNumLink).append("\">").toString());
        m_writer.print(new StringBuffer("<font class=\"ilf\">").append(jobNumLbl).append("</font>").toString());
        m_writer.print("</a>");
        if (m_sortColumn.equalsIgnoreCase("jobNum"))
          insertArrowGif(m_sortJobNumLink);
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("    <th>");
        m_writer.print("      <div align=\"center\">");
        m_writer.print(new StringBuffer("<a href=\"")
                .append(m_sortFaxNumLink).append("\">").toString());
        m_writer.print(new StringBuffer("<font class=\"ilf\">").append(faxNumLbl).append("</font>").toString());
        m_writer.print("</a>");
        if (m_sortColumn.equalsIgnoreCase("faxNum"))
          insertArrowGif(m_sortFaxNumLink);
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("    <th>");
        m_writer.print("      <div align=\"center\">");
        m_writer.print(new StringBuffer("<a href=\"")
                .append(m_sortPagesLink).append("\">").toString());
        m_writer.print(new StringBuffer("<font class=\"ilf\">").append(pagesLbl).append("</font>").toString());
        m_writer.print("</a>");
        if (m_sortColumn.equalsIgnoreCase("pages"))
          insertArrowGif(m_sortPagesLink);
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("    <th>");
        m_writer.print("      <div align=\"center\">");
        m_writer.print(new StringBuffer("<a href=\"")
                .append(m_sortResultLink).append("\">").toString());
        m_writer.print(new StringBuffer("<font class=\"ilf\">").append(resultLbl).append("</font>").toString());
        m_writer.print("</a>");
        if (m_sortColumn.equalsIgnoreCase("result"))
          insertArrowGif(m_sortResultLink);
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("    <th>");
        // This blank sixth heading lines up with the view-link cell that every data row writes.
        m_writer.print("      <div align=\"center\">");
        m_writer.print("");
        m_writer.print("<font class=\"ilf\">&nbsp;</font>");
        m_writer.print("");
        m_writer.println("</div>");
        m_writer.println("    </th>");
        m_writer.println("  </tr>");
      }
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Creates the hyperlinks to sort by date/time, job number, fax number,
   * pages and result.
   */
  private void constructSortLinks()
  {
    // The link of the column currently sorted on flips the order ("asc" to "dec" and back), and
    // every other column's link starts over at "asc". For example, with sortColumn=pages and
    // sortOrder=asc, the pages link carries sortOrder=dec and the other four carry sortOrder=asc.
    StringBuffer newSortOrder = null;
    StringBuffer sortOrderAsc = new StringBuffer().append("&").append("sortOrder").append("=").append("asc");
    // Each link copies m_faxLogLink as it stands now, so the textMap parameter that
    // initializeVariables appends must already be there before this method runs.
    StringBuffer sortDateTimeLink = new StringBuffer().append(m_faxLogLink).append("&").append("sortColumn").append("=").append("dateTime");
    StringBuffer sortJobNumLink = new StringBuffer().append(m_faxLogLink).append("&").append("sortColumn").append("=").append("jobNum");
    StringBuffer sortFaxNumLink = new StringBuffer().append(m_faxLogLink).append("&").append("sortColumn").append("=").append("faxNum");
    StringBuffer sortPagesLink = new StringBuffer().append(m_faxLogLink).append("&").append("sortColumn").append("=").append("pages");
    StringBuffer sortResultLink = new StringBuffer().append(m_faxLogLink).append("&").append("sortColumn").append("=").append("result");

    // construct sort links
    try
    {
      // set new sort order
      if (m_sortOrder.equalsIgnoreCase("asc"))
        newSortOrder = new StringBuffer().append("&").append("sortOrder").append("=").append("dec");
      else if (m_sortOrder.equalsIgnoreCase("dec"))
        newSortOrder = new StringBuffer().append("&").append("sortOrder").append("=").append("asc");
      else
        throw new Exception("FaxLogTag: illegal sort order");

      // toggle sort order
      if (m_sortColumn.equalsIgnoreCase("dateTime"))
      {
        sortDateTimeLink.append(newSortOrder);
        sortJobNumLink.append(sortOrderAsc);
        sortFaxNumLink.append(sortOrderAsc);
        sortPagesLink.append(sortOrderAsc);
        sortResultLink.append(sortOrderAsc);
      }
      else if (m_sortColumn.equalsIgnoreCase("jobNum"))
      {
        sortDateTimeLink.append(sortOrderAsc);
        sortJobNumLink.append(newSortOrder);
        sortFaxNumLink.append(sortOrderAsc);
        sortPagesLink.append(sortOrderAsc);
        sortResultLink.append(sortOrderAsc);
      }
      else if (m_sortColumn.equalsIgnoreCase("faxNum"))
      {
        sortDateTimeLink.append(sortOrderAsc);
        sortJobNumLink.append(sortOrderAsc);
        sortFaxNumLink.append(newSortOrder);
        sortPagesLink.append(sortOrderAsc);
        sortResultLink.append(sortOrderAsc);
      }
      else if (m_sortColumn.equalsIgnoreCase("pages"))
      {
        sortDateTimeLink.append(sortOrderAsc);
        sortJobNumLink.append(sortOrderAsc);
        sortFaxNumLink.append(sortOrderAsc);
        sortPagesLink.append(newSortOrder);
        sortResultLink.append(sortOrderAsc);
      }
      else if (m_sortColumn.equalsIgnoreCase("result"))
      {
        sortDateTimeLink.append(sortOrderAsc);
        sortJobNumLink.append(sortOrderAsc);
        sortFaxNumLink.append(sortOrderAsc);
        sortPagesLink.append(sortOrderAsc);
        sortResultLink.append(newSortOrder);
      }
      else
        throw new Exception("FaxLogTag: illegal sort column");

      // copy the links to the memebers
      m_sortDateTimeLink = sortDateTimeLink.toString();
      m_sortJobNumLink = sortJobNumLink.toString();
      m_sortFaxNumLink = sortFaxNumLink.toString();
      m_sortPagesLink = sortPagesLink.toString();
      m_sortResultLink = sortResultLink.toString();
    }
    catch (Exception e)
    {
      // When the order or the column is not recognised, none of the m_sort*Link members is
      // assigned by this call.
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Generate the image that presents the sort order.
   * @param link link that sorts by given column
   */
  private void insertArrowGif(String link)
  {
    try
    {
      m_writer.print(new StringBuffer("&nbsp;<a href=\"")
              .append(link).append("\">").toString());
      // "asc" shows down.gif and any other order shows up.gif. Clicking the arrow follows the same
      // link as the column label, which requests the opposite order.
      if (m_sortOrder.equalsIgnoreCase("asc"))
        m_writer.print("<img border=\"0\" " + 
                "src=\"images/down.gif\" " + 
                "width=\"13\" height=\"13\">");
      else
        m_writer.print("<img border=\"0\" " + 
                "src=\"images/up.gif\" " + 
                "width=\"13\" height=\"13\">");
      m_writer.print("</a>");
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " +  e.toString());
      DebugOutput.println("FaxLogTag: " +  e.toString(), 5);
    }
  }

  /**
   * Creates the HTML code to of a row of fax log data.
   */
  private void writeEntryRowHTML(String rowColor,
          boolean faxReadFlag,
          String dateTime,
          String deviceFaxLogID,
          String swFaxLogID,
          String faxNumber,
          String pages,
          String result,
          String fileReference)
  {
    String link = null;
    String fontClass = null;

    // if the file does not exist or the file has already been read set font to
    // regular else for new files set font to bold
    if (fileReference == null || faxReadFlag)
      fontClass = "if";
    else
      fontClass = "clf";


    try
    {
      // first column
      m_writer.println("  <tr>");
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.print(new StringBuffer("      <div align=\"center\" bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.println(new StringBuffer("<font class=\"")
              .append(fontClass).append("\">")
              .append(escapeHtml(dateTime)).append("</font></div>").toString());
      m_writer.println("    </td>");
      // second column
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.print(new StringBuffer("      <div align=\"center\" bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.println(new StringBuffer("<font class=\"")
              .append(fontClass).append("\">")
              .append(escapeHtml(deviceFaxLogID))
              .append("</font></div>").toString());
      m_writer.println("    </td>");
      // third column
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.print(new StringBuffer("      <div align=\"center\" bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.println(new StringBuffer("<font class=\"")
              .append(fontClass).append("\">")
              .append(escapeHtml(faxNumber))
              .append("</font></div>").toString());
      m_writer.println("    </td>");
      // fourth column
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.print(new StringBuffer("      <div align=\"center\" bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.println(new StringBuffer("<font class=\"")
              .append(fontClass).append("\">")
              .append(pages)
              .append("</font></div>").toString());
      m_writer.println("    </td>");
      // fifth column
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.print(new StringBuffer("      <div align=\"center\" bgcolor=\"")
              .append(rowColor).append("\">").toString());
      m_writer.println(new StringBuffer("<font class=\"")
              .append(fontClass).append("\">")
              .append(result)
              .append("</font></div>").toString());
      m_writer.println("    </td>");
      // last column
      m_writer.println(new StringBuffer("    <td bgcolor=\"")
              .append(rowColor).append("\">").toString());

      // if there is no file to view, don't display a link, otherwise show 
      // code for viewing the file.
      if (fileReference != null)
      {
        writeEntryLinks(fileReference, deviceFaxLogID, swFaxLogID);
      }

      // The last cell is closed whether or not a view link was written, so every data row has six
      // cells to match the header.
      m_writer.println("    </td>");
      m_writer.println("  </tr>");
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Looks up the view label and then constructs the code for a 
   * hyperlink to the fax viewer.
   * @param fileReference file reference string for viewer servlet
   * @param deviceFaxLogID device assigned fax job id
   * @param swFaxLogID SW assigned fax job id
   */
  private void writeEntryLinks(String fileReference, String deviceFaxLogID, String swFaxLogID)
  {
    // get the viewer and forward label
    StringFactory strFactory = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
    strFactory.getString("res_Forward");
    String viewLabel = strFactory.getString("res_View");
    String faxLogID = null;
    if (!deviceFaxLogID.equals(""))
      faxLogID = deviceFaxLogID;
    else
      faxLogID = deviceFaxLogID;

    // add a view link
    writeViewLink(fileReference, viewLabel, faxLogID, swFaxLogID);
  }

  /**
   * Construct the link to the JSP fax viewer.
   * @param fileReference file reference string for viewer servlet
   * @param viewLabel the label of the view link
   * @param faxLogID device assigned fax job id
   * @param swFaxLogID SW assigned fax job id
   */
  private void writeViewLink(String fileReference, String viewLabel, String faxLogID, String swFaxLogID)
  {
    // construct the view link for the fax viewer
    StringBuffer viewLink = new StringBuffer().append(m_faxViewerBaseLink).append("&")
            .append("faxLogID").append("=").append(escapeHtml(faxLogID)).append("&")
            .append("swFaxLogID").append("=").append(escapeHtml(swFaxLogID));
    try
    {
      m_writer.print("&nbsp;");

      // faxLogID and swFaxLogID are appended to the viewer base link with "&" separators, and the
      // link opens in a new window.
      m_writer.print(new StringBuffer("<a href=\"").append(viewLink.toString()).append("\"").toString());
      // open link in new window
      m_writer.print(" target=\"_blank\">");
      // view label
      m_writer.print(new StringBuffer("<font class=\"ilf\">").append(viewLabel).append("</font>").toString());

      m_writer.print("</a>");

      m_writer.print("&nbsp;");
    }
    catch (Exception e)
    {
      LogFile.msg("FaxLogTag: " + e.toString());
      DebugOutput.println("FaxLogTag: " + e.toString(), 5);
    }
  }

  /**
   * Encodes the HTML special characters of a text value.
   * @param text text to be encoded
   * @return encoded text, or null if text is null
   */
  private static String escapeHtml(String text)
  {
    // A null text comes back as null, which StringBuffer.append writes out as the text "null". For
    // example a<b "c" becomes a&lt;b &quot;c&quot;.
    if (text == null)
      return null;
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Formats a date time string and returns the formatted string.
   * @param dateTimeStr string to be formatted
   * @return formatted date time string
   */
  private String formatDateTimeString(String dateTimeStr)
  {
    String YY = null;
    String MM = null;
    String DD = null;
    String HH = null;
    String MIN = null;
    String SS = null;
    String SSS = null;

    // Expects at least 14 characters: four year digits, then two digits each for month, day, hour,
    // minute and second. A shorter string throws StringIndexOutOfBoundsException, and anything
    // past the fourteenth character is dropped. For example "12345678901234" becomes "1234-56-78
    // 90:12:34.0".
    YY = dateTimeStr.substring(0, 4);
    MM = dateTimeStr.substring(4, 6);
    DD = dateTimeStr.substring(6, 8);
    HH = dateTimeStr.substring(8, 10);
    MIN = dateTimeStr.substring(10, 12);
    SS = dateTimeStr.substring(12, 14);
    SSS = "0"; // fax log does not provide SSS so display zero

    String newDateStr = new StringBuffer(YY).append("-")
            .append(MM).append("-")
            .append(DD).append(" ")
            .append(HH).append(":")
            .append(MIN).append(":")
            .append(SS).append(".")
            .append(SSS).toString();

    return newDateStr;
  }
}
