/*
 * Builds a DeviceEnumerator for the named client, runs an enumeration with the filter, and stores
 * the enumerator in session scope under the client name, where EnumMinimumTag and
 * DeviceEnumLoopTag can look it up. The body is evaluated only when enough devices were found.
 */
package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This routine will prepare a Device Enumerator.
 *  
 */

public class DeviceEnumTag	extends TagSupport
{
	protected String		m_client = null;
	protected int			m_minDevices = 0;
	protected String		m_filter = null;

	public void release()
	{
		m_client = null;
		m_filter = null;

		super.release();
	}

	public int doStartTag()	throws  JspException
	{
		ServletContext context = pageContext.getServletContext();
		String prop = pageContext.getServletConfig().getInitParameter("devDocumentPath");
		DeviceEnumerator devEnumerator = new DeviceEnumerator(m_client, prop, context);

		try
		{
			// A failed enumeration is only logged; the enumerator is still stored below with
			// whatever device count it holds.
			devEnumerator.Enumerate (m_filter);
		}
		catch (EnumerationException enumEx)
		{
			LogFile.msg ("DeviceEnumTag" + enumEx.toString());
		}
		pageContext.setAttribute(m_client, devEnumerator, PageContext.SESSION_SCOPE);

		// For example, minDevices 2 with 1 device found skips the body; with the default of 0, any
		// non-negative count passes.
		if (devEnumerator.getDevCount() >= m_minDevices)
		{
			if (null != id && id.length()>0)
			{
				// This id binding uses page scope, separate from the session binding above.
				pageContext.setAttribute(id, devEnumerator);
			}

			return EVAL_BODY_INCLUDE;
		}
		else
			return SKIP_BODY;
	}

	public int doEndTag()	throws  JspException
	{
		m_client = null;
		m_filter = null;

		return super.doEndTag();
	}

	public void setClient (String name)
	{
		m_client = name;
	}

	public void setMinDevices (String minDev)
	{
		try
		{
			// An unparseable value such as "two" falls back to 0, so any non-negative count
			// passes.
			m_minDevices = Integer.parseInt (minDev);
		}
		catch (NumberFormatException nfe)
		{
			m_minDevices = 0;
		}
	}

	public void setFilter (String filter)
	{
		m_filter = filter;
	}
}
