package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The alert preferences of a client (client element "AlertsSettingsAttrib"): for each device
 * address a map of the names of the preferences page (alertsOnOff, errorAlerts, warningAlerts,
 * supplyAlerts, scanToErrorAlerts, ...) to the values it sent, null for a box not ticked. They are
 * what the page saved (AlertsSettingsAttributeTag persists "name^value$$..." under
 * "<client>-<device>"), else every alert on, shown as a pop-up message. A change (the page's
 * event: name = device address, new value = the map) is passed to the device's
 * DeviceAlertsHandler.
 */
public class AlertsSettingsAttribute extends Attribute implements ElementChangeListener, IAlertsConstants
{
	protected Client m_client;
	protected String m_clientName;

	public AlertsSettingsAttribute(Client client)
	{
		m_client = client;
		m_clientName = (String)client.getElement("ClientName");
	}

	protected Object getContainerElement(String address)
	{
		Map settings = (Map)m_Tree.get(address);
		if (null == settings)
		{
			String saved = (String)PersistenceManager.GetObject(m_clientName + "-" + address, address, m_clientName);
			String[] pairs = ((null == saved) ? "alertsOnOff^On$$errorAlerts^On$$warningAlerts^On$$supplyAlerts^On$$scanToErrorAlerts^On$$alertsNotifyPopUp^On" : saved).split("\\$\\$");
			settings = new HashMap();
			for (int i = 0; i < pairs.length; i++)
			{
				int sep = pairs[i].indexOf('^');
				if (sep > 0)
				{
					settings.put(pairs[i].substring(0, sep), pairs[i].substring(sep + 1));
				}
			}
			m_Tree.put(address, settings);
		}
		return settings;
	}

	public void elementChange(ElementChangeEvent e)
	{
		setElement(e.getElemName(), e.getNewValue());
		try
		{
			DeviceAlertsHandler handler = (DeviceAlertsHandler)m_client.getDevice(e.getElemName()).getElement("DeviceAlertsHandler");
			if (null != handler)
			{
				handler.setAlertsSettings(m_clientName, (Map)e.getNewValue());
			}
		}
		catch (EnumerationException ee)
		{
			LogFile.msg("AlertsSettingsAttribute: " + ee);
		}
	}

	public String toString()
	{
		return "AlertsSettingsAttribute " + m_clientName;
	}

	public Attribute duplicate()
	{
		return null;
	}
}
