package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Registers a client for the alerts of its devices (client element "RegisterDevices"): each
 * device that supports alerts and whose polling the client's master switch
 * (DevicePollingMasterSwitchObject) leaves on gets the client, its alert preferences
 * (AlertsSettingsAttrib) and the listener to tell, on its DeviceAlertsHandler. Turning the
 * switch off takes the client off that device, turning it on puts it back.
 */
public class RegisterDevices implements ElementChangeListener
{
	protected Client m_client;
	protected IClientAlertsListener m_listener;

	public RegisterDevices(Client client, IClientAlertsListener listener)
	{
		m_client = client;
		m_listener = listener;
	}

	/**
	 * Does nothing for a client whose status client does not support status alerts.
	 */
	public void initializeAlerts()
	{
		String clientName = (String)m_client.getElement("ClientName");
		if (Boolean.FALSE.equals(m_client.getElement("scSupportsStatusAlerts")))
		{
			return;
		}
		AlertsSettingsAttribute settings = (AlertsSettingsAttribute)m_client.getElement("AlertsSettingsAttrib");
		DevicePollingMasterSwitchManager masterSwitch = (DevicePollingMasterSwitchManager)m_client.getElement("DevicePollingMasterSwitchObject");
		try
		{
			for (Iterator i = m_client.Enumerate(null); i.hasNext(); )
			{
				String address = (String)i.next();
				Device device = m_client.getDevice(address);
				DeviceAlertsHandler handler = (DeviceAlertsHandler)device.getElement("DeviceAlertsHandler");
				if (null == handler || !Boolean.TRUE.equals(device.getElement("supportsAlerts")))
				{
					continue;
				}
				Map polling = masterSwitch.addElementChangeListener(this, Collections.singleton(address));
				if (null == polling || !Boolean.FALSE.equals(polling.get("turnOnOffDevicePolling")))
				{
					handler.addClient(clientName, (Map)settings.getElement(address), m_listener);
					DebugOutput.println("RegisterDevices: " + clientName + " gets the alerts of " + address, 3);
				}
			}
		}
		catch (Exception e)
		{
			LogFile.msg("RegisterDevices: " + e);
		}
	}

	/**
	 * The master switch turned polling of a device off or on.
	 */
	public void elementChange(ElementChangeEvent e)
	{
		try
		{
			String clientName = (String)m_client.getElement("ClientName");
			DeviceAlertsHandler handler = (DeviceAlertsHandler)m_client.getDevice(e.getElemName()).getElement("DeviceAlertsHandler");
			if (Boolean.TRUE.equals(((Map)e.getNewValue()).get("turnOnOffDevicePolling")))
			{
				AlertsSettingsAttribute settings = (AlertsSettingsAttribute)m_client.getElement("AlertsSettingsAttrib");
				handler.addClient(clientName, (Map)settings.getElement(e.getElemName()), m_listener);
			}
			else
			{
				handler.removeClient(clientName);
			}
		}
		catch (Exception ee)
		{
			LogFile.msg("RegisterDevices: " + ee);
		}
	}
}
