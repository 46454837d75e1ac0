package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  This class represents a client/device pair.
 */
public class ClientAlertsDevice implements IAlertsConstants
{

	private boolean m_printing;
	private boolean m_scanning;
	private DeviceAlertsHandler m_deviceHandler;
	private DeviceNotificationsHandler m_deviceNotificationsHandler;
	private Map					m_alertsSettings;
	private Set m_currentErrors;
	private Set m_currentWarnings;
	private Set m_currentSupplyAlerts;
	private Set					m_currentScanToErrorAlerts;
	private String				m_devAddress;
	private String				m_clientAddress;
	private Set                 m_printingFriendlyNames;

	private boolean             m_supportsScanToAlerts;
	
	public ClientAlertsDevice( DeviceAlertsHandler devHandler, String devAddress, String clientAddress )
	{                 
		m_printing = false;
        m_scanning = false;
		m_currentErrors = Collections.synchronizedSet( new HashSet() );
		m_currentWarnings = Collections.synchronizedSet( new HashSet() );
		m_currentSupplyAlerts = Collections.synchronizedSet( new HashSet() );
		m_currentScanToErrorAlerts = Collections.synchronizedSet( new HashSet() );
		m_deviceHandler = devHandler;
		m_alertsSettings = Collections.synchronizedMap( new HashMap() );
		m_devAddress = devAddress;
		m_clientAddress = clientAddress;	
		m_printingFriendlyNames = Collections.synchronizedSet( new HashSet() );
		m_supportsScanToAlerts = false;
	}

	public void setPrinting( boolean on)
	{
		m_printing = on;
	}
	
	public boolean isPrinting()
	{
		return m_printing;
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
     * Adds a set of alerts of the specified type.
     */
    public void addAlerts( String sType, Set alerts )
    {
	    if ( sType.equals("errorAlerts") )
	       m_currentErrors.addAll( alerts );
	    else if ( sType.equals("warningAlerts") )
	    {
	        m_currentWarnings.addAll( alerts );
	        saveAlerts( sType );
	    }
	    else if ( sType.equals("supplyAlerts") )
	    {
	    	m_currentSupplyAlerts.addAll( alerts );
	        saveAlerts( sType );
	    }
	    else if ( sType.equals("scanToErrorAlerts") )
	    {
	    	m_currentScanToErrorAlerts.addAll( alerts );
	        saveAlerts( sType );
	    }
    }
	/**
	 * Adds a single alert of the specified type.
	 */
	public void addAlert( String sType, AlertInfo alert )
	{
	    if ( sType.equals("errorAlerts") )
	       m_currentErrors.add( alert );
	    else if ( sType.equals("warningAlerts") )
	    {
	        m_currentWarnings.add( alert );
	        saveAlerts( sType );
	    }
	    else if ( sType.equals("supplyAlerts") )
	    {
	    	m_currentSupplyAlerts.add( alert );
	        saveAlerts( sType );
	    }
	    else if ( sType.equals("scanToErrorAlerts") )
	    {
	    	m_currentScanToErrorAlerts.add( alert );
	        saveAlerts( sType );
	    }
	}
		
	/**
	 * Returns all set of all alerts for this client/device pair.
	 */	
	public Set getAlerts()
	{
	    Set alerts = new HashSet(m_currentErrors);
	    alerts.addAll( m_currentWarnings );
	    alerts.addAll( m_currentSupplyAlerts );
	    alerts.addAll( m_currentScanToErrorAlerts );
	    return alerts;
	}

	/**
	 * Returns just the alerts of the specified type for this client/device pair.
	 */	
	public Set getAlerts( String sType )
	{
	    Set alerts = null;
	
	    if ( sType.equals("errorAlerts") )
	       alerts = m_currentErrors;
	    else if ( sType.equals("warningAlerts") )
	       alerts = m_currentWarnings;
	    else if ( sType.equals("supplyAlerts") )
	       alerts = m_currentSupplyAlerts;
	    else if ( sType.equals("scanToErrorAlerts") )
	       alerts = m_currentScanToErrorAlerts;
	    else
	       alerts = new HashSet();
	    return alerts;
	}
		
	/**
	 * Returns whether an alert of the specified type is being displayed on this client/device pair.
	 */	
	public boolean shownAlert( String sType, AlertInfo alert )
	{
	    boolean show = false;
	
	    if ( sType.equals("errorAlerts"))
	       show =  m_currentErrors.contains( alert );
	    else if ( sType.equals("warningAlerts"))
	       show =  m_currentWarnings.contains( alert );
	    else if ( sType.equals("supplyAlerts"))
	       show =  m_currentSupplyAlerts.contains( alert );
	    else if ( sType.equals("scanToErrorAlerts"))
	       show =  m_currentScanToErrorAlerts.contains( alert );
	
	    return show;
	}
		
	/**
	 * Returns whether an alert is being displayed on this client/device pair.
	 */	
	public boolean shownAlert( AlertInfo alert )
	{
	    if ( m_currentErrors.contains( alert ) || 
	         m_currentWarnings.contains( alert ) || 
	         m_currentSupplyAlerts.contains( alert  ) ||
	         m_currentScanToErrorAlerts.contains( alert ) )
	    {
	       return true;
	    }
	    else
	    {
	       return false;
	    }
	}
		
		
	/**
	 * Removes an alerts of the specified type.
	 */
	public void removeAlert( String sType, AlertInfo alert )
	{
	    if ( sType.equals("errorAlerts"))
	         m_currentErrors.remove( alert );
	    else if ( sType.equals("warningAlerts"))
	    {
	         m_currentWarnings.remove( alert );
	         saveAlerts( sType );
	    }
	    else if ( sType.equals("supplyAlerts"))
	    {
	         m_currentSupplyAlerts.remove( alert );
	         saveAlerts( sType );
	    }
	    else if ( sType.equals("scanToErrorAlerts"))
	    {
	         m_currentScanToErrorAlerts.remove( alert );
	         saveAlerts( sType );
	    }
	}
	 /**
	  * Removes all alerts of the specified type.
	  */
	public void removeAllAlerts( String sType )
	{
	    if ( sType.equals("errorAlerts"))
	         m_currentErrors.clear();
	    else if ( sType.equals("warningAlerts"))
	    {
	         removeSavedAlerts( sType );
	    	 m_currentWarnings.clear();
	    }
	    else if ( sType.equals("supplyAlerts"))
	    {
	         removeSavedAlerts( sType );
	    	 m_currentSupplyAlerts.clear();
	    }
	    else if ( sType.equals("scanToErrorAlerts"))
	    {
	         removeSavedAlerts( sType );
	    	 m_currentScanToErrorAlerts.clear();
	    }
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
	 *  Returns the address of the device.
	 */
	public String getDeviceAddress()
	{
		return m_devAddress;
	}

	/**
	 * Returns the device handler object for this device.
	 */
	public DeviceAlertsHandler getDeviceAlertsHandler()
	{
		return m_deviceHandler;
	}

	/**
	 * Returns the device Notifications handler object for this device.
	 */
	public DeviceNotificationsHandler getDeviceNotificationsHandler()
	{
		return m_deviceNotificationsHandler;
	}
	
	/**
	 * Sets the device Notifications Handler in this Alerts Device
	 */
	public void setDeviceNotificationsHandler( DeviceNotificationsHandler handler ) 
	{
	    m_deviceNotificationsHandler = handler;
	}
	
	/**
	 * Store the warning or consumable alerts so that they can be
	 * retrieved later.
	 */
	private void saveAlerts( String sType )
	{
	        // save the set of alerts for later retrieval
			Set set = null;
			if ( sType.equalsIgnoreCase( "warningAlerts" ) )
	            set = m_currentWarnings;
			else if ( sType.equalsIgnoreCase( "supplyAlerts" ) )
	            set = m_currentSupplyAlerts;
			else if ( sType.equalsIgnoreCase( "scanToErrorAlerts" ) )
	            set = m_currentScanToErrorAlerts;
			PersistenceManager.SaveObject(sType, set, m_devAddress, m_clientAddress);
	}
	
	private void removeSavedAlerts( String sType )
	{
	    PersistenceManager.DeleteObject(sType, m_devAddress, m_clientAddress);
	}
	
	/**
	 * Get the saved off warnings or supplies alerts.
	 */
	private void getSavedAlerts()
	{
	    Set warnings = (Set)PersistenceManager.GetObject("warningAlerts", m_devAddress, m_clientAddress);
		Set supplies = (Set)PersistenceManager.GetObject("supplyAlerts", m_devAddress, m_clientAddress);

		if ( warnings != null )
		{
		   // for now we filter out the non-warning alerts, removing them through the iterator.
		   Iterator iter = warnings.iterator();
		   while( iter.hasNext() )
		   {
		       AlertInfo ai = (AlertInfo)iter.next();
               if ( false == ai.getSeverity().equalsIgnoreCase( "WARNING" ) )
               {
                   iter.remove();
               }
		   }
		   // add alerts to currentWarnings
		   m_currentWarnings.addAll( warnings );
		}
		
		if ( supplies != null )
		{
		   Iterator iter = supplies.iterator();
		   while( iter.hasNext() )
		   {
		       AlertInfo ai = (AlertInfo)iter.next();
               if ( false == ai.getSeverity().equalsIgnoreCase( "WARNING" ) )
               {
                   iter.remove();
               }
		   }

	       // add alerts to currentSupplies
	       m_currentSupplyAlerts.addAll( supplies );
		}
		else
		   return;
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
	 * Set whether our device supports scan-to alerts or not.
	 */
	public void setSupportsScanAlerts( boolean value )
	{
	    m_supportsScanToAlerts = value;
	}
	
	/**
	 * Returns whether the device supports scan-to errors
	 */
	public boolean getSupportsScanToAlerts()
	{
	    return m_supportsScanToAlerts;
	}
}
