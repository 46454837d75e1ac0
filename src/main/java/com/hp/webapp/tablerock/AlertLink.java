package com.hp.webapp.tablerock;

/** 
 * AlertLink
 * 
 * This class encapsulates a desription-string/URL pairing for use in display of
 * an alert.
 * 
 */
public class AlertLink {
	
	/** Some text describing this link. */
	protected String m_linkText;
	
	/** The absolute URL for this link. */
	protected String m_linkURL;
	
	/**
	 * AlertLink
	 * 
	 * Default constructor.
	 *  
	 */
	public AlertLink() {
		m_linkText = "";
		m_linkURL = "";
	}
	
	/**
	 * AlertLink
	 * 
	 * Parameterized constructor. Null arguments are stored as empty strings.
	 * 
	 * @param linkText some description of the link
	 * @param linkURL absolute URL describing the target of the link
	 *  
	 */
	public AlertLink(String linkText, String linkURL) {
		// Only this constructor turns null into "". The setters store null as given.
		if (null != linkText) {
			m_linkText = linkText;
		} else {
			m_linkText = "";
		}
		if (null != linkURL) {
			m_linkURL = linkURL;
		} else {
			m_linkURL = "";
		}
	}
	
	/**
	 * getText
	 * 
	 * Return some text describing this link.
	 * 
	 * @return String
	 */
	public String getText() {
		return m_linkText;
	}
	
	/**
	 * getURL
	 * 
	 * Return the absolute URL describing this link's target.
	 * 
	 * @return String
	 */
	public String getURL() {
		return m_linkURL;
	}
	
	/**
	 * setText
	 * 
	 * Set the text describing this link.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// A null text is stored as is, unlike in the constructor.
		m_linkText = text;
	}
	
	/**
	 * setURL
	 * 
	 * Set the URL describing this link's target.
	 * 
	 * @param URL
	 */
	public void setURL(String URL) {
		// A null URL is stored as is, unlike in the constructor.
		m_linkURL = URL;
	}
	
} // AlertLink
