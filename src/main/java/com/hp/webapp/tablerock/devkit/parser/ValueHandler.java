package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * One value: the text of a Value (or ClassName) element, of type string, boolean or integer,
 * taken from the type given to the constructor or else from the "type" attribute (default
 * string). Each $$Name$$ in the text is replaced by the String form of substitutions.get("Name")
 * when that is not null. An element without text has the value "" as a string, else null.
 */
public class ValueHandler extends XMLHandler
{
	protected Map		m_substitutions;
	protected String	m_type;
	protected String	m_name = null;
	protected Object	m_value = null;

	/**
	 * @param type string, boolean, integer, or null to read the "type" attribute
	 */
	public ValueHandler(String type, Map substitutions)
	{
		m_type = type;
		m_substitutions = substitutions;
	}

	/**
	 * Takes the "name" and "type" attributes.
	 */
	public boolean onAttribute(String name, String value)
	{
		if (name.equals("name"))
		{
			m_name = value;
		}
		else if (name.equals("type"))
		{
			m_type = value;
		}
		return true;
	}

	public void onValue(String value) throws UnexpectedXMLValueException
	{
		String text = substitute(value);
		if (null == m_type || m_type.equals("string"))
		{
			m_value = text;
		}
		else if (m_type.equals("boolean"))
		{
			m_value = Boolean.valueOf(text);
		}
		else if (m_type.equals("integer"))
		{
			try
			{
				m_value = Integer.valueOf(text);
			}
			catch (NumberFormatException e)
			{
				throw new UnexpectedXMLValueException("Value " + m_name + ": not an integer: " + text);
			}
		}
		else
		{
			throw new UnexpectedXMLValueException("Value " + m_name + ": unknown type " + m_type);
		}
	}

	protected String substitute(String text)
	{
		int start = text.indexOf("$$");
		while (start >= 0)
		{
			int end = text.indexOf("$$", start + 2);
			if (end < 0)
			{
				break;
			}
			Object sub = m_substitutions.get(text.substring(start + 2, end));
			if (null == sub)
			{
				start = text.indexOf("$$", end + 2);
			}
			else
			{
				String s = sub.toString();
				text = text.substring(0, start) + s + text.substring(end + 2);
				start = text.indexOf("$$", start + s.length());
			}
		}
		return text;
	}

	/**
	 * @return the value of the "name" attribute, or null
	 */
	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		if (null == m_value && (null == m_type || m_type.equals("string")))
		{
			return "";
		}
		return m_value;
	}
}
