package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes a piece of text, optionally wrapped in a link, into the page.
 * 
 */
public class DynamicTextLinkTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants 
{
    // The attributes with which the tag was called
    String text = null;
    String link = null;
    
    // The output stream, where we write.
    private JspWriter m_writer = null;

    /**
	 * Accept the Text attribute sent by the JSP tag.
	 */
    public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Accept the Link attribute sent by the JSP tag.
	 */
    public void setLink(String link) {
		this.link = link;
	}
	
    /**
     * doStartTag writes out the text
     * 
     * @return      TagSupport.EVAL_BODY_INCLUDE         Includes body of tag
     */
    public int doStartTag()
    {
        //  Get the writer associated with the tag page.
        m_writer = super.pageContext.getOut();
        
        try{
			// Nothing is written when text is null, even if a link is set.
			if(text != null) {
				if(link != null) {
					m_writer.print("<a");
					// Only the link is escaped; the text is written as given, so it must already
					// be valid HTML.
					m_writer.print(" href=\""+escapeAttribute(link)+"\"");
					m_writer.print(">"+text+"</a>");
				} else {
					// Without a link the text is padded with one space on each side.
					m_writer.print(" "+text+" ");
				}
			} 
		}
		catch(Exception e) {
			// Write errors are only logged; the body is still included.
			LogFile.msg("DynamicTextLinkTag: "+e.toString());
			DebugOutput.println("DynamicTextLinkTag: "+e.toString(), 5);	
		}
        
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Escapes the same five characters as the status tag does. A null argument throws, so callers
     * check for null first.
     */
    private static String escapeAttribute(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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
