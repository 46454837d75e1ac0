package com.hp.webapp.tablerock.devkit.parser;

import javax.servlet.ServletContext;

/**
 * A ServletContext element (empty): its value is the servlet context.
 */
public class ServContextHandler extends XMLHandler
{
	protected ServletContext m_context;

	public ServContextHandler(ServletContext context)
	{
		m_context = context;
	}

	public Object getValue()
	{
		return m_context;
	}
}
