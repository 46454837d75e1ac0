package com.hp.webapp.tablerock.devkit.pml;

/**
 * The printer does not answer: it is off or out of reach.
 */
public class PrinterOffException extends PrinterObjectAttributeException
{
    public PrinterOffException(final String msg)
    {
        super(msg);
    }
}
