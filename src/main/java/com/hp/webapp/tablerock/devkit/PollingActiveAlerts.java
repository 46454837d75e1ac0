package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.pml.PrinterObjectAttribute;

import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Timer task that reads the device's alert table on each run. It raises ":::Alerts" when the set
 * of alert OIDs changes, otherwise ":::Idle" when PrinterStatus is "3".
 */
public class PollingActiveAlerts extends TimerTask implements IDevKitConstants {

	PrinterObjectAttribute	m_attribute;
	TreeMap					m_alerts;
	TreeMap					m_updatedAlerts;
	private String			m_alertCodeOid			= null;
	Device					m_device;
	
	/* Attribute associated with the device language for the current device*/
	Attribute devLangAttribute;

	public PollingActiveAlerts(PrinterObjectAttribute poa, Device device, String alertCodeOid) {
		m_alertCodeOid = alertCodeOid;
		m_attribute = poa;
		m_alerts = new TreeMap();
		m_updatedAlerts = new TreeMap();
        m_device = device;
        devLangAttribute = (Attribute) m_device.getElement("DeviceLanguageAttribute");
	}

	public void run() {
		try {
			getAlertsFromDevice();
		} catch (Exception E) {
			DebugOutput.println("PoolingActiveAlerts: run: Pooling interrupted until attribute context gets stabilized.",5);
			// A table read only in part is no change: the last table read stays current.
			m_updatedAlerts = new TreeMap(m_alerts);
		}

		// Only the OID sets are compared, so a changed value under an existing OID raises no
		// event.
		if (!m_alerts.keySet().equals(m_updatedAlerts.keySet())) {
			DebugOutput.println(" ***** Notifying listeners of changes in Alert Table",1);			
			m_attribute.fireElementChangeEvent(":::Alerts", m_alerts, m_updatedAlerts);
		} else {
			String strStatus = (String)m_device.getElement("devStatus");
			devLangAttribute.update(Attribute.updatePartial, strStatus);
			Object o = devLangAttribute.getElement("PrinterStatus");
			
			if (o!= null && o.equals("3")){
				DebugOutput.println(" ***** Notifying listeners that printer is IDLE",1);
				m_attribute.fireElementChangeEvent(":::Idle",null,null);
			}
		}

		// Copied because m_updatedAlerts is cleared and refilled on the next run.
		m_alerts =  new TreeMap(m_updatedAlerts) ;
	}

	/**
	 * read current alerts from printer
	 */
	private void getAlertsFromDevice() throws Exception{

		Object[] alertInfo = m_attribute.getNextElement(m_alertCodeOid);
		
		// If the first read returns null, the previous table is kept, so no change is reported.
		if (alertInfo!= null){
			m_updatedAlerts.clear();

			String oid   = (String) alertInfo[0];
			Object value = alertInfo[1];
			
			// Walks the table with get-next until the returned OID no longer starts with the base
			// OID. Entries with null values are skipped.
			while (oid != null && oid.startsWith(m_alertCodeOid) ) {
				if (value!= null){
					m_updatedAlerts.put(oid, value);
				}
				alertInfo = m_attribute.getNextElement(oid);
				// A read that fails part way through is a failure of the walk: run keeps the last table.
				if (alertInfo == null) {
					throw new Exception("PollingActiveAlerts: " + m_attribute.getLastError());
				}
				oid   = (String) alertInfo[0];
				value = alertInfo[1];
			}// end while.
		}
	}

}
