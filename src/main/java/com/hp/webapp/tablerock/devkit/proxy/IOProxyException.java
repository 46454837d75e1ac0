package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;

/**
 * An IOException that carries the proxy's error code for what failed.
 */
public class IOProxyException extends IOException
{
    protected ErrorCodesFromProxy m_errorCode;

    public IOProxyException(ErrorCodesFromProxy errorCode)
    {
        super(String.valueOf(errorCode));
        m_errorCode = errorCode;
    }

    public ErrorCodesFromProxy getErrorCode()
    {
        return m_errorCode;
    }
}
