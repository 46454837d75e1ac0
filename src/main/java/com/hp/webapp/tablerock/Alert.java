package com.hp.webapp.tablerock;

import java.util.LinkedList;

/**
 * Alert
 * 
 * This class specifies a device alert or message with its code, severity,
 * description, optional additional links and owning device.
 */
public class Alert implements Comparable {

	/** Alert Severities */
	
	/** Constant for critical alert. */
	public static final int CRITICAL_ALERT = 0;
	
	/** Constant for warning alert. */
	public static final int WARNING_ALERT = 1;
	
	/** Constant for informative alert. */
	public static final int INFO_ALERT = 2;
	
	/**
	 * Alert identifier unique to the port.
	 */
	private int m_code;
	
	
	/** 
	 * Severity of this alert. 
	 */
	private int m_severity;
	
	/**
	 * The alert message string. 
	 */ 
	private String m_description;
	
	/**
	 * Linked list of optional additional links about this message. 
	 */
	private LinkedList m_additionalLinks;
	
	/**
	 * Device to which this alert belongs
	 */ 
	private String m_deviceId;
	
	/**
	 * Leaves description and deviceId null. Comparing such an alert with another of equal severity
	 * throws NullPointerException.
	 */
	public Alert() {
	}
	
	/**
	 * Alert
	 * 
	 * Create a new alert.
	 * 
	 * @param code unique to the port
	 * @param severity severity of this alert
	 * @param description alert message string
	 * @param links optional additional links, may be null
	 * @param deviceId identifier of the Device to which this alert belongs
	 */
	public Alert(int code, int severity, String description, 
				LinkedList links, String deviceId) 
	{
			m_code = code;
			m_severity = severity;
			// description and deviceId must not be null, since new String(null) throws
			// NullPointerException.
			m_description = new String(description);
			if (null != links) {
				// The links are copied, so later changes to the caller's list do not affect this
				// alert. With null links, the list stays null.
				m_additionalLinks = new LinkedList(links);
			}
			m_deviceId = new String(deviceId);
	}

	/**
	 * compareTo
	 * 
	 * Orders alerts for queueing.
	 * 
	 * Send an Alert, get back:
	 *- 0 if this is the same alert (equals).
	 *- < 0 if this alert has a lower severity value (more severe).
	 *- > 0 if this alert has a higher severity value (less severe).
	 * 
	 *If message severities are equal, then they're ordered
	 * by deviceId, and then by message string compare. Alerts that are
	 * still equal afterwards return -1.
	 * 
	 * @param object
	 * @return int
	 */
	public int compareTo(Object object) {
		// A non-Alert argument throws ClassCastException.
		Alert alert = (Alert) object;
		// Alert does not override equals, so 0 is returned only for the very same instance.
		if (alert.equals(this)) {
			return 0;
		}
		// A lower constant sorts first: CRITICAL_ALERT (0), then WARNING_ALERT (1), then
		// INFO_ALERT (2).
		if (m_severity < alert.getSeverity()) {
			return -1;
		}
		if (m_severity > alert.getSeverity()) {
			return 1;
		}
		if (0 != m_deviceId.compareTo(alert.getDeviceId())) {
			return m_deviceId.compareTo(alert.getDeviceId());
		}
		if (0 != m_description.compareTo(alert.getDescription())) {
			return m_description.compareTo(alert.getDescription());
		}
		return -1;
	} // compareTo()
	
	/**
	 * getCode
	 * 
	 * Return error code for this alert.
	 * 
	 * @return int
	 */
	public int getCode() {
		return m_code;
	}
	
	/**
	 * getSeverity
	 * 
	 * Return severity level for this alert.
	 * 
	 * @return int
	 */
	public int getSeverity() {
		return m_severity;
	}
	
	/**
	 * getDescription
	 * 
	 * Return description for this alert.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return m_description;
	}
	
	/**
	 * getLinks
	 * 
	 * Return any additional links for this alert.
	 * 
	 * @return LinkedList
	 */
	public final LinkedList getLinks() {
		// This returns the internal list itself, so changes made through it alter this alert. It
		// is null when the alert was built without links and none was added since.
		return m_additionalLinks;
	}
	
	/**
	 * getDeviceId
	 * 
	 * Return device identifier for this alert.
	 * 
	 * @return String
	 */
	public String getDeviceId() {
		return m_deviceId;
	}

	/**
	 * setCode
	 * 
	 * Set the error code for this alert.
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		m_code = code;
	}
	
	/**
	 * setSeverity
	 * 
	 * Set this alert's severity level.
	 * 
	 * @param severity
	 */
	public void setSeverity(int severity) {
		m_severity = severity;
	}
	
	/**
	 * setDescription
	 * 
	 * Set the description for this alert.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		m_description = description;
	}
	
	/**
	 * addLink
	 * 
	 * Add a link to a web page about this alert.
	 * 
	 * @param link
	 */
	public void addLink(AlertLink link) {
		// An alert built without links gets its list with its first link.
		if (null == m_additionalLinks) {
			m_additionalLinks = new LinkedList();
		}
		m_additionalLinks.addLast(link);
	}
	
	/**
	 * removeLink
	 * 
	 * Remove a link to a web page about this alert.
	 * 
	 * @param link
	 */
	public void removeLink(AlertLink link) {
		if (null != m_additionalLinks) {
			m_additionalLinks.remove(link);
		}
	}
	
	/**
	 * setDeviceId
	 * 
	 * Set the identifier for the device to which this alert belongs.
	 * 
	 * @param deviceId
	 */
	public void setDeviceId(String deviceId) {
		m_deviceId = deviceId;
	}
		
} // Alert
