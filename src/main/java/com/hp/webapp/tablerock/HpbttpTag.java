/*
 * JSP tag that, when the "showteam" request parameter is "true", writes a complete static HTML
 * page with two headed images before including its body.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

public class HpbttpTag extends TagSupport implements IHWEPConstants {
    public int doStartTag() {
        int response = EVAL_BODY_INCLUDE;

        try {
            // An absent "showteam" makes getParameter return null and this call throw; the catch
            // logs the exception to both outputs and the body is still included.
            if(super.pageContext.getRequest().getParameter("showteam").compareTo("true") == 0) {
                // Each println goes straight to the page writer, ahead of any body content.
                super.pageContext.getOut().println("<html><head><title>Development Team Pictures</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"></head>");
                super.pageContext.getOut().println("<body bgcolor=\"#FFFFFF\" text=\"#000000\"><div align=\"center\"><b>Boise Team</b></div>");
                super.pageContext.getOut().println("<div align=\"center\"><img src=\"../images/hptt.jpg\" width=\"667\" height=\"500\" align=\"absmiddle\"></div>");
                super.pageContext.getOut().println("<p></p>");
                super.pageContext.getOut().println("<div align=\"center\"><b>Brazil Team</b></div>");
                super.pageContext.getOut().println("<div align=\"center\"><img src=\"../images/hpttb.jpg\" width=\"667\" height=\"500\" align=\"absmiddle\"></div>");
                super.pageContext.getOut().println("</body></html>");
            }
        }
        catch (Exception e)
        {
            DebugOutput.println("Exception writing the Toolbox Team page: " +  e.getMessage(), 5);
            LogFile.msg("Exception writing the Toolbox Team page: " +  e.getMessage());
        }
        
        // response is never changed, so every path includes the body, even after the page above
        // has been printed.
        return response;
    } // doStartTag()

    /**
     * Called when tag mayEvalBody and SKIP_BODY has not been returned
     * This method is called after the JSP engine processes the body content of the tag.
     */
    public int doAfterBody()
    {
        return EVAL_BODY_INCLUDE;
    } // doAfterBody()

} // HpbttpTag
