package com.hp.webapp.tablerock;

/**
  * This simple data structure holds one device status entry:
  * its priority, its code and its string value.
  */
    
public class DeviceStatusEntry {
	
    public String m_priority;
    public String m_code;
    public String m_stringValue;
    
    /**
     * Stores the values as given, with no parsing, validation or null check.
     */
    public DeviceStatusEntry(String priority, String code, String stringValue) {
    	m_priority = priority;
        m_code = code;
        m_stringValue = stringValue;
    }
}
