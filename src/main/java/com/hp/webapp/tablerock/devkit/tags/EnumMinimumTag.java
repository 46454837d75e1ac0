package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This routine will look at any enumeration values
 * created for a session and then test that the minimum 
 * number of devices have been detected.
 * 
 * If at least the minimum is found, any child tags 
 * will be evaluated; otherwise, they will be ignored.  
 *  
 */

public class EnumMinimumTag	extends TagSupport
{
	protected String		m_client = null;
	protected int			m_minDevices = 0;

	public void release()
	{
		m_client = null;

		super.release();
	}

	public int doStartTag()	throws  JspException
	{
		int					result = SKIP_BODY;

		if (null != m_client)
		{
			try
			{
				// Reads only session scope, where DeviceEnumTag stores its enumerator under the
				// same client name.
				DeviceEnumerator	deviceEnum = (DeviceEnumerator) pageContext.getAttribute (m_client, PageContext.SESSION_SCOPE);
	
				// If no enumerator is stored yet the body is skipped. With the minimum at 0, any
				// stored enumerator passes.
				if (null != deviceEnum && deviceEnum.getDevCount() >= m_minDevices)
					result = EVAL_BODY_INCLUDE;
			}
			catch (Exception ex)
			{
				System.out.println (ex.toString());
			}
		}

		return result;
	}

	public int doEndTag()	throws  JspException
	{
		m_client = null;

		// m_minDevices is not reset here, so a reused instance keeps the last value unless it is
		// set again.
		return EVAL_PAGE;
	}

	public void setClient (String name)
	{
		m_client = name;
	}

	public void setMinDevices (String minDev)
	{
		try
		{
			// A missing or non-numeric value falls back to 0.
			m_minDevices = Integer.parseInt (minDev);
		}
		catch (NumberFormatException nfe)
		{
			m_minDevices = 0;
		}
	}

}
