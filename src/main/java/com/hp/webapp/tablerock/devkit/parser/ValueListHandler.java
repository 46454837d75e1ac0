/*
 * Puts each Value element of a ValueList into the container under its name, with one ValueHandler
 * building each value.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * The ValueList element: each <Value name="n" type="t">text</Value> (see {@link ValueHandler})
 * is put into the container under n.
 */
public class ValueListHandler extends XMLHandler
{
	protected Map m_container;
	protected Map m_substitutions;

	public ValueListHandler(Map container, Map substitutions)
	{
		m_container = container;
		m_substitutions = substitutions;
	}

	public boolean onBeginTag(String sTag)
	{
		if (null == m_currentHandler && sTag.equals("Value"))
		{
			// A null type lets the ValueHandler take the type from the element's attribute, or use
			// string when there is none.
			m_currentHandler = new ValueHandler(null, m_substitutions);
			return true;
		}
		return childBeginTag(sTag);
	}

	public boolean onEndTag(String sTag)
	{
		boolean result = childEndTag(sTag);
		// ValueHandler returns false for the Value end tag, so the entry is stored here; for
		// example, an empty untyped Value stores "".
		if (!result && null != m_currentHandler && sTag.equals("Value"))
		{
			ValueHandler h = (ValueHandler)m_currentHandler;
			m_container.put(h.getName(), h.getValue());
			m_currentHandler = null;
			result = true;
		}
		return result;
	}
}
