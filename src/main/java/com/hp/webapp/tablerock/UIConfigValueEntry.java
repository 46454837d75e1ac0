/*
 * Holds one named configuration value. Each constructor sets m_dataType to "string" or "boolean"
 * and nulls the other value field.
 */
package com.hp.webapp.tablerock;

public class UIConfigValueEntry {
    public String m_name, 
                  m_dataType,
                  m_stringValue;
    public Boolean m_booleanValue;
    public UIConfigValueEntry(String n,String sv) {
        m_name = n;
        m_dataType = "string";
        m_stringValue = sv;
        m_booleanValue = null;
    }

    public UIConfigValueEntry(String n,Boolean bv) {
        m_name = n;
        m_dataType = "boolean";
        m_stringValue = null;
        m_booleanValue = bv;
    }
}
