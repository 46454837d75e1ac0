/*
 * Turns each Dependency element inside a DependencyList into a manifest entry; m_value also works
 * as a flag, since text is accepted only while it is not null.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * The DependencyList element: each <Dependency name="n">text</Dependency> puts n -> text
 * ("" without text) into the manifest map.
 */
public class DependencyListHandler extends XMLHandler
{
	protected Map		m_manifest;
	protected String	m_name = null;
	protected String	m_value = null;

	public DependencyListHandler(Map manifest)
	{
		m_manifest = manifest;
	}

	public boolean onBeginTag(String sTag)
	{
		m_name = null;
		// Starting at "" rather than null allows text inside a Dependency and makes a Dependency
		// with no text map to "".
		m_value = "";
		return sTag.equals("Dependency");
	}

	public boolean onAttribute(String name, String value)
	{
		if (name.equals("name"))
		{
			m_name = value;
		}
		return true;
	}

	public void onValue(String value) throws UnexpectedXMLValueException
	{
		if (null == m_value)
		{
			throw new UnexpectedXMLValueException("Unexpected value in DependencyList: " + value);
		}
		m_value = value;
	}

	public boolean onEndTag(String sTag)
	{
		if (sTag.equals("Dependency"))
		{
			m_manifest.put(m_name, m_value);
			// Back to null, so any text between Dependency elements makes onValue throw.
			m_value = null;
			return true;
		}
		// The DependencyList end tag lands here and returns false, so the parent handler closes
		// the list.
		return false;
	}
}
