package com.hp.webapp.tablerock.devkit.pml;

/**
 * A printer object could not be read, written or defined.
 */
public class PrinterObjectAttributeException extends Exception
{
    public PrinterObjectAttributeException(final String msg)
    {
        super(msg);
    }
}
