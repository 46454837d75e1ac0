package com.hp.webapp.tablerock;

/**
 * A plain key and value pair with public, mutable fields.
 */
public class SelectOrderedListBoxEntry {
	public String m_key;
	public String m_value;
	
	/**
	 * Creates a new SelectOrderedListBoxEntry object.
	 *
	 *
	 * @param key  
	 
	 * @param value 
	 */
	public SelectOrderedListBoxEntry( String key, String value ) {
		m_key = key;
		m_value = value;
	}
}
