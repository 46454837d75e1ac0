package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * A UseObject element: its text names an object already in the container, or else in the
 * substitutions (e.g. ThisDevice, ThisClient); its value is null when neither holds it.
 */
public class UseObjectHandler extends XMLHandler
{
	protected Map		m_container;
	protected Map		m_substitutions;
	protected String	m_name = null;

	public UseObjectHandler(Map container, Map substitutions)
	{
		m_container = container;
		m_substitutions = substitutions;
	}

	public boolean onAttribute(String name, String value)
	{
		return true;
	}

	public void onValue(String value)
	{
		m_name = value;
	}

	public Object getValue()
	{
		Object o = m_container.get(m_name);
		return (null != o) ? o : m_substitutions.get(m_name);
	}
}
