package com.hp.webapp.tablerock.devkit.proxy;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to a device: the streams that a subclass opens to the device's address.
 */
public abstract class ConnectionStream
{
    protected String m_address;
    protected OutputStream m_output;
    protected InputStream m_input;

    public ConnectionStream(String address)
    {
        m_address = address;
    }

    /**
     * @return the size of the buffers used to talk to the device
     */
    public int getBufferSize()
    {
        return 8192;
    }
}
