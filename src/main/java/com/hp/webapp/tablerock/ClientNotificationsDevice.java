package com.hp.webapp.tablerock;

import CydeDor.fax.faxUploadMgr.IncomingFaxFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  This class represents a client/device pair.
 */
public class ClientNotificationsDevice implements INotificationsConstants
{

	private boolean m_printingFax;
	private boolean m_scanning;
	private DeviceNotificationsHandler m_deviceNotificationsHandler;
	private IncomingFaxFactory m_faxJobUploadMgr;
	private Map					m_alertsSettings;
	private String				m_devAddress;
	private String				m_clientAddress;
	private Set                 m_printingFriendlyNames;

	private Map					m_faxReceiveSettings;
	
	public ClientNotificationsDevice( String devAddress, String clientAddress )
	{                 
		m_printingFax = false;
        m_scanning = false;
		m_alertsSettings = Collections.synchronizedMap( new HashMap() );
		m_devAddress = devAddress;
		m_clientAddress = clientAddress;	
		m_printingFriendlyNames = Collections.synchronizedSet( new HashSet() );
	}

	public void setPrintingFax( boolean on)
	{
		m_printingFax = on;
	}
	
	public boolean isPrintingFax()
	{
		return m_printingFax;
	}

    public void setScanning( boolean on )
    {
        m_scanning = on;
    }

    public boolean isScanning()
    {
        return m_scanning;
    }
    
	/**
	 * Sets the settings for alerts for this client/device pair.
	 */
	public void setAlertsSettings( Map settings )
	{
		m_alertsSettings = new HashMap(settings);
	}
	
	/**
	 * Gets the settings for alerts for this client/device pair.
	 */
	public Map getAlertsSettings()
	{
		return m_alertsSettings;
	}

	/**
	 * Gets the settings for the Fax receive feature
	 * @return map containing the current settings for Fax receive
	 */
	public Map getFaxReceiveSettings()
	{
		return m_faxReceiveSettings;
	}
	
	/**
	 *  Returns the address of the device.
	 */
	public String getDeviceAddress()
	{
		return m_devAddress;
	}

	/**
	 * Returns the device Notifications handler object for this device.
	 */
	public DeviceNotificationsHandler getDeviceNotificationsHandler()
	{
		return m_deviceNotificationsHandler;
	}
	
	/**
	 * Sets the device Notifications Handler in this Notifications Device
	 */
	public void setDeviceNotificationsHandler( DeviceNotificationsHandler handler ) 
	{
	    m_deviceNotificationsHandler = handler;
	}

	/**
	 * Sets the fax job upload manager for this Notifications Device
	 */
	public void setFaxJobUploadMgr( IncomingFaxFactory uploadMgr )
	{
		m_faxJobUploadMgr = uploadMgr;
	}

	/**
	 * Returns the fax job upload manager.
	 */
	public IncomingFaxFactory getFaxJobUploadMgr()
	{
		return m_faxJobUploadMgr;
	}

	/**
	 * Add a friendly name for the device.
	 */
	public void addPrintingFriendlyName( String friendlyName )
	{
		m_printingFriendlyNames.add( friendlyName );
	}
	
	/**
	 * Remove all friendly names set for this device.
	 */
	public void removeAllPrintingFriendlyNames()
	{
		m_printingFriendlyNames.clear();
	}
	
	/**
	 * Returns the set of friendly names for this device.
	 */
	public Set getPrintingFriendlyNames()
	{
		return m_printingFriendlyNames;
	}
	
	/**
	 * Sets the fax receive settings for this device
	 */
	public void setFaxReceiveSettings( Map settings )
	{
		m_faxReceiveSettings = settings;
	}
	
}
