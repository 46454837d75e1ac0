package com.hp.webapp.tablerock.devkit.parser;

/**
 * The FileFormat element: its text must be the expected format name, else the parse stops.
 */
public class FileFormatHandler extends XMLHandler
{
	protected String m_formatName;

	public FileFormatHandler(String formatName)
	{
		m_formatName = formatName;
	}

	public void onValue(String value) throws UnexpectedXMLValueException
	{
		if (!value.equals(m_formatName))
		{
			throw new UnexpectedXMLValueException("File format " + value + ", expected " + m_formatName);
		}
	}
}
