/*
 * Extends a device's dynamic XML attribute with notification polling. The poll request, rate and
 * result map are stored and read through the internal element accessors. Writing the polling-state
 * element starts or stops a Timer that runs a PollingTimerTask. setInternalElement is the control
 * path, and startPolling and stopPolling keep m_pollingNotificationStarted and the Timer in step.
 * Updates of the alerts and notifications documents run under the object's lock, and removing a
 * listener stops polling.
 */
package zalmeLin;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DynXMLAttribute;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.PollingTimerTask;

import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class DynAlertNotificationXMLAttribute extends DynXMLAttribute implements IPhxFWConstants
{
	// Polling Notification Support
	protected Timer m_pollingNotificationTimer;
	protected String m_pollNotificationRequest;
	/**
	 * Period in milliseconds between polls, passed to scheduleAtFixedRate. It is null until set,
	 * and polling will not start while it is null.
	 */
	protected Integer m_pollNotificationRate;
	protected Attribute m_pollNotificationMap;
	/**
	 * Guard that makes repeated start or stop requests no-ops, so a second start never creates a
	 * second Timer.
	 */
	protected boolean m_pollingNotificationStarted;

	public DynAlertNotificationXMLAttribute (String name, String url, Device device, Boolean lazy)
	{
		super(name, url, device, lazy);
		DebugOutput.println("---> DynAlertNotificationXMLAttribute: (" + m_device.getElement("address") + ") " + "in constructor, exiting constructor...", 5);
	}

	/**
	 * The copy takes the original's polling settings but not its Timer: it starts without one, so
	 * stopping polling on the copy leaves the original's running.
	 */
	public DynAlertNotificationXMLAttribute (DynAlertNotificationXMLAttribute original)
	{
		super(original);

		// Polling Notification Support
		m_pollingNotificationTimer = null;
		m_pollNotificationRequest = original.m_pollNotificationRequest;
		m_pollNotificationRate = original.m_pollNotificationRate;
		m_pollNotificationMap = original.m_pollNotificationMap;
		m_pollingNotificationStarted = false;
	}

	public Attribute duplicate ()
	{
		return new DynAlertNotificationXMLAttribute(this);
	}

	// BEHAVIOR ATTRIBUTE INTERFACE METHODS

	protected Object getInternalElement (String elementName)
	{
		Object elementValue = super.getInternalElement(elementName);
		// Own fields are consulted only when the superclass reports the name as unsupported, so a
		// value the superclass holds under the same name takes precedence.
		if (elementValue.equals("not supported")) {
			if (elementName.equals(Attribute_NotificationPollRequest))
			{
				elementValue = m_pollNotificationRequest;
			}
			else if (elementName.equals(Attribute_NotificationPollRate))
			{
				elementValue = m_pollNotificationRate;
			}
			else if (elementName.equals(Attribute_NotificationPollMap))
			{
				elementValue = m_pollNotificationMap;
			}
			else
				elementValue = "not supported";
		}
		return elementValue;
	}

	protected void setInternalElement (String elementName, Object elementValue)
	{
		// The superclass sees every write first; the branches below then mirror the polling
		// settings into this object's fields.
		super.setInternalElement(elementName, elementValue);

		if (elementName.equals(Attribute_NotificationPollRequest))
		{
			m_pollNotificationRequest = (String)elementValue;
		}
		else if (elementName.equals(Attribute_NotificationPollRate))
		{
			// Writing the stored rate again does nothing, which avoids a needless restart; for
			// example, setting 5000 while 5000 is stored leaves the running Timer alone.
			if ((m_pollNotificationRate == null) ||
				(m_pollNotificationRate.intValue() != ((Integer)elementValue).intValue()))
			{
				m_pollNotificationRate = (Integer)elementValue;
				if (m_pollingNotificationStarted)
				{
					// bounce the poll timer to get it to recognize the new poll rate
					setInternalElement(Attribute_NotificationPollingState, Attribute_NotificationStopPolling);
					setInternalElement(Attribute_NotificationPollingState, Attribute_NotificationStartPolling);
				}
			}
		}
		else if (elementName.equals(Attribute_NotificationPollMap))
		{
			m_pollNotificationMap = (Attribute)elementValue;
		}
		else if (elementName.equals(Attribute_NotificationPollingState))
		{
			String pollState = (String)elementValue;
			if (pollState.equals(Attribute_NotificationStartPolling))
			{
				// A start request is ignored silently while any of the three settings is still
				// null. Polling stays off until a later start request arrives after all three are
				// set.
				if (m_pollNotificationRequest != null && m_pollNotificationRate != null && m_pollNotificationMap != null)
				{
					startPolling();
				}
			}
			else if (pollState.equals(Attribute_NotificationStopPolling))
			{
				stopPolling();
			}
		}
	}

	private void startPolling ()
	{
		if (!m_pollingNotificationStarted)
		{
			// Uses a non-daemon Timer thread. The first poll runs at once (delay 0), then every
			// m_pollNotificationRate milliseconds, timed from the scheduled start rather than from
			// each poll's end.
			m_pollingNotificationTimer = new Timer(false);
			m_pollingNotificationTimer.scheduleAtFixedRate(new PollingTimerTask(m_pollNotificationRequest, m_pollNotificationMap, "Notifications"), 0, m_pollNotificationRate.longValue());
			m_pollingNotificationStarted = true;
		}
	}

	private void stopPolling ()
	{
		if (m_pollingNotificationStarted)
		{
			// Cancel discards the scheduled runs; a poll already in progress is allowed to finish.
			m_pollingNotificationTimer.cancel();
			m_pollingNotificationTimer = null;
			m_pollingNotificationStarted = false;
		}
	}

	public boolean update (String type, String url)
	{
		boolean updateSucceeded;
		
		// Only these two document paths take the object's lock; every other update goes straight
		// to the superclass without it.
		if (url.equals("/hp/device/alerts.xml") || url.equals("/hp/device/notifications.xml"))
		{
			// Updates for the alert and notification documents are serialized
			synchronized (this)
			{
				updateSucceeded = super.update(type, new String(url));
			}
		}
		else
			updateSucceeded = super.update(type, url);

		return updateSucceeded;
	}

	public Map addElementChangeListener (ElementChangeListener elementChangeListener, Set elementNames) throws ElementChangeListenerException
	{
		DebugOutput.println("----> DynAlertNotificationXMLAttribute: (" + m_device.getElement("address") + ") " + "addElementChangeListener(): " + elementChangeListener.getClass().toString(), 3);
		return super.addElementChangeListener(elementChangeListener, elementNames);
	}

	public void removeElementChangeListener (ElementChangeListener elementChangeListener)
	{
		DebugOutput.println("----> DynAlertNotificationXMLAttribute: (" + m_device.getElement("address") + ") " + "removeElementChangeListener(): " + elementChangeListener.getClass().toString(), 3);
		super.removeElementChangeListener(elementChangeListener);
		// Polling stops on any listener removal, regardless of how many listeners remain
		// registered.
		if (m_pollingNotificationStarted)
		{
			stopPolling();
		}
	}
}
