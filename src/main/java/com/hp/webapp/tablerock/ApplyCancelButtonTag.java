/*
 * Writes an HTML table holding a localized Apply submit button and a Cancel button, with an
 * optional blue header row above them. Labels come from the session's "GlobalStrings"
 * StringFactory, and the header row is controlled by the blueLineHeader tag attribute, which is
 * set through its setter before doStartTag runs.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

public class ApplyCancelButtonTag
 extends TagSupport
 implements IHWEPConstants
{
    /**
     * Compared with compareTo, so only the exact, case-sensitive string "true" adds the header
     * row; the default "false" and any other value omit it.
     */
    String blueLineHeader = "false";
	private StringFactory m_sf;

	public void setBlueLineHeader(String _blueLineHeader)
	{
        blueLineHeader = _blueLineHeader;
	}

	public int doStartTag()
	{
	  	int result = EVAL_BODY_INCLUDE;
		//get StringFactory
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute(
                "GlobalStrings");
		//get our strings
		String applyLabel = m_sf.getString("res_Button_Apply");
		String cancelLabel = m_sf.getString("res_Button_Cancel");

 		// The label lookups above run outside this try, so a failure there propagates out of
 		// doStartTag; only errors while writing are caught.
 		try
		{
	  		super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" valign=\"top\">");
			super.pageContext.getOut().println("<tr>");
			super.pageContext.getOut().println("        <td height=\"15\"></td>");
			super.pageContext.getOut().println("</tr>");

 			if ( blueLineHeader.compareTo("true")==0)
			{ 
				  super.pageContext.getOut().println("<tr align=\"left\" >");
 				  super.pageContext.getOut().println("         <td nowrap colspan=\"2\" height=\"40\" valign=\"top\" align=\"left\" "
                   +"  background=\"images/Blue_line_header.gif\">");
 				  super.pageContext.getOut().println("         <font class=\"hf\"> &nbsp; </font>");
				  super.pageContext.getOut().println("         </td>");
				  super.pageContext.getOut().println("</tr>");

            }
			super.pageContext.getOut().println("<tr>");
			super.pageContext.getOut().println("      <td height=\"7\"></td>");
			super.pageContext.getOut().println("</tr>");
			super.pageContext.getOut().println("<td width=\"580\" align=\"right\">");
            super.pageContext.getOut().println("<input type=\"submit\" value=\""
                    +applyLabel+"\" name=\"Apply\" accesskey=\"a\">");

			super.pageContext.getOut().println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
             // Cancel is a plain button rather than a submit, so it sends nothing and just reloads
             // the current page.
             super.pageContext.getOut().println("<input type=button onClick="
                     +"\"window.location.reload(true)\" value=\""
                     +cancelLabel+"\" name=Cancel accesskey=\"c\" />");
        			super.pageContext.getOut().println("</td>");
			super.pageContext.getOut().println("<td>");
			super.pageContext.getOut().println("        &nbsp;");
			super.pageContext.getOut().println("</td>");
			super.pageContext.getOut().println("</table>");
		}
		catch(Exception e)
		{
			// Write failures are reported to standard output and LogFile, and the tag still
			// returns EVAL_BODY_INCLUDE.
			System.out.println("Exception writing the Apply/Cancel buttons: " + e.getMessage());
			LogFile.msg("Exception writing the Apply/Cancel buttons: " + e.getMessage());
		}
		return result;

	}
}
