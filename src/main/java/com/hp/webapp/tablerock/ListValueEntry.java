package com.hp.webapp.tablerock;

/**
 * A single named value read from a list XML document.
 */
public class ListValueEntry {

    /**
     * Only the field matching m_dataType ("string" or "boolean") is set; the other stays null.
     * With no equals or hashCode, entries with equal names stay separate in a HashSet.
     */
    public String m_name;
    public String m_dataType;
    public String m_stringValue;
    public Boolean m_booleanValue;
    
    /**
     * ListValueEntry constructor for a string value
     */
    public ListValueEntry(String theName, String theValue) {
        m_name = theName;
        m_dataType = "string";
        m_stringValue = theValue;
        m_booleanValue = null;
    }

    /**
     * ListValueEntry constructor for a boolean value
     */
    public ListValueEntry(String theName, Boolean theValue) {
        m_name = theName;
        m_dataType = "boolean";
        m_stringValue = null;
        m_booleanValue = theValue;
    }
}
