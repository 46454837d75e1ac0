/*
 * Splits the first line of a response into version, code and message, and stores each later line
 * in a map from header name to value.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The HttpResponse class holds the status line and headers of the HTTP
 * response from the device.
 */
public class HttpResponse implements IDevKitConstants
{
    protected HashMap m_Headers = new HashMap();
    protected String m_ResponseVersion;
    protected String m_ResponseCode;
    protected String m_ResponseCodeMessage;
    
    public HttpResponse(String headerLines[])
    {
        this.addHeaders(headerLines);
    }
    
    private void addHeaders(String headerLines[])
    {
        // Only three space-separated tokens are taken, so "HTTP/1.1 404 Not Found" gives message
        // "Not"; fewer than three tokens make the constructor throw NoSuchElementException.
        StringTokenizer firstLine = new StringTokenizer(headerLines[0], " ");

        m_ResponseVersion = firstLine.nextToken();
        m_ResponseCode = firstLine.nextToken();
        m_ResponseCodeMessage = firstLine.nextToken();

        String tempKey = "";
        String tempVal = "";
        int j = -1;

        for (int i=1; i < headerLines.length; i++)
        {
            tempVal = "";
            j = headerLines[i].indexOf(":");
            if (j != -1)
            {
                // Names are upper-cased, so lookups need upper case; a line with no colon is kept
                // whole, as given, with an empty value, and a repeated name keeps the last value.
                tempKey = headerLines[i].substring(0, j).toUpperCase();
                tempVal = headerLines[i].substring(j+1).trim();
            }
            else
            {
                tempKey = headerLines[i];
            }
            m_Headers.put(tempKey, tempVal);
        }
    }

    public Iterator getHeaderNames()
    {
        return m_Headers.keySet().iterator();
    }

    public String getHeaderValue(String key)
    {
        String value = null;
        // Returns null when the exact key is absent.
        if(m_Headers.containsKey(key))
            value = (String)m_Headers.get(key);
        return value;
    }

    public String getResponseVersion()
    {
        return m_ResponseVersion;
    }

    public String getResponseCode()
    {
        return m_ResponseCode;
    }

    public String getResponseCodeMessage()
    {
        return m_ResponseCodeMessage;
    }

}
