/*
 * Holds one navigation entry as thirteen public string fields, set once by the constructor and
 * printable for debugging. Fields for tags absent from the XML stay null.
 */
package com.hp.webapp.tablerock;

public class UIConfigNavEntry {
    /**
     * Every field is public and can be changed after construction; nothing here checks or parses
     * the text, so a position, for example, remains a string.
     */
    public String m_name, 
                  m_type,
                  m_servlet,
                  m_baseJSP,
                  m_category, 
                  m_position, 
                  m_menu, 
                  m_content, 
                  m_target, 
                  m_prune, 
                  m_displayMode, 
                  m_action, 
                  m_servletContext;
    
    /**
     * Takes all thirteen values positionally, in the same order as the fields. Callers must match
     * this order exactly, because every parameter is a String and a mix-up would not be caught at
     * compile time.
     */
    public UIConfigNavEntry(String n, 
                            String ty, 
                            String sv,
                            String bj, 
                            String cat, 
                            String pos, 
                            String menu, 
                            String content, 
                            String target,
                            String prune,
                            String displayMode,
                            String action,
                            String servletContext) {
        m_name = n;
        m_type = ty;
        m_servlet = sv;
        m_baseJSP = bj;
        m_category = cat; 
        m_position = pos;
        m_menu = menu;
        m_content = content;
        m_target = target;
        m_prune = prune;
        m_displayMode = displayMode;
        m_action = action;
        m_servletContext = servletContext;
    }
    
    /**
     * Writes a single line naming each field, with "null" printed for any unset field from Type
     * onward. It includes Servlet, Prune, DisplayMode, Action and ServletContext, which UIConfig's
     * own dump leaves out.
     */
    public String toString() {
        StringBuffer ret = null;
        
        ret = new StringBuffer();        
        
        ret.append("Navigation Entry:");
        ret.append(" ").append(m_name.toString());
        
        ret.append(" Type=");
        if (m_type != null)
            ret.append(m_type.toString());
        else
            ret.append("null");
        
        ret.append(" Servlet=");
        if (m_servlet != null)
            ret.append(m_servlet.toString());
        else
            ret.append("null");
        
        ret.append(" BaseJSP=");
        if (m_baseJSP != null)
            ret.append(m_baseJSP.toString());
        else
            ret.append("null");
        
        ret.append(" Category=");
        if (m_category != null)
            ret.append(m_category.toString());
        else
            ret.append("null");
        
        ret.append(" Position=");
        if (m_position != null)
            ret.append(m_position.toString());
        else
            ret.append("null");
        
        ret.append(" Menu=");
        if (m_menu != null)
            ret.append(m_menu.toString());
        else
            ret.append("null");
        
        ret.append(" Content=");
        if (m_content != null)
            ret.append(m_content.toString());
        else
            ret.append("null");
        
        ret.append(" Target=");
        if (m_target != null)
            ret.append(m_target.toString());
        else
            ret.append("null");

        ret.append(" Prune=");
        if (m_prune != null)
            ret.append(m_prune.toString());
        else
            ret.append("null");

        ret.append(" DisplayMode=");
        if (m_displayMode != null)
            ret.append(m_displayMode.toString());
        else
            ret.append("null");

        ret.append(" Action=");
        if (m_action != null)
            ret.append(m_action.toString());
        else
            ret.append("null");

        ret.append(" ServletContext=");
        if (m_servletContext != null)
            ret.append(m_servletContext.toString());
        else
            ret.append("null");

        return ret.toString();
    }
}
