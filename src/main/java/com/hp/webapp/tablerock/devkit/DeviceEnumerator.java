package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
 * Finds the devices of one client through the status client on the client's machine: it sends
 * "Enumerate\n" and reads lines "Device|address|port|connection type|model|friendly name|..."
 * (the formats are described in com.hp.webapp.tablerock.StatusClientServer). With preference
 * HOOKED_TO_STATUSCLIENT false it reads the same text from the enumeration data (the
 * status-client text file) instead.
 * The Device objects are shared by all enumerators through the context's "devContainer"
 * (address -> Device); this client's view of each (friendly names, connection type) is a
 * ClientDevice, by address. A device's definition is docPath/devices/model.xml, with each space of
 * the model written as '_'; a device of a model that has no definition is left out.
 */
public class DeviceEnumerator extends AgeKeeper implements IDevKitConstants
{
    protected String m_clientName;
    protected String m_docPath;
    protected ServletContext m_context;
    protected Hashtable m_devContainer;
    protected Map m_clientDevices;
    protected Map m_manifest;
    protected boolean m_enumerated;

    public DeviceEnumerator(String clientName, String docPath, ServletContext context)
    {
        m_clientName = clientName;
        m_docPath = docPath;
        m_context = context;
        m_clientDevices = new HashMap();
        m_manifest = new HashMap();
        m_enumerated = false;
        m_devContainer = getDevContainer(context);
    }

    /**
     * @return the context's table of the shared devices, "devContainer", made if there is none yet
     */
    public static Hashtable getDevContainer(ServletContext context)
    {
        synchronized (context)
        {
            Hashtable devices = (Hashtable)context.getAttribute("devContainer");
            if (null == devices)
            {
                devices = new Hashtable();
                context.setAttribute("devContainer", devices);
            }
            return devices;
        }
    }

    /**
     * @return the addresses of the devices found; the first call asks the status client
     */
    public Iterator Enumerate(String filter) throws EnumerationException
    {
        touch();
        if (!m_enumerated)
        {
            return ReEnumerate(filter);
        }
        return m_clientDevices.keySet().iterator();
    }

    /**
     * Asks the status client again.
     *
     * @return the addresses of the devices found
     */
    public synchronized Iterator ReEnumerate(String filter) throws EnumerationException
    {
        touch();
        Map found = new HashMap();
        StringTokenizer lines = new StringTokenizer(getStatusClientReply(), "\r\n");
        while (lines.hasMoreTokens())
        {
            String[] f = lines.nextToken().split("\\|");
            if (f.length < 5 || !f[0].equals("Device"))
            {
                continue;
            }
            Device d = getSharedDevice(f[1], f[2], f[3], f[4]);
            if (null == d)
            {
                continue;
            }
            ClientDevice cd = new ClientDevice(d, m_clientName, f[3]);
            for (int i = 5; i < f.length; i++)
            {
                cd.addFriendlyName(f[i]);
            }
            if (!m_clientDevices.containsKey(f[1]))
            {
                d.incClientRef();
            }
            found.put(f[1], cd);
        }
        // devices this client has no more
        for (Iterator i = m_clientDevices.keySet().iterator(); i.hasNext(); )
        {
            String address = (String)i.next();
            if (!found.containsKey(address))
            {
                ((ClientDevice)m_clientDevices.get(address)).getDevice().decClientRef();
            }
        }
        m_clientDevices = found;
        m_enumerated = true;
        return m_clientDevices.keySet().iterator();
    }

    /**
     * @return the reply text of this client's status client
     */
    protected String getStatusClientReply() throws EnumerationException
    {
        EnumerationData data = (EnumerationData)m_context.getAttribute("enumerationDataObject");
        if ("false".equalsIgnoreCase(Preferences.getValue("HOOKED_TO_STATUSCLIENT")))
        {
            String text = (null == data) ? null : data.getData(m_clientName);
            if (null == text)
            {
                throw new EnumerationException("no status client text for " + m_clientName);
            }
            return text;
        }
        Integer port = (null == data) ? null : data.getPort(m_clientName);
        ClientConnection cc = (null == port) ? new ClientConnection(m_clientName) : new ClientConnection(m_clientName, port.intValue());
        String reply = cc.SendRequest("Enumerate\n");
        if (null == reply)
        {
            throw new EnumerationException(cc.getLastError());
        }
        return reply;
    }

    /**
     * @return the shared Device at an address, made from its model's definition if new; null if
     * the model has no definition
     */
    protected Device getSharedDevice(String address, String port, String connectionType, String model)
    {
        synchronized (m_devContainer)
        {
            Device d = (Device)m_devContainer.get(address);
            if (null == d)
            {
                File defFile = new File(new File(m_docPath, "devices"), model.replace(' ', '_') + ".xml");
                if (!defFile.isFile())
                {
                    LogFile.msg("DeviceEnumerator: no device definition " + defFile + " for " + address);
                    return null;
                }
                d = new Device(address, port, defFile.toString(), null, m_context);
                d.setElement("Model", model);
                m_devContainer.put(address, d);
            }
            d.setConnectionType(connectionType);
            return d;
        }
    }

    /**
     * @throws EnumerationException if this client has no device at that address
     */
    public Device getDevice(String address) throws EnumerationException
    {
        touch();
        ClientDevice cd = (ClientDevice)m_clientDevices.get(address);
        if (null == cd)
        {
            throw new EnumerationException("no device " + address);
        }
        return cd.getDevice();
    }

    /**
     * @return the names this client gives the device at an address (none for another address)
     */
    public Iterator getFriendlyNames(String address) throws EnumerationException
    {
        ClientDevice cd = (ClientDevice)m_clientDevices.get(address);
        return (null == cd) ? new HashMap().keySet().iterator() : cd.getFriendlyNames();
    }

    public int getDevCount()
    {
        return m_clientDevices.size();
    }
}
