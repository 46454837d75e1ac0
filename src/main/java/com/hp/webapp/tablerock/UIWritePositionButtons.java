package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.synthesizer.MenuSelection;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Writes the position buttons of the selected category of a device's page (as rows of the table
 * the tag has begun), then ends the table and writes the content of the selected position, or of
 * the category when it has no positions: the page "contentDevice" (ContentDeviceServlet) makes it.
 * Made with a layout for the device's own pages (DeviceContent.jsp): each button links to its
 * position's servlet and JSP, else its category's. Made with the device's response for the
 * synthesizer's page (Advanced.jsp, layout SynthesizerAttribute): each button links back to the
 * synthesizer, and the selected position lists its menus, the selected one opened.
 */
public class UIWritePositionButtons implements IHWEPConstants, IDevKitConstants
{
    protected PageContext m_pageContext;
    /** null for the synthesizer's page */
    protected LayoutAttribute m_layout;
    protected StringFactory m_sf;
    protected Integer m_cat;
    protected Integer m_pos;
    protected Device m_device;
    protected MenuSelection m_menu;
    protected String m_contentURL;

    public UIWritePositionButtons(PageContext pageContext, LayoutAttribute layout, StringFactory sf, Integer cat,
            Integer pos, String baseProductURI, Device device)
    {
        m_pageContext = pageContext;
        m_layout = layout;
        m_sf = sf;
        m_cat = cat;
        m_pos = pos;
        m_device = device;
    }

    public UIWritePositionButtons(PageContext pageContext, Attribute langAttr, StringFactory sf, Integer cat,
            Integer pos, String baseProductURI, Device device, MenuSelection menu, Vector verticalLineDraw)
    {
        this(pageContext, null, sf, cat, pos, baseProductURI, device);
        m_menu = menu;
    }

    /**
     * @param altContentURL a file of the product folder shown instead of the position's content, or null
     */
    public void writePositionButtons(CategoryAttribute cat, String language, String altContentURL, String baseServerURI)
            throws IOException, ServletException
    {
        JspWriter out = m_pageContext.getOut();
        Object address = m_device.getElement("address");
        PositionAttribute selected = null;
        String selectedLink = null;
        for (int i = 0; i < cat.getNumPositions().intValue(); i++)
        {
            PositionAttribute p = (PositionAttribute)cat.getElement(String.valueOf(i));
            String link;
            if (null == m_layout)
            {
                link = "servlet.controller?synthesizer=Advanced.jsp&advDevice=" + address + "&cat=" + m_cat + "&pos=" + i;
            }
            else
            {
                Object servlet = (null != p.getElement("servlet")) ? p.getElement("servlet") : cat.getElement("servlet");
                StringBuffer jsp = new StringBuffer((String)((null != p.getElement("JSP")) ? p.getElement("JSP") : cat.getElement("JSP")));
                jsp.append(new UIUtilities().convertSpecialCharacters(jsp) ? "&" : "?");
                link = baseServerURI + "/controller/" + servlet + "/" + address + "/" + jsp + "device=" + address + "&cat=" + m_cat + "&pos=" + i;
            }
            String title = text(p.getElement("title"));
            boolean isSelected = (null != m_pos && i == m_pos.intValue());
            out.println("<tr><td class=\"" + (isSelected ? "hpSelectedPosition" : "hpPosition") + "\"><a href=\"" + link
                    + ((null == m_layout) ? "&menu=0" : "") + "\" title=\"" + text(p.getElement("description")) + "\">"
                    + (isSelected ? "<strong>" + title + "</strong>" : title) + "</a></td></tr>");
            if (isSelected)
            {
                selected = p;
                selectedLink = link;
            }
        }
        m_contentURL = altContentURL;
        if (null != selected)
        {
            Attribute menu = null;
            if (null == m_layout)
            {
                writeMenus(selected, "", "", 0, selectedLink);
                menu = (null == m_menu) ? null : (Attribute)selected.getElement(m_menu.toString());
            }
            if (null == m_contentURL)
            {
                m_contentURL = (String)((null != menu && null != menu.getElement("contentURL")) ? menu : selected).getElement("contentURL");
            }
        }
        writeLowerPositionButtonBar(new UIUtilities().howIsContentToBeProcessed(selected));
    }

    /**
     * Ends the button table and writes the content: the position's, else the request's
     * "altContent", else the selected category's contentURL.
     */
    public void writeLowerPositionButtonBar(int processType) throws IOException, ServletException
    {
        if (null == m_contentURL)
        {
            m_contentURL = m_pageContext.getRequest().getParameter("altContent");
        }
        if (null == m_contentURL)
        {
            LayoutAttribute layout = (null != m_layout) ? m_layout : (LayoutAttribute)m_device.getElement("SynthesizerAttribute");
            m_contentURL = (String)((CategoryAttribute)layout.getElement(String.valueOf(m_cat))).getElement("contentURL");
        }
        m_pageContext.getOut().println("</table>");
        if (null != m_contentURL)
        {
            m_pageContext.getOut().println("<div class=\"hpContent\">");
            m_pageContext.include("contentDevice?contentDevice=" + m_device.getElement("address") + "&processPage=" + processType
                    + "&contentURL=" + m_contentURL + "&cat=" + m_cat + "&pos=" + m_pos);
            m_pageContext.getOut().println("</div>");
        }
    }

    /**
     * Writes a button for each menu of a level ("1", "2", ... below the prefix), and below the
     * selected one the next level.
     */
    protected void writeMenus(PositionAttribute p, String prefix, String selection, int depth, String link) throws IOException
    {
        Integer open = (null == m_menu) ? null : m_menu.getSelection(depth);
        for (int k = 1; null != p.getElement(prefix + k); k++)
        {
            MenuAttribute m = (MenuAttribute)p.getElement(prefix + k);
            boolean isOpen = (null != open && open.intValue() == k);
            String img = "images/menus_" + (isOpen ? "minus" : "plus") + (p.hasOtherSameLevelMenu(m.getIndex()) ? "_node.gif" : "_lastnode.gif");
            m_pageContext.getOut().println("<tr><td style=\"padding-left: " + (16 * depth) + "px\"><img src=\"" + img + "\" alt=\"\"/><a href=\""
                    + link + "&menu=" + selection + k + "\">" + text(m.getElement("title")) + "</a></td></tr>");
            if (isOpen && p.hasSubMenu(m.getIndex()))
            {
                writeMenus(p, m.getIndex() + "-", selection + k + ".", depth + 1, link);
            }
        }
    }

    /**
     * @return the text of a string key, in the session's language
     */
    protected String text(Object key)
    {
        if (null == key)
        {
            return "";
        }
        return (null == m_sf) ? key.toString() : m_sf.getString(key.toString());
    }
}
