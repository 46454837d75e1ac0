package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;

import javax.servlet.jsp.PageContext;

/**
 * Helpers of the tags that write a device's pages.
 */
public class UIUtilities implements IHWEPConstants, IDevKitConstants
{
    public UIUtilities()
    {
    }

    /**
     * Turns "&amp;amp;" of a link written in the layout data into "&amp;".
     * @return true when the link already holds a query ("?")
     */
    public boolean convertSpecialCharacters(StringBuffer link)
    {
        replaceString(link, "&amp;", "&");
        return link.toString().indexOf('?') >= 0;
    }

    /**
     * Replaces every "from" in the text by "to".
     */
    public void replaceString(StringBuffer text, String from, String to)
    {
        for (int i = text.toString().indexOf(from); i >= 0; i = text.toString().indexOf(from, i + to.length()))
        {
            text.replace(i, i + from.length(), to);
        }
    }

    /**
     * @return how the content of a category or position is made, from its "synthesize" or "proxy"
     * element: 4 + 8 (synthesized from the device's XML document, GET_ONLY), 4 + 16 (POST_ONLY),
     * 4 + 8 + 16 (any other value), 2 (the device's own page, through the proxy), 1 (a page of
     * the product folder)
     */
    public int howIsContentToBeProcessed(Attribute rec)
    {
        if (null == rec)
        {
            return 1;
        }
        String synthesize = (String)rec.getElement("synthesize");
        if (null != synthesize)
        {
            return synthesize.equalsIgnoreCase("GET_ONLY") ? 12 : synthesize.equalsIgnoreCase("POST_ONLY") ? 20 : 28;
        }
        return (null != rec.getElement("proxy")) ? 2 : 1;
    }

    /**
     * Writes the script function showAlternateContent(file), which opens the same category and
     * position of the device's page with a file of the product folder (in folderRef) as its
     * content. The page is reached beside the current one, the synthesizer's pages (Advanced.jsp)
     * through "servlet.controller"; flag "true" keeps the text-only view.
     */
    public void writeJavaScriptLinkToAlternateContent(PageContext pageContext, Device device, Integer cat, Integer pos,
            String page, String folderRef, String flag)
    {
        String address = (String)device.getElement("address");
        StringBuffer link = new StringBuffer();
        if (page.equals("Advanced.jsp"))
        {
            link.append("servlet.controller?synthesizer=").append(page).append("&advDevice=").append(address);
        }
        else
        {
            link.append(page).append("?device=").append(address);
        }
        link.append("&cat=").append(cat).append("&pos=").append(pos);
        if ("true".equals(flag))
        {
            link.append("&textMap=true");
        }
        link.append("&altContent=");
        if (null != folderRef && folderRef.length() > 0)
        {
            link.append(folderRef).append("/");
        }
        try
        {
            pageContext.getOut().println("<script type=\"text/javascript\">");
            pageContext.getOut().println("function showAlternateContent(file) { window.location.href = \"" + link + "\" + file; }");
            pageContext.getOut().println("</script>");
        }
        catch (IOException e)
        {
            LogFile.msg("UIUtilities: " + e);
        }
    }
}
