package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * One device (printer): a container of named elements built from its device definition, which
 * uses the grammar of the client definition. It counts the clients that use it; the
 * DeviceScrubber drops it when none does, and otherwise only unloads what the definition built,
 * to be built again at the next use.
 */
public class Device extends AgeKeeper implements IwebAppContainer, IDevKitConstants
{
    protected HashMap m_container;
    protected Map m_manifest;
    protected Map m_parms;
    protected String m_defFile;
    protected ServletContext m_context;
    protected boolean m_loaded;
    protected int m_clientRefs;

    /**
     * @param address the device's address
     * @param port the device's port
     * @param defFile the device definition file
     * @param parms values the definition may use, besides ThisDevice, address and Port
     * @param context the servlet context
     */
    public Device(String address, String port, String defFile, Map parms, ServletContext context)
    {
        m_defFile = defFile;
        m_context = context;
        m_manifest = new HashMap();
        m_parms = (null == parms) ? new HashMap() : new HashMap(parms);
        m_parms.put("ThisDevice", this);
        m_parms.put("address", address);
        m_parms.put("Port", port);
        m_container = new HashMap();
        m_clientRefs = 0;
        m_loaded = false;
        load();
    }

    /**
     * Builds the elements of the device definition.
     */
    protected synchronized void load()
    {
        if (m_loaded)
        {
            return;
        }
        m_loaded = true;
        m_container.put("ThisDevice", this);
        m_container.put("address", m_parms.get("address"));
        m_container.put("Address", m_parms.get("address"));
        m_container.put("Port", m_parms.get("Port"));

        XMLParser p = new XMLParser();
        try
        {
            if (!p.parseDocument(new ClientDefinitionHandler(m_container, m_manifest, m_parms, m_context), m_defFile))
            {
                DebugOutput.println("--> Device, load() failed: " + p.getLastError(), 1);
                LogFile.msg("Device: cannot load " + m_defFile + ": " + p.getLastError());
            }
        }
        catch (Exception e)
        {
            DebugOutput.println("--> Device, load() Exception: " + e, 1);
            LogFile.msg("Device: load Exception: " + e.toString());
        }
    }

    /**
     * Drops what the definition built; the next use builds it again. The connection type and
     * the model, which the enumeration sets, are kept.
     */
    public synchronized void ParseUnload()
    {
        Object connection = m_container.get("Connection");
        Object model = m_container.get("Model");
        m_container.clear();
        m_container.put("Connection", connection);
        m_container.put("Model", model);
        m_loaded = false;
    }

    public Object getElement(String name)
    {
        touch();
        load();
        return m_container.get(name);
    }

    public void setElement(String name, Object value)
    {
        touch();
        load();
        m_container.put(name, value);
    }

    public Iterator getNameIterator(String pattern)
    {
        touch();
        load();
        return new NameIterator(pattern, m_container.keySet());
    }

    public String getConnection()
    {
        return (String)getElement("Connection");
    }

    public void setConnectionType(String connectionType)
    {
        m_container.put("Connection", connectionType);
    }

    public synchronized void incClientRef()
    {
        m_clientRefs++;
    }

    public synchronized void decClientRef()
    {
        if (m_clientRefs > 0)
        {
            m_clientRefs--;
        }
    }

    public synchronized int retClientRef()
    {
        return m_clientRefs;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("Device: ");
        buf.append(m_container.get("address")).append(" (").append(m_defFile).append(")");
        return buf.toString();
    }
}
