package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The alerts of one device and the clients that want them (device element "DeviceAlertsHandler").
 * While a client is registered, the device's alerts attribute is polled: a document attribute
 * (DynXMLAttribute) reports each read of the alerts document as "Alerts", whose elements
 * alert.<n>.code hold the codes of the device's alerts; a printer object attribute (PMLAttribute)
 * reports each change of its alert table as ":::Alerts", a map oid -> code. A test (the alerts
 * test pages) sends an Attribute whose elements with a value name the alerts to show (the last
 * part of each name). The codes file (relative to HomePath) describes each code, one per line:
 * "code = type name" (see AlertInfo). Each client is told of the alerts its preferences
 * (AlertsSettingsAttribute) let through and of those that go; its ClientAlertsDevice holds the
 * alerts it was told of.
 */
public class DeviceAlertsHandler extends Attribute implements ElementChangeListener, IAlertsConstants
{
	protected String m_address;
	protected Attribute m_alerts;
	protected String m_pollRequest;
	protected Properties m_codes = new Properties();
	// client address -> ClientAlertsDevice, and -> IClientAlertsListener
	protected Map m_clients = new HashMap();
	protected Map m_listeners = new HashMap();
	protected Set m_deviceAlerts = new HashSet();
	protected Set m_testAlerts = new HashSet();

	/**
	 * @param alerts the attribute polled for the device's alerts
	 * @param pollRequest what it polls (its ":::PollRequest")
	 * @param codesFile the alert codes file, relative to HomePath
	 */
	public DeviceAlertsHandler(Device device, Attribute alerts, String pollRequest, String codesFile)
	{
		m_device = device;
		m_address = (String)device.getElement("address");
		m_alerts = alerts;
		m_pollRequest = pollRequest;
		try
		{
			InputStream in = new FileInputStream(Preferences.getValue("HomePath") + codesFile);
			m_codes.load(in);
			in.close();
		}
		catch (IOException e)
		{
			LogFile.msg("DeviceAlertsHandler: cannot read " + codesFile + ": " + e);
		}
	}

	/**
	 * Registers a client with its alert preferences; the first client starts the polling, at the
	 * rate (milliseconds) chosen on the administrative settings page: the ":::PollRate" of the
	 * device's DeviceLanguageAttribute, else the persisted "alertsPollRate", else the device's
	 * defaultPollRate. A rate the DeviceLanguageAttribute is given later is passed on at once.
	 */
	public synchronized void addClient(String clientAddress, Map settings, IClientAlertsListener listener)
	{
		boolean first = m_clients.isEmpty();
		if (!m_clients.containsKey(clientAddress))
		{
			m_clients.put(clientAddress, new ClientAlertsDevice(this, m_address, clientAddress));
		}
		m_listeners.put(clientAddress, listener);
		setAlertsSettings(clientAddress, settings);
		if (first)
		{
			Attribute language = (Attribute)m_device.getElement("DeviceLanguageAttribute");
			Object rate = (null == language) ? null : language.getElement(":::PollRate");
			if (!(rate instanceof Integer))
			{
				rate = PersistenceManager.GetObject("alertsPollRate", m_address);
				rate = new Integer((String)((null == rate) ? m_device.getElement("defaultPollRate") : rate));
			}
			m_alerts.setElement(":::PollRate", rate);
			m_alerts.setElement(":::PollRequest", m_pollRequest);
			try
			{
				m_alerts.addElementChangeListener(this, new HashSet(Arrays.asList(new String[] {"Alerts", ":::Alerts"})));
				// a rate chosen later reaches the attribute polled (elementChange)
				if (null != language && language != m_alerts)
				{
					language.addElementChangeListener(this, Collections.singleton(":::PollRate"));
				}
			}
			catch (ElementChangeListenerException e)
			{
				LogFile.msg("DeviceAlertsHandler: " + e);
			}
			m_alerts.setElement(":::PollingState", ":::StartPolling");
		}
	}

	/**
	 * Forgets a client; the last one stops the polling.
	 */
	public synchronized void removeClient(String clientAddress)
	{
		m_listeners.remove(clientAddress);
		if (null != m_clients.remove(clientAddress) && m_clients.isEmpty())
		{
			m_alerts.removeElementChangeListener(this);
			m_alerts.setElement(":::PollingState", ":::StopPolling");
		}
	}

	/**
	 * @return the alerts a client was told of, or null if it is not registered
	 */
	public synchronized ClientAlertsDevice getClientAlertsDevice(String clientAddress)
	{
		return (ClientAlertsDevice)m_clients.get(clientAddress);
	}

	/**
	 * Applies a registered client's new alert preferences to the alerts it was told of.
	 */
	public synchronized void setAlertsSettings(String clientAddress, Map settings)
	{
		ClientAlertsDevice cad = (ClientAlertsDevice)m_clients.get(clientAddress);
		if (null != cad)
		{
			cad.setAlertsSettings(settings);
			deliver(clientAddress, cad);
		}
	}

	public synchronized void elementChange(ElementChangeEvent e)
	{
		Object value = e.getNewValue();
		if (e.getElemName().equals(":::PollRate"))
		{
			m_alerts.setElement(":::PollRate", value);
			return;
		}
		List keys = new ArrayList();
		if (value instanceof Map)
		{
			for (Iterator i = ((Map)value).values().iterator(); i.hasNext(); )
			{
				keys.add(String.valueOf(i.next()));
			}
			m_deviceAlerts = alerts(keys, false);
		}
		else if (e.getElemName().equals("Alerts"))
		{
			Attribute document = (Attribute)value;
			for (Iterator i = document.getNameIterator("alert."); i.hasNext(); )
			{
				String name = (String)i.next();
				if (name.endsWith(".code"))
				{
					keys.add(document.getElement(name));
				}
			}
			m_deviceAlerts = alerts(keys, false);
		}
		else if (value instanceof Attribute)
		{
			Attribute test = (Attribute)value;
			for (Iterator i = test.getNameIterator(null); i.hasNext(); )
			{
				String name = (String)i.next();
				Object on = test.getElement(name);
				if (null != on && !"".equals(on))
				{
					keys.add(name.substring(name.lastIndexOf('.') + 1));
				}
			}
			m_testAlerts = alerts(keys, true);
		}
		else
		{
			return;
		}
		for (Iterator i = m_clients.keySet().iterator(); i.hasNext(); )
		{
			String clientAddress = (String)i.next();
			deliver(clientAddress, (ClientAlertsDevice)m_clients.get(clientAddress));
		}
	}

	/**
	 * @param byName false: the keys are codes; true: names
	 * @return the alerts of the codes file that the keys name
	 */
	protected Set alerts(Collection keys, boolean byName)
	{
		Set alerts = new HashSet();
		for (Iterator i = m_codes.keySet().iterator(); i.hasNext(); )
		{
			String code = (String)i.next();
			String[] d = (code + " " + m_codes.getProperty(code).trim()).split("\\s+");
			if (keys.contains(byName ? d[2] : code))
			{
				alerts.add(new AlertInfo(m_address, code, d[1], d[2]));
			}
		}
		return alerts;
	}

	/**
	 * Tells a client of the device's alerts that its preferences let through and it was not told
	 * of yet, and of the alerts it was told of that are gone or no longer let through.
	 */
	protected void deliver(String clientAddress, ClientAlertsDevice cad)
	{
		IClientAlertsListener listener = (IClientAlertsListener)m_listeners.get(clientAddress);
		Set current = new HashSet(m_deviceAlerts);
		current.addAll(m_testAlerts);
		for (Iterator i = cad.getAlerts().iterator(); i.hasNext(); )
		{
			AlertInfo ai = (AlertInfo)i.next();
			if (!current.contains(ai) || !wanted(cad.getAlertsSettings(), ai))
			{
				cad.removeAlert(ai.getType(), ai);
				listener.clearedAlert(ai);
			}
		}
		for (Iterator i = current.iterator(); i.hasNext(); )
		{
			AlertInfo ai = (AlertInfo)i.next();
			if (wanted(cad.getAlertsSettings(), ai) && !cad.shownAlert(ai.getType(), ai))
			{
				cad.addAlert(ai.getType(), ai);
				listener.newAlert(ai, clientAddress);
			}
		}
	}

	/**
	 * @return true if alerts are "On" and the alert's type has a value other than "Not_Supported"
	 * (the preferences page sends a value only for the types ticked)
	 */
	protected boolean wanted(Map settings, AlertInfo ai)
	{
		String type = (String)settings.get(ai.getType());
		return "On".equalsIgnoreCase((String)settings.get("alertsOnOff")) && null != type && !type.equalsIgnoreCase("Not_Supported");
	}

	public String toString()
	{
		return "DeviceAlertsHandler " + m_address;
	}

	public Attribute duplicate()
	{
		return null;
	}
}
