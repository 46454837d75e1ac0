package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * One HTTP request to a device, sent through the proxy, and the body of its reply.
 */
public class HttpRequest implements IDevKitConstants
{
    protected Device m_device;
    protected HttpServletRequest m_request;
    protected ProxyReturnValue m_result;
    protected String m_lastError;

    public HttpRequest(Device device)
    {
        this(null, device);
    }

    /**
     * @param request the browser's request, whose language the device is asked to answer in
     */
    public HttpRequest(HttpServletRequest request, Device device)
    {
        m_request = request;
        m_device = device;
    }

    /**
     * @return the text of a GET request for a path (with its query) on the device
     */
    public String createRequest(String uri)
    {
        StringBuffer req = new StringBuffer("GET ").append(uri).append(" HTTP/1.0\r\n");
        req.append("Host: ").append(m_device.getElement("address")).append("\r\n");
        if (null != m_request && null != m_request.getHeader("Accept-Language"))
        {
            req.append("Accept-Language: ").append(m_request.getHeader("Accept-Language")).append("\r\n");
        }
        return req.append("\r\n").toString();
    }

    /**
     * @return true when the device answered with a 2xx status; otherwise getLastError tells why
     */
    public boolean SendRequest(String request)
    {
        m_result = new Proxy().sendRequest(m_device, request);
        m_lastError = m_result.getErrorCode().toString();
        return ErrorCodesFromProxy.errOK == m_result.getErrorCode();
    }

    /**
     * @return the body of the reply
     */
    public byte[] getResponse()
    {
        return (null == m_result) ? null : m_result.getDeviceContent();
    }

    /**
     * @return the body of the reply as a stream that supports mark and reset
     */
    public InputStream getResponseStream()
    {
        return new ByteArrayInputStream(getResponse());
    }

    /**
     * @return the error key of the last request (an ErrorCodesFromProxy text)
     */
    public String getLastError()
    {
        return m_lastError;
    }
}
