package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.Device;

import java.util.Hashtable;

/**
 * This class is not a presentation class, but rather
 * a class to identify and store a Device for later use
 * in the page.
 * 
 **/
public class DeviceTag extends ContainerTag
{
	protected String m_deviceName = null;
		
	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_deviceName = null;
		super.release();
	}
	
	/**
	 * Finds the requested Container in the tags for this page.
	 * 
	 * If a container is found then true is returned, otherwise
	 * false is returned.
	 * @return true if a container is found.
	 */
	public boolean findContainer()
	{
		// The servlet-context device table takes precedence. Page scopes are searched only when
		// the name is absent there.
		boolean found = false;

		if (null != m_deviceName)
		{
			try
			{
				Hashtable	devCont = (Hashtable) pageContext.getServletContext().getAttribute("devContainer");

				if (null != devCont) 
				{
					// A table entry that is not a Device throws ClassCastException. That is logged
					// below and found stays false.
					m_container = (Device) devCont.get (m_deviceName);

					if (null != m_container)
						found = true;
				}
				
				if (!found)
				{
					m_container = (Device) pageContext.findAttribute (m_deviceName);
					
					if (null != m_container)
						found = true;
				}
			}
			catch (Exception ex)
			{
				System.out.println("DeviceTag::findContainer: " + ex.toString());
			}
		}
		
		return found;
	}
	
	/**
	 * Sets the current name of a device we want to check for a
	 * specific device.
	 * 
	 * @param deviceName The current name of a device.
	 */
	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	/**
	 * Simple little helper which just returns the contained
	 * container as a Device.
	 * @return	The Device of the contained Container.
	 */
	public Device		getDevice()
	{
		// Null until doStartTag has run.
		return (Device) m_container;
	}
}
