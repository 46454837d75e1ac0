package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * The elements of an XML document of a device, named as XMLAttribute names them. The document is
 * fetched through the proxy, or, when the device's "prototypeUI" is true, read from
 * HomePath + baseProductURI + "/testXML/test_" + its file name. update(type, url) reads another
 * document: "Complete" replaces the elements, any other type adds to them. Internal elements:
 * ":::PollRequest" (the document to poll), ":::PollRate" (Integer, milliseconds) and
 * ":::PollingState" (":::StartPolling" / ":::StopPolling"): while polling, the document is read
 * again every PollRate and a change event "Alerts" is fired after each successful read.
 * A document named without a leading "/" is in the folder of the attribute's own document.
 * setMultipleElements posts the elements to the device as a form, getDynElement reads the
 * attribute's own document again.
 */
public class DynXMLAttribute extends Attribute
{
    protected String m_name;
    protected String m_url;
    protected boolean m_loaded;
    protected String m_pollRequest;
    protected Integer m_pollRate;
    protected Timer m_pollingTimer;

    /**
     * @param lazy true: the document is read at the first use of an element
     */
    public DynXMLAttribute(String name, String url, Device device, Boolean lazy)
    {
        m_name = name;
        m_url = url;
        m_device = device;
        if (!lazy.booleanValue())
        {
            update(updateComplete, url);
        }
    }

    /**
     * The copy starts without a polling timer, so stopping polling on it leaves the original's
     * running.
     */
    public DynXMLAttribute(DynXMLAttribute a)
    {
        super(a);
        m_name = a.m_name;
        m_url = a.m_url;
        m_loaded = a.m_loaded;
        m_pollRequest = a.m_pollRequest;
        m_pollRate = a.m_pollRate;
        m_pollingTimer = null;
    }

    public Attribute duplicate()
    {
        return new DynXMLAttribute(this);
    }

    protected Object getContainerElement(String name)
    {
        if (!m_loaded)
        {
            update(updateComplete, m_url);
        }
        return super.getContainerElement(name);
    }

    /**
     * @param param the row of a table (e.g. the job id of CurrentJobType): the element name.param,
     * as the document's index attribute names it
     * @return the element of the document read again now, or null if it cannot be read (see getLastError)
     */
    public Object getDynElement(String name, String param)
    {
        if (!update(updateComplete, m_url))
        {
            return null;
        }
        return super.getContainerElement((null == param) ? name : name + "." + param);
    }

    /**
     * Posts the elements as a form to the device page named by the element "synthPageName", else
     * to the attribute's own document (the device applies the fields), then reads the document again.
     *
     * @return false when the device did not take them or the document cannot be read (see getLastError)
     */
    public boolean setMultipleElements(Map map)
    {
        setLastError(null);
        String page = (null == map.get("synthPageName")) ? m_url : (String)map.get("synthPageName");
        StringBuffer form = new StringBuffer();
        for (Iterator i = map.keySet().iterator(); i.hasNext(); )
        {
            String name = (String)i.next();
            if (!name.equals("synthPageName"))
            {
                form.append((form.length() == 0) ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                    .append("=").append(URLEncoder.encode(String.valueOf(map.get(name)), StandardCharsets.UTF_8));
            }
        }
        ProxyReturnValue r = new Proxy().sendRequest(m_device, "POST " + page + " HTTP/1.0\r\nHost: " + m_device.getElement("address")
                + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length() + "\r\n\r\n" + form);
        if (ErrorCodesFromProxy.errOK != r.getErrorCode())
        {
            setLastError(r.getErrorCode().toString());
            return false;
        }
        return update(updateComplete, m_url);
    }

    /**
     * @return true when the document was read; otherwise getLastError tells why
     */
    public synchronized boolean update(String type, String url)
    {
        InputStream in = null;
        try
        {
            if (!url.startsWith("/"))
            {
                url = m_url.substring(0, m_url.lastIndexOf('/') + 1) + url;
            }
            if (((Boolean)m_device.getElement("prototypeUI")).booleanValue())
            {
                String file = url.substring(url.lastIndexOf('/') + 1);
                int query = file.indexOf('?');
                in = new FileInputStream(Preferences.getValue("HomePath") + m_device.getElement("baseProductURI")
                        + "/testXML/test_" + ((query < 0) ? file : file.substring(0, query)));
            }
            else
            {
                ProxyReturnValue r = new Proxy().startProcessing(m_device, url);
                if (ErrorCodesFromProxy.errOK != r.getErrorCode())
                {
                    setLastError(r.getErrorCode().toString());
                    return false;
                }
                in = new ByteArrayInputStream(r.getDeviceContent());
            }
            if (updateComplete.equals(type))
            {
                m_Tree.clear();
            }
            XMLParser parser = new XMLParser();
            if (!parser.parseStream(new XMLAttribute.Flattener(m_Tree), in))
            {
                setLastError("res_parse_failed");
                return false;
            }
            m_loaded = true;
            return true;
        }
        catch (Exception e)
        {
            DebugOutput.println("DynXMLAttribute " + m_name + ": cannot read " + url + ": " + e, 2);
            setLastError("res_parse_exception");
            return false;
        }
        finally
        {
            try
            {
                if (null != in)
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    protected Object getInternalElement(String name)
    {
        if (name.equals(":::PollRate"))
        {
            return m_pollRate;
        }
        else if (name.equals(":::PollRequest"))
        {
            return m_pollRequest;
        }
        return "not supported";
    }

    protected void setInternalElement(String name, Object value)
    {
        if (name.equals(":::PollRequest"))
        {
            m_pollRequest = (String)value;
        }
        else if (name.equals(":::PollRate"))
        {
            m_pollRate = (Integer)value;
            // a running timer keeps its period: restart it
            if (null != m_pollingTimer)
            {
                setInternalElement(":::PollingState", ":::StopPolling");
                setInternalElement(":::PollingState", ":::StartPolling");
            }
        }
        else if (name.equals(":::PollingState"))
        {
            if (value.equals(":::StartPolling") && null == m_pollingTimer && null != m_pollRequest && null != m_pollRate)
            {
                m_pollingTimer = new Timer(true);
                m_pollingTimer.scheduleAtFixedRate(new PollingTimerTask(m_pollRequest, this, "Alerts"), 0, m_pollRate.longValue());
            }
            else if (value.equals(":::StopPolling") && null != m_pollingTimer)
            {
                m_pollingTimer.cancel();
                m_pollingTimer = null;
            }
        }
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer(getClass().getName()).append(": ").append(m_name).append(" ").append(m_url).append("\r\n");
        for (Iterator i = m_Tree.keySet().iterator(); i.hasNext(); )
        {
            Object name = i.next();
            s.append("  - ").append(name).append(" = '").append(m_Tree.get(name)).append("'\r\n");
        }
        return s.toString();
    }
}
