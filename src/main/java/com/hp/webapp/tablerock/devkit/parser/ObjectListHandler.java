package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The ObjectList element: each Object element is built by the handler of createObjectHandler
 * (see {@link ObjectHandler}), which puts it into the container.
 */
public class ObjectListHandler extends XMLHandler
{
	protected Map				m_container;
	protected Map				m_substitutions;
	protected ServletContext	m_context;

	public ObjectListHandler(Map container, Map substitutions)
	{
		this(container, substitutions, null);
	}

	/**
	 * @param context the value of a ServletContext parameter
	 */
	public ObjectListHandler(Map container, Map substitutions, ServletContext context)
	{
		m_container = container;
		m_substitutions = substitutions;
		m_context = context;
	}

	public boolean onBeginTag(String sTag)
	{
		if (null == m_currentHandler && sTag.equals("Object"))
		{
			createObjectHandler();
			return true;
		}
		return childBeginTag(sTag);
	}

	public boolean onEndTag(String sTag)
	{
		boolean result = childEndTag(sTag);
		if (!result && null != m_currentHandler && sTag.equals("Object"))
		{
			m_currentHandler = null;
			result = true;
		}
		return result;
	}

	protected void createObjectHandler()
	{
		m_currentHandler = new ObjectHandler(m_container, m_substitutions, m_context);
	}
}
