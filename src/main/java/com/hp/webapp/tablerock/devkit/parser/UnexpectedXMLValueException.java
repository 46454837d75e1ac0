package com.hp.webapp.tablerock.devkit.parser;

/**
 * A handler met text it cannot take; the parse stops.
 */
public class UnexpectedXMLValueException extends Exception
{
	public UnexpectedXMLValueException(String msg)
	{
		super(msg);
	}
}
