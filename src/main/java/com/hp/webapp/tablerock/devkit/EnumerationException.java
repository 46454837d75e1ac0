package com.hp.webapp.tablerock.devkit;

/**
 * Thrown when the devices of a client cannot be enumerated.
 */
public class EnumerationException extends Exception
{
    public EnumerationException(String message)
    {
        super(message);
    }
}
