package com.hp.webapp.tablerock.devkit;

/**
 * Thrown when a listener cannot be added for the elements asked.
 */
public class ElementChangeListenerException extends Exception
{
    public ElementChangeListenerException(String message)
    {
        super(message);
    }
}
