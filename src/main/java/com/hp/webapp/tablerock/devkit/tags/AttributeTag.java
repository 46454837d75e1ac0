package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;

import java.util.Hashtable;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag will lookup an attribute as a Container and return it
 * to the page.
 * 
 * In order of lookup, it will first look for a DeviceTag by its
 * id within the same page, then for a device by name in the
 * "devContainer" table of the servlet context, then for an
 * enclosing DeviceTag, and finally for the attribute itself in
 * the page.  The attribute will be looked up with the given name
 * on the device found, and if found it will be available for use
 * in the page.
 * 
 **/
public class AttributeTag extends ContainerTag
{	
	protected String m_device = null;
	protected String m_deviceName = null;
	protected String m_attrName = null;
	
	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_device = null;
		m_deviceName = null;
		m_attrName = null;
		super.release();
	}
	
	/**
	 * Sets the id for the DeviceTag which holds the container 
	 * we want to check for this attribute.
	 * 
	 * @param device The name by which this tag will be reference in the page.
	 */
	public void setDevice(String device)
	{
		m_device = device;
	}
	
	/**
	 * Sets the current name of a device we want to check for
	 * this attribute.
	 * 
	 * @param deviceName The current name of a device.
	 */
	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	/**
	 * Sets the name of the attribute to be returned from a 
	 * container.
	 * 
	 * @param name The name of this attribute.
	 */
	public void setName(String name)
	{
		m_attrName = name;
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
		// Each lookup runs only while nothing earlier matched, so the first source giving a
		// non-null Attribute wins. An exception in one step is logged and falls through to the
		// next step.
		boolean found = false;

		if (null != m_device)
		{
			try
			{
				// If the page attribute under m_device is not a DeviceTag, the cast throws
				// ClassCastException and that is caught below.
				DeviceTag dev = (DeviceTag) pageContext.findAttribute (m_device);
				
				if (null != dev)
				{
					found = CheckDevice(dev.getDevice());
				}
			}
			catch (Exception ex)
			{
				System.out.println("AttributeTag::findContainer: " + ex.toString());
				found = false;
			}
		}

		if (!found && null != m_deviceName)
		{
			// The device table is read from the servlet context on every call. If there is no
			// table, this step is skipped.
			Hashtable	devCont = (Hashtable) pageContext.getServletContext().getAttribute("devContainer");

			if (null != devCont) 
			{
				found = CheckDevice((Device) devCont.get (m_deviceName));
			}
		}
		
		if (!found)
		{
			try
			{
				// With no enclosing tag, the null result throws on getDevice(). That is caught and
				// logged, and found stays false.
				found = CheckDevice(((DeviceTag) TagSupport.findAncestorWithClass 
					(this, Class.forName("com.hp.webapp.tablerock.devkit.tags.DeviceTag"))).getDevice());
			}
			catch (ClassNotFoundException cnf)
			{
				System.out.println ("AttributeTag: Could not find DeviceTag class");
			}
			catch (Exception ex)
			{
				System.out.println("AttributeTag:findContainer: " + ex.toString());
			}
		}

		if (!found)
		{
			try
			{
				// As a last resort the attribute name itself is looked up across the page scopes,
				// with no device involved.
				found = CheckAttribute((Attribute) pageContext.findAttribute (m_attrName));
			}
			catch (Exception ex)
			{
				System.out.println("AttributeTag:findContainer: " + ex.toString());
			}
		}

		return found;
	}

	/**
	 * Finds the attribute in the given device based on the name
	 * of the attribute.
	 * @param device	The device in which to check for the attribute.
	 * @return  True If the attribute was found.
	 */
	protected boolean		CheckDevice(Device device)
	{
		boolean	found = false;

		// A null device, a missing element, or an element that is not an Attribute all give false.
		if (null != device)
		{
			try
			{
				found = CheckAttribute((Attribute) device.getElement (m_attrName));
			}
			catch (Exception ex)
			{
				System.out.println("AttributeTag::CheckDevice: " + ex.toString());
			}
		}

		return found;
	}
	 
	/**
	 * Simple little helper which just assigns the returned
	 * attribute as the Container for this tag so then it will
	 * behave like other container tags.
	 * @param attribute	The Attribute looked up.
	 * @return True if the attribute is not null.
	 */
	protected boolean	CheckAttribute(Attribute attribute)
	{
		boolean	found = false;
		
		if (null != attribute)
		{
			// Setting the inherited container makes this tag behave like other container tags.
			// ContainerTag.doStartTag binds it to a non-empty id again.
			super.m_container = attribute;
			
			if (null != id)
				pageContext.setAttribute (id, super.m_container);

			found = true;
		}
		
		return found;
	}
}
