package com.hp.webapp.tablerock;

import java.io.Serializable;

/**
 * One alert of a device, as the alert codes file of the device definition describes its code:
 * its type (errorAlerts, warningAlerts, supplyAlerts or scanToErrorAlerts, the names of the
 * alert preferences) and its name (its text is the string res_alert_<name>). Two alerts are equal
 * when they have the same device and code.
 */
public class AlertInfo implements Serializable {

	private String m_deviceAddress;
	private String m_code;
	private String m_type;
	private String m_name;

	public AlertInfo(String deviceAddress, String code, String type, String name) {

		m_deviceAddress = deviceAddress;
		m_code = code;
		m_type = type;
		m_name = name;
	}

	public String getCode() {

		return m_code;
	}

	public String getType() {

		return m_type;
	}

	public String getName() {

		return m_name;
	}

	/**
	 * @return "ERROR" for alerts that stop the device, "WARNING" for the others
	 */
	public String getSeverity() {

		return (m_type.equals("errorAlerts") || m_type.equals("scanToErrorAlerts")) ? "ERROR" : "WARNING";
	}

	public boolean equals(Object o) {

		return (o instanceof AlertInfo) && ((AlertInfo)o).m_deviceAddress.equals(m_deviceAddress)
			&& ((AlertInfo)o).m_code.equals(m_code);
	}

	public int hashCode() {

		return m_deviceAddress.hashCode() + m_code.hashCode();
	}
}
