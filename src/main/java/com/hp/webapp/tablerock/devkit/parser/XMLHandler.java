package com.hp.webapp.tablerock.devkit.parser;

/**
 * Receives the events of an XMLParser. A handler may hand the inside of an element to a child
 * handler held in m_currentHandler: the child gets every event from the tag after the one that
 * created it, and returns false for the end tag of that element, which its parent then closes.
 * The defaults below do nothing but forward to the child.
 */
public abstract class XMLHandler
{
	protected XMLHandler m_currentHandler = null;

	/**
	 * @return false when there is no child handler or the child does not take the tag
	 */
	protected boolean childBeginTag(String name)
	{
		return (null != m_currentHandler) && m_currentHandler.onBeginTag(name);
	}

	protected boolean childEndTag(String name)
	{
		return (null != m_currentHandler) && m_currentHandler.onEndTag(name);
	}

	/**
	 * @return false when the tag is not handled; the parse then stops
	 */
	public boolean onBeginTag(String name)
	{
		return childBeginTag(name);
	}

	/**
	 * @return false when the tag is not handled here
	 */
	public boolean onEndTag(String name)
	{
		return childEndTag(name);
	}

	/**
	 * Called for each attribute of the tag just begun, after onBeginTag.
	 */
	public boolean onAttribute(String name, String value)
	{
		return (null != m_currentHandler) && m_currentHandler.onAttribute(name, value);
	}

	/**
	 * Called with the trimmed, non-blank text of an element.
	 * @throws UnexpectedXMLValueException when no child handler takes the text
	 */
	public void onValue(String value) throws UnexpectedXMLValueException
	{
		if (null == m_currentHandler)
		{
			throw new UnexpectedXMLValueException("Unexpected value: " + value);
		}
		m_currentHandler.onValue(value);
	}

	/**
	 * @return what the handler built, or null
	 */
	public Object getValue()
	{
		return null;
	}
}
