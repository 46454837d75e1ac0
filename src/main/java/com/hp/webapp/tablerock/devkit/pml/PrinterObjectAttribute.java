package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

/**
 * A container whose elements are printer objects of the device, read and written through the
 * device's protocol (the subclass: getOid, getValue, getNextValue, setValue). The objects are
 * defined in a properties file, relative to HomePath, one line per element:
 * <pre>
 * name = snmpOid pmlOid access syntax [enum Name(1);Other(2) | collection Bit(0);Other(1)]
 * </pre>
 * access is a bit mask (1 read, 2 write, 4 trappable); syntax is the type code (see PrinterObject).
 * Values read are Strings (PrinterObject.mapObjToXml); values written are Strings
 * (PrinterObject.mapXmlToObj). A collection bit is the element "name.Bit" ("true" / "false").
 * Names that are not defined read as null and are not written.
 */
public abstract class PrinterObjectAttribute extends Attribute implements IDevKitConstants
{
    /** file of the printer object definitions */
    protected String m_definitions = null;

    protected boolean m_pollingAlertsStarted = false;
    protected Timer m_pollingAlertsTimer = null;
    protected Integer m_pollRate = null;
    protected String m_pollRequest = null;

    public PrinterObjectAttribute()
    {
        super();
    }

    /**
     * The definitions are read by load(), once the subclass can reach the device.
     *
     * @param device the device
     * @param definitions the definitions file, relative to HomePath
     */
    public PrinterObjectAttribute(Device device, String definitions) throws PrinterObjectAttributeException
    {
        super();
        m_device = device;
        m_definitions = definitions;
    }

    public PrinterObjectAttribute(PrinterObjectAttribute a)
    {
        super(a);
        m_definitions = a.m_definitions;
        m_pollRate = a.m_pollRate;
        m_pollRequest = a.m_pollRequest;
    }

    /**
     * Reads the printer object definitions into the tree (name -> PrinterObject).
     */
    protected void load() throws PrinterObjectAttributeException
    {
        Properties defs = new Properties();
        try
        {
            InputStream in = new FileInputStream(Preferences.getValue("HomePath") + m_definitions);
            defs.load(in);
            in.close();
        }
        catch (IOException e)
        {
            throw new PrinterObjectAttributeException("cannot read " + m_definitions + ": " + e);
        }
        for (Iterator i = defs.keySet().iterator(); i.hasNext(); )
        {
            String name = (String)i.next();
            String[] f = defs.getProperty(name).trim().split("\\s+");
            Integer access = new Integer(f[2]);
            Integer syntax = new Integer(f[3]);
            if (f.length < 6)
            {
                m_Tree.put(name, new PrinterObject(f[0], f[1], access, syntax));
            }
            else if (f[4].equals("enum"))
            {
                m_Tree.put(name, new EnumObject(f[0], f[1], access, syntax, f[5]));
            }
            else
            {
                m_Tree.put(name, new CollectionObject(f[0], f[1], access, syntax, f[5]));
            }
        }
    }

    /**
     * @return the object defined for a name, or for "collection.bit" the collection
     */
    private PrinterObject getObject(String name)
    {
        PrinterObject object = (PrinterObject)m_Tree.get(name);
        int dot = name.lastIndexOf('.');
        if (null == object && dot > 0)
        {
            object = (PrinterObject)m_Tree.get(name.substring(0, dot));
            if (null != object && !object.isCollection())
            {
                object = null;
            }
        }
        return object;
    }

    /**
     * @param index appended to the object's oid (a table row), or null
     */
    private Object readElement(String name, String index) throws PrinterObjectAttributeException
    {
        PrinterObject object = getObject(name);
        if (null == object || !object.isRead())
        {
            return null;
        }
        String oid = (null == index) ? getOid(object) : getOid(object) + "." + index;
        Object value = getValue(oid, object.getSyntax());
        if (null == value)
        {
            return null;
        }
        if (object != m_Tree.get(name))
        {
            return ((CollectionObject)object).mapObjToXml(value, name.substring(name.lastIndexOf('.') + 1));
        }
        return object.mapObjToXml(value);
    }

    /**
     * :::PollRate (Integer): the period of the alerts polling, in milliseconds; its listeners
     * hear of a new one.
     */
    protected Object getInternalElement(String name)
    {
        return name.equals(":::PollRate") ? m_pollRate : null;
    }

    protected void setInternalElement(String name, Object value)
    {
        if (name.equals(":::PollRate"))
        {
            m_pollRate = (Integer)value;
            if (m_pollingAlertsStarted)
            {
                stopPollingAlerts();
                startPollingAlerts();
            }
            fireElementChangeEvent(name, null, value);
        }
    }

    protected Object getContainerElement(String name)
    {
        return getDynElement(name, null);
    }

    /**
     * @param param the index of the row, for objects of a table (e.g. CurrentJobType of a job id)
     * @return the value, or null if it is not defined or cannot be read (see getLastError)
     */
    public Object getDynElement(String name, String param)
    {
        try
        {
            return readElement(name, param);
        }
        catch (PrinterObjectAttributeException e)
        {
            setLastError(e.getMessage());
            return null;
        }
    }

    /**
     * Writes a value (a String; a Boolean or "true" / "false" for a collection bit) to the device.
     */
    protected void setContainerElement(String name, Object value)
    {
        PrinterObject object = getObject(name);
        if (null == object || !object.isWrite())
        {
            return;
        }
        try
        {
            String oid = getOid(object);
            if (object != m_Tree.get(name))
            {
                Boolean bit = (value instanceof String) ? Boolean.valueOf((String)value) : (Boolean)value;
                value = ((CollectionObject)object).mapXmlToObj(getValue(oid, object.getSyntax()), name.substring(name.lastIndexOf('.') + 1), bit);
            }
            else
            {
                value = object.mapXmlToObj(value);
            }
            setValue(oid, value, object.getSyntax());
        }
        catch (PrinterObjectAttributeException e)
        {
            setLastError(e.getMessage());
        }
    }

    /**
     * @return false if a value could not be written (see getLastError)
     */
    public boolean setMultipleElements(Map map)
    {
        setLastError(null);
        super.setMultipleElements(map);
        return null == getLastError();
    }

    /**
     * @return {oid, value} of the object that follows an oid, or null if it cannot be read
     */
    public Object[] getNextElement(String oid)
    {
        try
        {
            return getNextValue(oid);
        }
        catch (PrinterObjectAttributeException e)
        {
            setLastError(e.getMessage());
            return null;
        }
    }

    protected abstract String getOid(PrinterObject object);

    protected abstract Object getValue(String oid, int type) throws PrinterObjectAttributeException;

    protected abstract Object[] getNextValue(String oid) throws PrinterObjectAttributeException;

    protected abstract void setValue(String oid, Object value, int type) throws PrinterObjectAttributeException;

    protected void startPollingAlerts()
    {
    }

    /**
     * A listener of ":::Alerts" starts the polling of the device's alert table.
     */
    public Map addElementChangeListener(ElementChangeListener l, Set names) throws ElementChangeListenerException
    {
        Map listeners = super.addElementChangeListener(l, names);
        if (names.contains(":::Alerts"))
        {
            startPollingAlerts();
        }
        return listeners;
    }

    protected void stopPollingAlerts()
    {
        if (m_pollingAlertsStarted)
        {
            m_pollingAlertsTimer.cancel();
            m_pollingAlertsTimer = null;
            m_pollingAlertsStarted = false;
        }
    }

    /**
     * Device strings of most objects begin with their symbol set: two characters holding its
     * PCL number (e.g. 277 for ROMAN8, "8U").
     */
    protected Object removeSymbolSet(Object value)
    {
        String s = (String)value;
        return (s.length() < 2) ? s : s.substring(2);
    }

    protected Object addSymbolSet(Object value, String symbolSet)
    {
        int set = symbolSet.equals("ROMAN8") ? 277 : 0;
        return new StringBuffer().append((char)(set >> 8)).append((char)(set & 0xff)).append(value).toString();
    }

    /**
     * A real value comes as a 4 byte big-endian IEEE 754 number.
     */
    protected Object convertRealUnits(byte[] bytes)
    {
        return new Float(Float.intBitsToFloat(java.nio.ByteBuffer.wrap(bytes).getInt()));
    }

    public String toString()
    {
        return getClass().getName() + " (" + m_definitions + "): " + m_Tree.keySet();
    }
}
