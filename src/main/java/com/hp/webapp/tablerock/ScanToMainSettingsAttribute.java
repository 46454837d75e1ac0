package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * enumerate the settings(embered in tree structure). A set of user's Stub Object name strings in the
 * clients tree, get from Client class.
 * Get the settings for every device
 * 		get & checking the availability of the settins from files(persistence)
 * 		write the settings back to the file(if necessary)
 *
 */
public class ScanToMainSettingsAttribute extends Attribute implements ElementChangeListener,INotificationsConstants,
IHWEPConstants
{
	//class & Object Manager Objects
	private Client theClient = null;
	private String m_clientAddress = null;
	private Device theDevice = null;
	private String devModel = null;

	private DevicePollingMasterSwitchManager devPollingMasterSwitchMgr = null;

	/**
	 * ScanToMainSettingsAttribute Constructor
	 * @param Client theClient - the connected client
	 * @throws EnumerationException
	 */
	public ScanToMainSettingsAttribute(Client theClient) throws EnumerationException
	{
		DebugOutput.println("ScanToMainSettingsingsAttribute: constructor >", 3);
		this.theClient = theClient;
		// The client name must be read before enumerateSettings runs, because it is the key for
		// every persisted settings map.
		m_clientAddress = (String)this.theClient.getElement("ClientName");

		devPollingMasterSwitchMgr = (DevicePollingMasterSwitchManager)this.theClient.getElement("DevicePollingMasterSwitchObject");

		enumerateSettings();
		DebugOutput.println("ScanToMainSettingsAttribute: constructor <", 3);
	}

	/**
	 * An interface to initialize the attribute values for (scanto ------ settings)
	 * Need these attributes for Scan To main tree node(to show tree node)
	 *
	 */
	public void enumerateSettings() {
		DebugOutput.println("enumerateSettings() >", 3);
		String deviceName = null;
		Map deviceSettings = null;

		Set devSetSupportScanToSettings = new HashSet();
		DevicePollingMasterSwitchManager devicePollingMSMgr = null;

		// This local lookup is used only for registration; elementChange later notifies the field
		// set in the constructor.
		devicePollingMSMgr = (DevicePollingMasterSwitchManager)theClient.getElement("DevicePollingMasterSwitchObject");

		try
		{
			// Enumerate(null) yields device names. If it fails, control jumps to the outer catch:
			// entries already populated stay and no listener is registered.
			for(Iterator iter = theClient.Enumerate(null); iter.hasNext();)
			{
				deviceName = (String)iter.next();
				try
				{
					theDevice = theClient.getDevice(deviceName);
					devModel = (String) theDevice.getElement("Model");
				}
				catch(EnumerationException e)
				{
					// Log it & continue with the next device
					DebugOutput.println("Exception: " + toString() + e.getMessage(),1);
					LogFile.msg(e.toString());
					continue;
				}

				// Only devices that support ScanToSettings get scanToMain settings
				if( ((Boolean)theDevice.getElement("supportsScanToSettings")).booleanValue() )
				{
					// Returns null when the device cannot be fetched, and that null is then passed
					// to populateAttribute.
					deviceSettings = getPersistedSettings(m_clientAddress,deviceName);

					// Just populate this attribute from persistent storage
					populateAttribute(deviceName, deviceSettings);

					devSetSupportScanToSettings.add(deviceName);
				} /*if*/

			} /*for*/
			
			// add this as ElementChangeListener to the device polling master switch manager
			if(!devSetSupportScanToSettings.isEmpty())
			{
				if(null != devicePollingMSMgr)
				{
					try
					{
						devicePollingMSMgr.addElementChangeListener(this, devSetSupportScanToSettings);
					}
					catch(Exception ee)
					{
						// A failed registration is only logged; the settings already populated
						// stay in place.
						DebugOutput.println(this.toString() + ": addElementChangeListener exception - " + ee.getMessage(), 1);
					}
				} /*if*/
			} /*if*/
		} /*try*/
		catch(EnumerationException e) {
			// Log it and continue
			DebugOutput.println(e.getLocalizedMessage(), 1);
			LogFile.msg(this.toString() + e.toString());
		}

		DebugOutput.println("enumerateSettings() <", 3);
	} /*enumerateSettings*/

	/**
	 * Handles two kinds of event: a Map from the master switch manager, or a Boolean set for one
	 * device. The current element and the persisted entry for elemName must both be Maps.
	 */
	public void elementChange(ElementChangeEvent ev) {
		String elemName = ev.getElemName();
		Object oldVal = this.getElement(elemName);
		Object newVal = ev.getNewValue();

		boolean notifyDevicePollingMSMgr = false;
		Map deviceScanToSettings = null;
		String devPollingMSMgrSourceClassName = null;

		Boolean turnOnScanToDest = null;

		// Only a Map whose SourceClassName equals the manager's class name, ignoring case, is
		// treated as a master switch event.
		if(newVal instanceof Map)
		{
			devPollingMSMgrSourceClassName = (String)((Map)newVal).get("SourceClassName");
		}

		if(null != devPollingMSMgrSourceClassName &&
				devPollingMSMgrSourceClassName.equalsIgnoreCase(DevicePollingMasterSwitchManager.class.getName()))
		{
			// make sure to turn off this element when master switch is turned off
			Boolean turnOnFromNS = (Boolean)((Map)oldVal).get("TurnOnScanToDests");
			Boolean turnOnDP = (Boolean)((Map)newVal).get("turnOnOffDevicePolling");
			// Acts only when this device is on and polling is being turned off; every other master
			// switch event returns without changes.
			if(turnOnFromNS.booleanValue() && !turnOnDP.booleanValue())
			{
				turnOnScanToDest = Boolean.FALSE;
			}
			else
			{
				return;
			} /*if*/
		}
		else if(((Boolean)newVal).booleanValue())
		{
			// when turning it on, need to notify Device Polling manager
			turnOnScanToDest = (Boolean)newVal;
			// Set only for a Boolean TRUE event, which is forwarded to the master switch manager
			// at the end.
			notifyDevicePollingMSMgr = true;
		} /*if*/
		else
		{
			// A FALSE event is saved and announced, but not forwarded.
			turnOnScanToDest = (Boolean)newVal;
		} /*if*/

		ElementChangeEvent evDevPoll = null;

		// get previous states of devices
		Map allScanToSettings = (Map)PersistenceManager.GetObject("scanToMainSettingsPMKey", m_clientAddress);
		// The client's persisted map must already hold an entry for elemName. That entry is
		// updated in place and saved back.
		deviceScanToSettings = (Map)allScanToSettings.get(elemName);

		deviceScanToSettings.put("TurnOnScanToDests", turnOnScanToDest);

		// update object and persistence storage
		this.setElement(elemName, deviceScanToSettings);
		allScanToSettings.put(elemName, deviceScanToSettings);
		// The new state is stored in this attribute and persisted before the change event is fired
		// and before forwarding.
		PersistenceManager.SaveObject("scanToMainSettingsPMKey", allScanToSettings, m_clientAddress);

		// send out element change event
		this.fireElementChangeEvent(elemName, oldVal, deviceScanToSettings);

		// process notification
		if(notifyDevicePollingMSMgr)
		{
			// The forwarded event carries TRUE and no old value.
			evDevPoll = new ElementChangeEvent(this, elemName, null, Boolean.TRUE);
			devPollingMasterSwitchMgr.elementChange(evDevPoll);
		} /*if*/
	} /*elementChange*/

	/**
	 * Helper method to populate this attribute with the device's scanToMain settings
	 * @param deviceName Name of xml stub object for the device
	 * @param deviceSettings 
	 */
	private void populateAttribute(String deviceName, Map deviceSettings)
	{
		this.setElement(deviceName, deviceSettings);
	}

	/**
	 * Helper method to get the persisted scanToMain settings for the device,
	 * if it hasn't been persisted, creates the default settings
	 * 
	 * deviceName Name of device
	 * return Map containing the scanToMain settings for device
	 */
	private HashMap getPersistedSettings(String clientAddress, String deviceName)
	{
		DebugOutput.println("ScanToMainSettingsAttribute: getPersistedSettings >", 3);
		HashMap deviceSettings = null;
		Map allSettings = null;
		// This map is read before the device lookup; if the lookup fails, null is returned and
		// nothing is saved.
		allSettings = (Map)PersistenceManager.GetObject("scanToMainSettingsPMKey", clientAddress);
		Device device = null;
		try
		{
			device = theClient.getDevice(deviceName);
		}
		catch(Exception exe)
		{
			DebugOutput.println("Exception getting device: " + exe.getMessage(), 1);
		}

		if(null == device)
		{
			DebugOutput.println("ScanToMainSettingsAttribute: The device object is null!", 1);
			return null;
		}

		// An existing entry is returned as stored. Defaults are written only for a device that has
		// no entry yet.
		if(null != allSettings) 
		{
			// Something was saved for other devices. Get this device's data
			DebugOutput.println("ScanToMainSettingsAttribute: Settings previously saved", 3);
			deviceSettings = (HashMap)allSettings.get(deviceName);
			
			if(null == deviceSettings)
			{
				DebugOutput.println("ScanToMainSettingsAttribute: device data not saved before - get default settings", 3);

				// Nothing saved for this device - need to go thru the steps of getting default settings
				// and persisting them		
				deviceSettings = getDefaultSettings(device);
				allSettings.put(deviceName, deviceSettings);				
				PersistenceManager.SaveObject("scanToMainSettingsPMKey", allSettings, clientAddress);
			} else {
				DebugOutput.println("ScanToMainSettingsAttribute: previously saved settings map has been retrieved", 3);
			}
		} else {
			// Nothing has been saved for this client yet, so a new map holding only this device is
			// started.
			deviceSettings = getDefaultSettings(device);

			Map settingsChunk = new HashMap();
			settingsChunk.put(deviceName, deviceSettings);
			PersistenceManager.SaveObject("scanToMainSettingsPMKey", settingsChunk, clientAddress);
			DebugOutput.println("ScanToMainSettingsAttribute: No previously saved settings. Use default settings.", 3);
		}
		DebugOutput.println("ScanToMainSettingsAttribute: getPersistedSettings <", 3);

		return deviceSettings;
	}

	
	/**
	 * Helper method to get the default settings for a device
	 * @param device Device to get defaults for
	 * @return Map containing the scanToMain settings for device
	 */
	private HashMap getDefaultSettings(Device device)
	{
		HashMap deviceDefaultSettings = new HashMap();

		// Determine the default turn on setting    
		String connectionType = device.getConnection();

		// The comparison ignores case. Any other connection type defaults to on. getConnection
		// must not return null here.
		boolean bValue = (connectionType.equalsIgnoreCase("Network") || connectionType.equalsIgnoreCase("NETWORKEXBOX"));

		if (true == bValue) {
			// The device is on the network, so scanToMain is defaulted to false
			deviceDefaultSettings.put("TurnOnScanToDests", Boolean.FALSE);
		} else {
			// The device is not on the network, so scanToMain is defaulted to true
			deviceDefaultSettings.put("TurnOnScanToDests", Boolean.TRUE);
		}

		return deviceDefaultSettings;
	} /*getDefaultSettings*/

	/**
	 * Helper method that add the scanto---settings map for a specific device 
	 * to the general map in perisitence storage
	 * 
	 * The scanto---settings map for a specific device contains:
	 * "TurnOnScanToDests" : True - scanto destination on, False - scanto destination off
	 *
	 * deviceName Name of device
	 * clientAddress the address of client
	 * turnOnDevPollingValue True sets "TurnOnScanToDests" to FALSE, false sets it to TRUE
	 * return the value stored for "TurnOnScanToDests"
	 */
	public static Boolean initializeDeviceScanToMainSetting(String deviceName, String clientAddress, boolean turnOnDevPollingValue)
	{
		// The client's map must already be persisted; only the device entry may be missing, and it
		// is then created.
		Map allDevicesScanToSettings = (Map)PersistenceManager.GetObject("scanToMainSettingsPMKey", clientAddress);
		Map devicesScanToSettings = (Map)allDevicesScanToSettings.get(deviceName);
		Boolean turnOnScanToDests = null;

		if(null == devicesScanToSettings)
		{
			devicesScanToSettings = new HashMap();
			DebugOutput.println("ScanToMainSettingsAttribute: device scanToMainSettings map is null", 1);
		} /*if*/

		if(turnOnDevPollingValue)
		{
			turnOnScanToDests = Boolean.FALSE;
		}
		else
		{
			turnOnScanToDests = Boolean.TRUE;
		} /*if*/

		// Only TurnOnScanToDests is replaced; any other keys in an existing entry are kept.
		devicesScanToSettings.put("TurnOnScanToDests", turnOnScanToDests);

		allDevicesScanToSettings.put(deviceName, devicesScanToSettings);
		PersistenceManager.SaveObject("scanToMainSettingsPMKey", allDevicesScanToSettings, clientAddress);

		return turnOnScanToDests;
	} /*initializeDeviceScanToMainSetting*/

	/**
	 * Used as the prefix in this class's log messages.
	 */
	public String toString()
	{
		return("ScanToMainSettingsAttribute");
	}

	//Added to support duplication.  
	public Attribute duplicate()
	{ 
		return(null);
	}
}
