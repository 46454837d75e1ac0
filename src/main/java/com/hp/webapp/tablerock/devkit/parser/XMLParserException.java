package com.hp.webapp.tablerock.devkit.parser;

/**
 * A document could not be parsed.
 */
public class XMLParserException extends Exception
{
	public XMLParserException(String msg)
	{
		super(msg);
	}
}
