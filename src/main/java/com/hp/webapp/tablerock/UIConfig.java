/*
 * Loads a UI configuration XML file, found under the HomePath preference, into two sets and
 * answers lookups against them. The constructor hands both sets to a UIConfigHandler, which fills
 * them while XMLParser reads the file. After that, the getters scan the sets: named values come
 * back as text or as a boolean, and navigation entries come back as objects or as links. A failed
 * read is logged rather than thrown, so an instance can exist with empty or partly filled sets.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class UIConfig {
    /**
     * Holds UIConfigNavEntry objects, while m_valueContainer holds UIConfigValueEntry objects.
     * Neither class overrides equals or hashCode, so two entries with the same name are both kept.
     * A lookup then returns whichever one the unordered HashSet iteration reaches first.
     */
    private HashSet m_entryContainer;    
    private HashSet m_valueContainer;
    
    public UIConfig(String xmlFileName) {
        m_entryContainer = new HashSet();
        m_valueContainer = new HashSet();
        // The preference and the file name are joined with no separator added. For example,
        // "/opt/app/" plus "ui.xml" gives "/opt/app/ui.xml", but "/opt/app" plus "ui.xml" gives
        // "/opt/appui.xml".
        String xmlFile = new StringBuffer(Preferences.getValue("HomePath")).append(xmlFileName).toString();
        
        // A failed parse only writes a debug line, and the constructor still completes.
        if (UIConfigXMLParser(new File(xmlFile).getAbsolutePath())) 
            DebugOutput.println("UIConfiguration object created.", 3);
        else 
            DebugOutput.println("Failed in UIConfiguration constructor.", 3);           

    }
    
    /**
     * Scans for an exact, case-sensitive match on the name and stops at the first hit. A boolean
     * entry is returned as "true" or "false", a string entry as its text, and a missing name as
     * null.
     */
    public String getConfigurationValue(String name) {
        boolean found = false;
        String ret = null;
        Iterator i  = m_valueContainer.iterator();
        UIConfigValueEntry ve;
        
        while (!found && i.hasNext()) {
            ve = (UIConfigValueEntry)i.next();
            if (ve.m_name.equals(name)) {
                found=true;
                if (ve.m_dataType.equals("boolean"))
                    ret = ve.m_booleanValue.toString();
                else
                    ret = ve.m_stringValue;
            }
        }                
        
        return ret;
    }
    
    /**
     * The second argument gates the whole lookup. When it is false, nothing is searched and false
     * is returned. When it is true, the result is the entry's boolean, and false is returned for a
     * missing name or a string-typed entry.
     */
    public boolean getConfigurationValue(String name, boolean dummy) { 
        boolean found = false;
        boolean ret = false;
        Iterator i  = m_valueContainer.iterator();
        UIConfigValueEntry ve;
        
        if (dummy) {
            while (!found && i.hasNext()) {
                ve = (UIConfigValueEntry)i.next();
                if (ve.m_name.equals(name)) {
                    found=true;
                    if (ve.m_dataType.equals("boolean"))
                        ret = ve.m_booleanValue.booleanValue();
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Returns the stored entry object itself, so changes a caller makes to its public fields
     * change this configuration. Returns null when no entry has that exact name.
     */
    public UIConfigNavEntry getNavigationEntry(String name) {
        boolean found = false;
        UIConfigNavEntry ret = null;
        Iterator i  = m_entryContainer.iterator();
        UIConfigNavEntry e;
        
        while (!found && i.hasNext()) {
            e = (UIConfigNavEntry)i.next();
            if (e.m_name.equals(name)) {
                found=true;
                ret = e;
            }
        }                
        
        return ret;
    }
    
    /**
     * The entry is only checked for existence. The link itself comes from UILink, built from the
     * name and device, and none of the entry's fields are passed in. Returns null for an unknown
     * name.
     */
    public String getNavEntryLink(String name, Device device) {
        String ret=null;
        
        if (getNavigationEntry(name) != null) {
            ret = UILink.getUILink(name, device);
        }
        
        return ret;
    }

    /**
     * Iterates the live set in no fixed order, so calling remove on this iterator deletes the
     * entry from the configuration.
     */
    public Iterator getNavEntryIterator() {
        return m_entryContainer.iterator();
    }
    
    /**
     * Builds a debugging dump with CRLF line ends. A value whose type is neither string nor
     * boolean prints only its name and type. Navigation lines show only seven of an entry's
     * fields.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        Iterator i;
        UIConfigValueEntry ve;
        UIConfigNavEntry ne;

        ret.append("UIConfiguration Object\r\n");        

        i = m_valueContainer.iterator();
        ret.append("---Configuraton List:\r\n");        
        while (i.hasNext()) {
            ve = (UIConfigValueEntry)i.next();
            ret.append("    ").append(ve.m_name.toString()).append(" dataType=").append(ve.m_dataType.toString());
            if (ve.m_dataType.equals("string")) {
                ret.append(" value=").append(ve.m_stringValue.toString());
            } else if (ve.m_dataType.equals("boolean")) {
                ret.append("  value=").append(ve.m_booleanValue.toString());
            }
            ret.append("\r\n");
        }
        
        i = m_entryContainer.iterator();
        ret.append("---Navigation List:\r\n");        
        while (i.hasNext()) {
            ne = (UIConfigNavEntry)i.next();
            ret.append("    ").append(ne.m_name.toString())
                              .append(" Type=").append(ne.m_type.toString())
                              .append(" BaseJSP=").append(ne.m_baseJSP.toString())
                              .append(" Category=").append(ne.m_category.toString())
                              .append(" Position=").append(ne.m_position.toString())
                              .append(" Menu=").append(ne.m_menu.toString())
                              .append(" Content=").append(ne.m_content.toString())
                              .append("  Target=").append(ne.m_target.toString())
                              .append("\r\n");            
        }
        
        
        return ret.toString();
    }
    
    /**
     * Any exception from the parser is logged and reported as false, the same as an
     * unsuccessful parse.
     */
    private boolean UIConfigXMLParser(String xmlFile) {
        // The handler writes straight into this object's two sets, so entries appear here as the
        // parse proceeds.
        UIConfigHandler ch = new UIConfigHandler(m_entryContainer, m_valueContainer);
        XMLParser p = new XMLParser();
        boolean ret = false;
                
        try {
            if (p.parseDocument(ch, xmlFile))
                ret = true;
            else
                LogFile.msg("UIConfig: cannot read " + xmlFile + ": " + p.getLastError());
        }
        catch (Exception ex) {
            LogFile.msg("UIConfig: cannot read " + xmlFile + ": " + ex.toString());
        }
        
        return ret;
    }    
    
    private void TestCode() {
        DebugOutput.println(toString(),5);

        DebugOutput.println(new StringBuffer().append("Testing Value userGuidePDF = ").append(getConfigurationValue("userGuidePDF")).toString(), 5);
        DebugOutput.println(new StringBuffer().append("Testing Value userGuideXYZ = ").append(getConfigurationValue("userGuideXYZ")).toString(), 5);
        DebugOutput.println(new StringBuffer().append("Testing Value productSupportName = ").append(getConfigurationValue("productSupportName")).toString(), 5);
        DebugOutput.println(new StringBuffer().append("Testing Value ProductSupportName  = ").append(getConfigurationValue("ProductSupportName")).toString(), 5);
        if (getConfigurationValue("supportsAlertsSettings", true)) DebugOutput.println("Testing Value boolean supportsAlertsSettings = true", 5);
        if (getConfigurationValue("supportsAlertSettings", true)) DebugOutput.println("YOU SHOULDN'T SEE THIS!  Testing Value boolean supportAlertSettings = true", 5);
        if (getConfigurationValue("supportsAlertsSettings", false)) DebugOutput.println("YOU SHOULDN'T SEE THIS!  Testing Value boolean supportAlertsSettings = true", 5);

        
        DebugOutput.println(new StringBuffer().append("Testing NavigationEntry ToolboxDefault = ").append(getNavigationEntry("ToolboxDefault").toString()).toString(), 5);
        DebugOutput.println(new StringBuffer().append("Testing NavigationEntry OrderSupplies = ").append(getNavigationEntry("OrderSupplies").toString()).toString(), 5);
        if (getNavigationEntry("ToolBoxDefault") != null)
            DebugOutput.println(new StringBuffer().append("YOU SHOULDN'T SEE THIS!  Testing NavigationEntry ToolBoxDefault = ").append(getNavigationEntry("ToolBoxDefault").toString()).toString(), 5);        
    }
}
