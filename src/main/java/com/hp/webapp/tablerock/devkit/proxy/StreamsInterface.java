package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Writes to a device on a direct (dot4) connection through the native d4Channel library. When
 * the library is missing, the write methods throw UnsatisfiedLinkError.
 */
public class StreamsInterface
{
    static
    {
        try
        {
            System.loadLibrary("d4Channel");
        }
        catch (UnsatisfiedLinkError e)
        {
        }
    }

    public native void writeOneByte(int b);

    public native void writeByteArray(byte[] b);
}
