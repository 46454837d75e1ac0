/*
 * Custom JSP tag that writes a fixed navigation block: a full-width table with spacer rows, an
 * optional blue header row, and Back, Next and Cancel submit buttons. The container sets the two
 * attributes through the setters before doStartTag runs. doStartTag then reads localized labels
 * from the StringFactory held in the session under GlobalStrings and prints the markup straight to
 * the page's JspWriter. Write failures are logged rather than thrown.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

public class BackNextCancelButtonTag extends TagSupport implements IHWEPConstants
{
  /**
   * Only the exact, case-sensitive value "true" adds the header row; "TRUE" or "yes" leave it out.
   */
  String blueLineHeader = "false";
  /**
   * When left null, the Next button keeps the res_Next label; any other value, even an empty
   * string, replaces it.
   */
  String nextButtonText = null;
  
  private StringFactory m_sf;
  
  public void setBlueLineHeader(String _blueLineHeader)
  {
    blueLineHeader = _blueLineHeader;
  }

  public void setNextButtonText(String _nextButtonText)
  {
    nextButtonText = _nextButtonText;
  }

  public int doStartTag()
  {
    // EVAL_BODY_INCLUDE is returned even when writing fails, so any tag body
    // still renders.
    int retValue = EVAL_BODY_INCLUDE;
    
    // The session must hold a StringFactory under GlobalStrings: these lookups sit outside the
    // try, so a missing one raises an exception that the catch below does not handle.
    m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
    
    String resBack = m_sf.getString("res_Back");
    String resNext = m_sf.getString("res_Next");
    String resCancel = m_sf.getString("res_Button_Cancel");
    
    if(null != nextButtonText)
    {
      resNext = nextButtonText;
    }
    
    // Main controls table
    try
    {
      super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" valign=\"top\">");
  
      // Blank line
      super.pageContext.getOut().println("<tr>");
      super.pageContext.getOut().println("        <td height=\"15\"></td>");
      super.pageContext.getOut().println("</tr>");
  
      // Blue line header
      if(blueLineHeader.compareTo("true") == 0)
      {
        super.pageContext.getOut().println("<tr align=\"left\" >");
        super.pageContext.getOut().println("         <td nowrap colspan=\"3\" height=\"40\" valign=\"top\" align=\"left\"   background=\"images/Blue_line_header.gif\">");
        super.pageContext.getOut().println("         <font class=\"hf\"> &nbsp; </font>");
        super.pageContext.getOut().println("         </td>");
        super.pageContext.getOut().println("</tr>");
      }
  
      // Blank line
      super.pageContext.getOut().println("<tr>");
      super.pageContext.getOut().println("      <td height=\"7\"></td>");
      super.pageContext.getOut().println("</tr>");
  
      // Back, Next, and Cancel buttons
      super.pageContext.getOut().println("<td width=\"580\" align=\"right\">");
  
      // Back button
      String textString = "<input type=\"submit\" onClick=\"setBack()\" value=\"" + resBack + "\" name=\"Back\" accesskey=\"b\" >";
      super.pageContext.getOut().println(textString);
  
      // Next button
      textString = "<input type=\"submit\" value=\"" + resNext + "\" name=\"Next\" accesskey=\"n\" >";
  
      super.pageContext.getOut().println(textString);
  
      // Add Cancel button
      super.pageContext.getOut().println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
  
      // This fixed path is passed as the argument of the client-side setCancel call on the Cancel
      // button.
      String cancelFilePath = "/products/CydeDor/fax/faxSetup/syn_set_fax_setup_CancelConf.jsp";
  
      textString = "<input type=\"submit\" onClick=\"setCancel('"
          + cancelFilePath + "')\" value=\"" + resCancel + "\" name=\"Cancel\" accesskey=\"c\" >";
  
      super.pageContext.getOut().println(textString);
  
      super.pageContext.getOut().println("</td>");
  
      super.pageContext.getOut().println("<td>");
      super.pageContext.getOut().println("        &nbsp;");
      super.pageContext.getOut().println("</td>");
  
      super.pageContext.getOut().println("</table>");
    }
    catch (Exception e)
    {
      // Output already written stays on the page, so a failure midway can leave the table
      // unclosed.
      System.out.println("Exception writing the Back/Next/Cancel buttons: " + e.getMessage());
      LogFile.msg("Exception writing the Back/Next/Cancel buttons: " + e.getMessage());
    }
    
    return retValue;
  }
}
