package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IConstants;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletContext;

/**
 * This class extends the standard DeviceEnumerator to provide handling of
 * the container of managed devices.
 */
public class DeviceManager extends DeviceEnumerator implements IHWEPConstants , IDevKitConstants, IConstants
{
    /**
     *  Create an instance of the DeviceManager that uses the device
     *  container stored in the servlet context.
     */
    public DeviceManager( String iniFile, String sysName, ServletContext  context )
    {
        super( iniFile, sysName , context );
        // Uses the Hashtable shared in the servlet context under "devContainer", so managers built
        // on the same context share one device container.
        m_devContainer = (Hashtable) context.getAttribute("devContainer");
    }

    public Iterator ReEnumerate( String descFile ) throws EnumerationException
    {
        
        	super.ReEnumerate( descFile );

	        // Returns the container's keys, the device addresses accepted by getDevice, after
	        // re-enumeration.
	        return m_devContainer.keySet().iterator();
        
    }
    
    public synchronized Iterator Enumerate( String descFile ) throws EnumerationException
    {
        
        	super.Enumerate( descFile );

	        // The iterator runs over the live key set of the shared container.
	        return m_devContainer.keySet().iterator();
        
    }

    /**
     *  Return the specified Device object from the internal container.
     *
     *  @param  address  -  String representation of the object's ID.
     *
     *  @return A reference to the desired device object or null
     */
    public Device getDevice( String address ) throws EnumerationException
    {
    	
        // A null address returns null without touching the container; an unknown address also
        // yields null.
        if( address != null )
        {
            return (Device) m_devContainer.get(address);
        }
        return null;
    }

    /**
     *  Return the number of devices contained in the internal container.
     *
     *  @return The number of devices, or 0 if empty.
     */
    public int getDevCount()
    {
        return m_devContainer.size();
    }
}
