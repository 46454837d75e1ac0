package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;

public class DeviceEnumLoopTag extends BasicLoopTag
{
    protected String 		    m_client = null;
	protected String  		    m_filter = null;
	protected DeviceEnumerator 	m_devEnumerator = null;

	/**
	 * Gets the Device from the Device Enumerator using the name parameter.
	 * 
	 * @param name The ID of the device wanted.
	 * @return The Device associated with name.
	 */
	protected Object get (String name)
	{
		Device	value = null;

		if (null != m_devEnumerator)
		{
			try
			{
				// A lookup failure is only logged, and null is returned.
				value = m_devEnumerator.getDevice (name);
			}
			catch (EnumerationException enumEx)
			{
				LogFile.msg ("DeviceEnumLoopTag" + enumEx.toString());	
			}
		}

		return value;
	}

	/**
	 * This overridden method gets the Enumeration from the page.
	 */
	protected Iterator iterator()
	{
		Iterator	propIDs = null;
		ServletContext context = pageContext.getServletContext();
		// This is read on every call but used only when a new enumerator has to be created.
		String prop = pageContext.getServletConfig().getInitParameter("devDocumentPath");

		//
		// See if we've already done this.  If so, don't.
		//
		if (m_devEnumerator == null)
		{
			//
			// Try to get the device enumerator from the page scopes.
			//
			m_devEnumerator = (DeviceEnumerator) 
				pageContext.findAttribute(m_client);

			//
			// If not found, create one.
			//
			if (null == m_devEnumerator)
			{
				// A fresh enumerator is made when nothing is stored under m_client in any scope.
				// It is not stored back into any scope.
				m_devEnumerator = 
					new DeviceEnumerator(m_client, prop, context);
			}
		}

		//
		// If we have one now...
		//
		if (null != m_devEnumerator)
		{
			//
			// Try to run the enumeration.
			//
			try
			{
				// This runs on every call, even for a reused enumerator, so the current filter
				// applies. On failure the null iterator makes the loop skip its body.
				propIDs = m_devEnumerator.Enumerate(m_filter);
			}
			catch (EnumerationException enumEx)
			{
				LogFile.msg ("DeviceEnumLoopTag" + enumEx.toString());
			}
		}
		
		return propIDs;
	}

	/**
	 * Sets the name of the Enumerator used to walk 
	 * through the Devices.
	 * 
	 * @param name The name of the Device Enumerator used by the tag.
	 */
	public void setClient (String name)
	{
		m_client = name;
	}

	/**
	 * Sets the filter used when extracting the Iterator 
	 * from the Devices via the Device Enumerator.
	 * 
	 * @param filter The basic filter mask for returning Elements.
	 */
	public void setFilter (String filter)
	{
		m_filter = filter;
	}

	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_client = null;
		m_filter = null;
		m_devEnumerator = null;
		super.release();
	}

	/**
	 * Cleans up any resources created by the tag.
	 * 
	 * @exception JspException
	 */
	public int doEndTag() throws JspException
	{
		// The enumerator is dropped at the end tag, so the next use looks it up again.
		m_client = null;
		m_filter = null;
		m_devEnumerator = null;

		return super.doEndTag();
	}
}
