/*
 * Keeps, for each device of one client, a settings map whose "turnOnOffDevicePolling" entry is a
 * Boolean, stored in the PersistenceManager under "devicePollingMasterSwitchPMKey" with the client
 * name as owner, and mirrors each map as an element named after the device. The constructor reads
 * the client name and then runs enumerateSettings, which loads or creates every device's map
 * through getPersistedSettings. elementChange writes a new value into the persisted map and the
 * element and then tells listeners. The static methods read or reset one switch straight from
 * persistence, creating a TRUE entry for a device that has none.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
  * Attribute holding, for every device of a client, the persisted
  * master switch that turns device polling on or off.
  */
  
public class DevicePollingMasterSwitchManager extends Attribute implements IHWEPConstants {

    private Client theClient = null;
    private String m_clientAddress = null;
    private Device theDevice = null;
    private String devModel = null;

    public DevicePollingMasterSwitchManager(Client client) throws EnumerationException {
        DebugOutput.println("DevicePollingMasterSwitchManager: constructor >", 3);
        theClient = client;
        // The client name is the persistence owner for every read and write below, so it must be
        // set before enumerateSettings runs.
        m_clientAddress = (String) theClient.getElement("ClientName");
        enumerateSettings();
        DebugOutput.println("DevicePollingMasterSwitchManager: constructor <", 3);
    }

    /**
     * For each device, load its settings from persistence 
     * and put them in the element
     */
    public void enumerateSettings() {
        DebugOutput.println("enumerateSettings() >", 3);
        Map persistedSettings = null;

        try {

            Iterator devs = theClient.Enumerate(null);
            while (devs.hasNext()) {                
                String devName = (String)devs.next();
                try {    
                    theDevice = theClient.getDevice(devName);
                    devModel = (String) theDevice.getElement("Model");
                }
                catch (EnumerationException ee) {
                    DebugOutput.println ("Exception: " + this.toString() + ee.getMessage(), 1);
                    LogFile.msg(ee.toString());
                }

                // When the device cannot be fetched, getPersistedSettings returns null and
                // populateAttribute is given null for that device.
                persistedSettings = getPersistedSettings(m_clientAddress, devName);                

                populateAttribute(devName, persistedSettings);
            }
        } 
        catch (EnumerationException ee1) {
            DebugOutput.println(ee1.getLocalizedMessage(), 1);
            LogFile.msg(toString() + ee1.toString());
        }
        DebugOutput.println ("enumerateSettings() <", 3);
    }

    /**
     * Registers the listener with the base class first, then reports the switch of the first name
     * in the set only. Null is returned for a null listener or an empty set, and on any exception,
     * which can come after the listener was already registered.
     */
    public Map addElementChangeListener(ElementChangeListener listener, Set elemNames) throws ElementChangeListenerException {
        Boolean devicePollingOnOrOff  = null;

        if (null == listener || null == elemNames || elemNames.isEmpty()) {
            DebugOutput.println ("Error: listener or elemNames is null or elemNames is empty", 1);
            return null;
        }
             
        super.addElementChangeListener(listener, elemNames);

        String devName = null;

        try {
            Iterator iterator = elemNames.iterator();

            if (null != iterator) {
                devName = (String) iterator.next();
            } 
            // Reads from persistence, not from the element; a device with no entry gets one set to
            // TRUE as a side effect.
            devicePollingOnOrOff = getDevicePollingOnOff(devName, m_clientAddress);         

            HashMap hmDevicePollingMasterSwitchSettings = new HashMap();
            hmDevicePollingMasterSwitchSettings.put("turnOnOffDevicePolling", devicePollingOnOrOff);
        
            return hmDevicePollingMasterSwitchSettings;
        }
        catch (Exception e) {
            DebugOutput.println ("Exception: " + e.getMessage(), 1);
            return null;
        }        
    }

    /**
     * Stores the new value in the persisted map and the element under the event's device name,
     * saves the whole client map and then fires the event with the old element value.
     */
    public void elementChange(ElementChangeEvent ece) {

        String devName = ece.getElemName();
        Object oldVal = getElement(devName);
        Object newVal = ece.getNewValue();
        Map settings = null;

        // Expects that a map for this client and an entry for this device were saved earlier, as
        // enumerateSettings does; if either is absent, a NullPointerException follows on the next
        // lines.
        Map map = (Map) PersistenceManager.GetObject("devicePollingMasterSwitchPMKey", m_clientAddress);
        settings = (Map) map.get(devName);

        // The new value is stored as given; getDevicePollingOnOff later casts this entry to
        // Boolean.
        settings.put("turnOnOffDevicePolling", newVal);
        
        // Of this block only the put of "SourceClassName" changes state. Class.forName builds its
        // name from toString, so if that lookup fails the exception skips the put and the settings
        // are saved without it.
        try  {
            String className = this.toString();
            Class c = Class.forName("com.hp.webapp.tablerock." + className);
            String name = c.toString();
            className = this.getClass().getName();
            name = this.getClass().toString();
            String pkgName = this.getClass().getPackage().getName();
            String pkgName2 = this.getClass().getPackage().toString();
            settings.put("SourceClassName", this.getClass().getName());
        }
        catch (Exception eee) {
                DebugOutput.println("DevicePollingMasterSwitchManager: " + eee.toString(), 3);
        }

        // The same map object goes into the element and into the persisted client map, so both
        // stay in step.
        setElement(devName, settings);

        map.put(devName, settings);

        PersistenceManager.SaveObject("devicePollingMasterSwitchPMKey", map, m_clientAddress);
          
        // Listeners hear of polling turned off and on; they get the settings map rather than the
        // Boolean as the new value.
        fireElementChangeEvent(ece.getElemName(), oldVal, settings);
    }
    
    private void populateAttribute(String devName, Map settings) {

        setElement(devName, settings);            
    }    

    /**
     * Three cases: no stored client map creates a new one holding only this device's defaults; a
     * stored map without this device gets defaults added and is saved again; otherwise the stored
     * entry is returned as it is. Null is returned when the device cannot be fetched.
     */
    private HashMap getPersistedSettings(String clientAddress, String dname) {

        DebugOutput.println("DevicePollingMasterSwitchManager: getPersistedSettings >", 3);

        Map persistMap = null;
        HashMap settingsMap = null;
        Device theDevice = null;

        persistMap = (Map) PersistenceManager.GetObject("devicePollingMasterSwitchPMKey", clientAddress);

        try {
            theDevice = theClient.getDevice(dname);  
        }
        catch (Exception ee) {
            DebugOutput.println("Exception getting device: " + ee.getMessage(), 1);
        }

        if (null == theDevice) {
            DebugOutput.println("DevicePollingMasterSwitchManager: The device object is null!", 1);
            return null;
        }
        
        if (null != persistMap) {
            DebugOutput.println("DevicePollingMasterSwitchManager: Settings previously saved", 3);
            // The cast requires stored entries to be HashMap instances, which getDefaultSettings
            // and initializeDevicePollingMasterSwitch both create.
            settingsMap = (HashMap) persistMap.get(dname);
            if (null == settingsMap) {
                DebugOutput.println("DevicePollingMasterSwitchManager: device data not saved before - get default settings", 3);             
                settingsMap = getDefaultSettings(theDevice);
                persistMap.put(dname, settingsMap);
                
                PersistenceManager.SaveObject("devicePollingMasterSwitchPMKey", persistMap, clientAddress);      
            }
            else {
                DebugOutput.println("DevicePollingMasterSwitchManager: previously saved settings map has been retrieved", 3);
            }
        } 
        else {
            settingsMap = getDefaultSettings(theDevice);

            // The new map holds only this device; the next device then finds a stored map and is
            // added through the branch above.
            Map mapTemp = new HashMap();
            mapTemp.put(dname, settingsMap);

            //create the settings file...
            PersistenceManager.SaveObject("devicePollingMasterSwitchPMKey", mapTemp, clientAddress);
            DebugOutput.println("DevicePollingMasterSwitchManager: No previously saved settings. Use default settings.", 3);
        }      

        DebugOutput.println("DevicePollingMasterSwitchManager: getPersistedSettings <", 3);
        return settingsMap;
    }

    private HashMap getDefaultSettings(Device aDevice) {

        HashMap defaultMap = new HashMap();

        // Every device starts with polling turned on.
        defaultMap.put("turnOnOffDevicePolling", Boolean.TRUE);

        return defaultMap;
    }

    /**
     * Sets the switch to TRUE even when an entry already exists, keeping any other keys in that
     * entry. It expects a stored map for the client, because the get on the next line is made on
     * it directly.
     */
    public static Boolean initializeDevicePollingMasterSwitch(String devName, String clientAddress) {

        Map persistedDPMasterSwitch = (Map) PersistenceManager.GetObject("devicePollingMasterSwitchPMKey", clientAddress);
        Map map = (Map) persistedDPMasterSwitch.get(devName);
        Boolean devicePollingOnOrOff = Boolean.TRUE;

        if (null == map) {
            map = new HashMap();
            DebugOutput.println("DevicePollingMasterSwitchManager: initializing device polling master switch map", 3);
        }
       
        map.put("turnOnOffDevicePolling", devicePollingOnOrOff);
        persistedDPMasterSwitch.put(devName, map);

        PersistenceManager.SaveObject("devicePollingMasterSwitchPMKey", persistedDPMasterSwitch, clientAddress);
        
        return devicePollingOnOrOff;
    }    

    /**
     * Returns the stored Boolean, or null when the device's entry lacks the key; a device without
     * any entry is initialized to TRUE and TRUE is returned.
     */
    public static Boolean getDevicePollingOnOff(String devName, String clientAddress) {
        Map persistedDPMasterSwitch = (Map) PersistenceManager.GetObject("devicePollingMasterSwitchPMKey", clientAddress);
        Map map = (Map) persistedDPMasterSwitch.get(devName);
        Boolean devicePollingOnOrOff = null;

        if (null == map) {
            devicePollingOnOrOff = initializeDevicePollingMasterSwitch(devName, clientAddress);
            DebugOutput.println("DevicePollingMasterSwitchManager: device polling master switch map is null but has been initialized",3);
        }
        else {
            devicePollingOnOrOff = (Boolean) map.get("turnOnOffDevicePolling");
        }
        return devicePollingOnOrOff;
    }

    /**
     * elementChange builds "com.hp.webapp.tablerock." plus this text for Class.forName, so the
     * text must match the simple class name.
     */
    public String toString() {
        return "DevicePollingMasterSwitchManager";
    }

    public Attribute duplicate() {
        return null;
    }
}
