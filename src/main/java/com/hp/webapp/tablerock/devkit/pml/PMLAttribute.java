/*
 * Connects printer-object attributes to a device through a native library, using an integer handle
 * returned when an address is registered. Reads pass through getValue and getNextValue, which call
 * native getters and then strip symbol sets from strings or convert reals, while setValue sends
 * each write to a typed native setter chosen by a type code. The handle is shared state: getValue
 * registers again when m_objectHandle is null and clears it after a PrinterOffException. Trap
 * polling runs on a PMLTraps thread that loops over PMLNativeCheckTraps, and the internal ":::"
 * elements set the poll request, rate and state.
 */
package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PollingActiveAlerts;

import java.util.Timer;

public class PMLAttribute extends PrinterObjectAttribute implements IDevKitConstants
{
    /**
     * pml device handle
     */
    private int m_pmlHandle;
    private Integer m_objectHandle = null;

    private static boolean m_libraryLoaded = false;
    private PMLTraps m_trapsThread = null;

    private String m_address = null;

    protected boolean m_pollingStarted = false;

    /**
     * Constructor
     * 
     * @param device Device
     * @param oid Oid
     * @throws PrinterObjectAttributeException
     */
    public PMLAttribute(Device device, String oid) throws PrinterObjectAttributeException
    {
        // setAddress only logs registration failures, so m_objectHandle can still be null after
        // construction; getValue then tries to register again on its first read.
        super(device, oid);
        m_address = (String) device.getElement("Address");
        setAddress(m_address);
        super.load();
    }

    /**
     * A failed registration is only logged here too, leaving the handle null until getValue
     * retries it.
     */
    public PMLAttribute(String address) throws PrinterObjectAttributeException
    {
        // Unlike the Device constructor, this one does not call load.
        m_address = address;
        setAddress(address);
    	
    }

    /**
     * Constructor
     * 
     * @param pmlAttribute a PMLAttribute to duplicate
     */
    public PMLAttribute(PMLAttribute pmlAttribute)
    {
        super(pmlAttribute);

        // The copy shares the native handle and address rather than registering anew. The
        // PMLTraps thread stays the original's: a copy starts without one, so stopping polling on
        // the copy leaves the original's running.
        m_objectHandle = pmlAttribute.m_objectHandle;
        m_pollingStarted = false;
        m_trapsThread = null;
        m_pmlHandle = pmlAttribute.m_pmlHandle;
        m_address = pmlAttribute.m_address;
    }

    /**
     * Objects are addressed on the device by their pml oid, never by their snmp oid.
     */
    protected String getOid(PrinterObject object)
    {
        return object.getPmlOid();
    }

    /**
     * Duplicate an attribute
     * 
     * @return an independent copy of this attribute
     */
    public Attribute duplicate()
    {
        return new PMLAttribute(this);
    }

    /**
     * m_objectHandle and m_pmlHandle are assigned only when initialize returns, so after a failure
     * both keep their previous values.
     */
    protected synchronized void setAddress(String address)
    {
        try
        {
            m_objectHandle = initialize(address);
            m_pmlHandle = m_objectHandle.intValue();
        }
        catch (PMLException e)
        {
            DebugOutput.println("PMLAttribute: setAddress at port " + address + ": " + e.getMessage().toString(), 3);
        }
        catch (PrinterOffException e)
        {
            DebugOutput.println("PMLAttribute: setAddress at port " + address + ": " + e.getMessage().toString(), 3);
        }
    }

    protected Object getValue(String oid, int type) throws PrinterObjectAttributeException
    {
        Object obj = null;

        // Registration happens lazily here, outside the try below, so a PMLException or
        // PrinterOffException from initialize reaches the caller unchanged.
        if (null == m_objectHandle)
        {
            m_objectHandle = initialize(m_address);
            m_pmlHandle = m_objectHandle.intValue();
        }

        try
        {
            obj = PMLGetObjectValue(m_pmlHandle, oid, type);
            if (obj instanceof String)
            {
                // Strings under oids beginning ".2" or ".3" are returned raw; every other string
                // has its symbol set removed.
                if (!oid.startsWith(".2") && !oid.startsWith(".3"))
                {
                    obj = removeSymbolSet(obj);
                }
            }

            // For type 3 the native getter returns a byte array, which convertRealUnits turns into
            // the caller's value.
            if (type == 3)
            {
                obj = convertRealUnits((byte[])obj);
            }
        }
        catch (PrinterOffException e)
        {
            DebugOutput.println("PMLAttribute: getValue: " + e.getMessage().toString(), 5);
            // The trap thread is stopped before the handle is unregistered, and the handle is then
            // nulled so the next getValue registers the address again.
            if (this.m_pollingStarted)
            {
                this.stopPolling();
            }
            PMLNativeUnRegister();
            m_objectHandle = null;
            throw new PrinterOffException("PMLAttribute: getValue: " + e.getMessage().toString());
        }
        return obj;
    }

    protected Object[] getNextValue(String oid) throws PMLException
    {
        Object[] retObjs = new Object[3];
        Object[] results = new Object[2];
        Object obj = null;

        // native result: type, oid, value as strings
        retObjs = PMLGetNextObjectValue(m_pmlHandle, oid);
        // The native call returns three strings: the type code, the oid reached, and the value.
        Integer intType = new Integer((String) retObjs[0]);

        results[0] = new String((String) retObjs[1]);

        // For example, {"1", "1.2", "42"} yields {"1.2", Integer 42}. A type code not listed below
        // leaves the value null, and a number string that cannot be parsed throws
        // NumberFormatException.
        switch (intType.intValue())
        {
            case 0:
            case 9:
                obj = ((String) retObjs[2]).getBytes();
                break;
            case 1:
            case 2:
                obj = new Integer((String) retObjs[2]);
                break;
            case 3:
                obj = new Float((String) retObjs[2]);
                break;
            case 8:
                obj = new Long((String) retObjs[2]);
                break;
            case 4:
            case 10:
                String oids = (String) results[0];
                // The returned oid has no leading dot, so this test differs from the ".2"/".3"
                // test used in getValue and setValue.
                if (!oids.startsWith("2") && !oids.startsWith("3"))
                {
                    retObjs[2] = removeSymbolSet(retObjs[2]);
                }
                obj = retObjs[2];
                break;
            default:
                break;
        }
        results[1] = obj;

        return results;
    }

    protected void setValue(String oid, Object value, int type) throws PMLException
    {

        // If the value's Java class does not match the type code, the case makes no native call
        // and the write is silently skipped.
        switch (type)
        {
            case 0:
            case 5:
            case 9:
                if (value instanceof byte[])
                {
                    byte[] byteValue = (byte[]) value;
                    SetNativePMLByteArrayType(this.m_pmlHandle, oid, byteValue, type);
                }

                break;

            case 1:
            case 2:
                if (value instanceof Integer)
                {
                    int intValue = ((Integer) value).intValue();
                    SetNativePMLIntegerType(this.m_pmlHandle, oid, intValue, type);
                }
                break;

            case 3:
                if (value instanceof Float)
                {
                    float floatValue = ((Float) value).floatValue();
                    SetNativePMLFloatType(this.m_pmlHandle, oid, floatValue, type);
                }
                break;

            case 8:
                if (value instanceof Long)
                {
                    long longValue = ((Long) value).longValue();
                    SetNativePMLLongType(this.m_pmlHandle, oid, longValue, type);
                }
                break;

            case 4:
                if (value instanceof String)
                {
                    if (!oid.startsWith(".2") && !oid.startsWith(".3"))
                    {
                        // Strings written under oids other than ".2" or ".3" get the ROMAN8 symbol
                        // set added, mirroring its removal on read.
                        value = addSymbolSet(value, "ROMAN8");
                    }
                    String str = (String) value;
                    SetNativePMLStringType(this.m_pmlHandle, oid, str, 4);
                }
                break;

            case 10:
                if (value instanceof String)
                {
                    if (!oid.startsWith(".2") && !oid.startsWith(".3"))
                    {
                        value = addSymbolSet(value, "ROMAN8");
                    }
                    // Type 10 strings are passed to the native setter with code 5, not 10.
                    type = 5;
                    String str = (String) value;

                    SetNativePMLStringType(this.m_pmlHandle, oid, str, type);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns false both when the native call reports failure and when it throws.
     */
    protected boolean setTrap(String oid)
    {
        int error = 0;
        boolean status = false;
        try
        {
            status = PMLEnableNotification(this.m_pmlHandle, oid);
        }
        catch (PMLException e)
        {
            DebugOutput.println("PMLAttribute: PMLEnableNotification: " + e.getMessage().toString(), 5);
        }
        return status;
    }

    protected void turnOffTrap(String oid)
    {
        try
        {
            PMLDisableNotification(this.m_pmlHandle, oid);
        }
        catch (PMLException e)
        {
            DebugOutput.println("PMLAttribute: PMLDisableNotification: " + e.getMessage().toString(), 5);
        }
    }

    protected int PMLNativeRegister(String address) throws PMLException
    {
        // call JNI register
        return PMLRegister(address);
    }

    protected void PMLNativeUnRegister()
    {
        try
        {
            PMLUnRegister(this.m_pmlHandle);
        }
        catch (PMLException e)
        {
            DebugOutput.println("PMLAttribute: PMLUnRegister: " + e.getMessage().toString(), 5);
        }
    }

    /**
     * Runs on the PMLTraps thread. On failure it calls stopPolling, which clears the thread's
     * keep-running flag, so the loop ends once this call returns. The monitor is reentrant, so the
     * nested synchronized stopPolling does not block.
     */
    protected synchronized void PMLNativeCheckTraps()
    {
        try
        {
            PMLCheckTraps(this.m_pmlHandle);
        }
        catch (PMLException e)
        {
            DebugOutput.println("PMLAttribute: PMLCheckTraps:" + e.getMessage().toString(), 3);
            DebugOutput.println("...Stop Polling.", 3);
            this.stopPolling();
        }
    }

    private native Object PMLGetObjectValue(int handle, String oid, int type) throws PrinterObjectAttributeException;

    private native Object[] PMLGetNextObjectValue(int handle, String oid) throws PMLException;

    private native int SetNativePMLByteArrayType(int handle, String oid, byte[] value, int type) throws PMLException;

    private native int SetNativePMLIntegerType(int handle, String oid, int value, int type) throws PMLException;

    private native int SetNativePMLLongType(int handle, String oid, long value, int type) throws PMLException;

    private native int SetNativePMLFloatType(int handle, String oid, float value, int type) throws PMLException;

    private native int SetNativePMLStringType(int handle, String oid, String value, int type) throws PMLException;

    private native boolean PMLEnableNotification(int handle, String oid) throws PMLException;

    private native void PMLDisableNotification(int handle, String oid) throws PMLException;

    private native int PMLRegister(String address) throws PMLException;

    private native void PMLUnRegister(int handle) throws PMLException;

    private native void PMLCheckTraps(int handle) throws PMLException;

    private Integer initialize(String address) throws PMLException, PrinterOffException
    {
        Integer result = null;

        // m_libraryLoaded is static, so the library load is attempted until one instance succeeds
        // and is then skipped by all instances.
        if (!m_libraryLoaded)
        {
            try
            {
                System.loadLibrary("PMLJNI");
                m_libraryLoaded = true;
            }
            catch (UnsatisfiedLinkError e)
            {
                // An UnsatisfiedLinkError whose message contains "already loaded" counts as
                // success; any other load error becomes a PMLException.
                if (e.getMessage().toLowerCase().indexOf("already loaded") < 0)
                {
                    m_libraryLoaded = false;
                    throw new PMLException("PMLAttribute: Initialize: " + e.toString());
                }
                // library was already loaded, continue
                m_libraryLoaded = true;
            }
            catch (Exception e)
            {
                m_libraryLoaded = false;
                throw new PMLException("PMLAttribute: Initialize: " + e.toString());
            }
        }

        // Every call registers the address again and returns a new handle, even when the library
        // was already loaded.
        int returnValue = this.PMLNativeRegister(address);
        result = new Integer(returnValue);
        return result;
    }

    /**
     * Synchronized with stopPolling so that at most one PMLTraps thread is started per attribute.
     */
    protected synchronized void startPolling()
    {
        if (!m_pollingStarted)
        {
            m_trapsThread = new PMLTraps(this);
            m_trapsThread.start();
            m_pollingStarted = true;
        }

    }

    protected synchronized void stopPolling()
    {
        // stopTraps only clears the thread's flag, so a check that is already running finishes
        // before the thread exits.
        if (m_pollingStarted)
        {
            m_trapsThread.stopTraps();
            m_trapsThread = null;
            m_pollingStarted = false;
        }

    }

    protected void startPollingAlerts()
    {
        if (!m_pollingAlertsStarted)
        {
            // The timer thread is not a daemon. The task runs immediately and then every
            // m_pollRate milliseconds, so m_pollRate must already be set to a positive value.
            m_pollingAlertsTimer = new Timer(false);
            m_pollingAlertsTimer.scheduleAtFixedRate(new PollingActiveAlerts(this, m_device, "2.18.1.1.7"), 0, m_pollRate.longValue());
            m_pollingAlertsStarted = true;
        }
    }

    protected Object getInternalElement(String element)
    {
        // Unrecognised element names return the string "not supported", not null.
        if (element.equals(":::PollRate"))
        {
            return m_pollRate;
        }
        else if (element.equals(":::ClientHandle"))
        {
            return m_objectHandle;

        }
        return "not supported";

    }

    /**
     * Set the value of an internal attribute.
     * 
     * @param element String
     * @param value Object
     */
    protected void setInternalElement(String element, Object value)
    {
        if (element.equals(":::PollRequest"))
        {
            m_pollRequest = (String) value;
        }
        else if (element.equals(":::PollRate"))
        {
            // A rate equal to the current one is ignored; a changed rate restarts any running
            // alert timer so the new period takes effect.
            if (m_pollRate == null || m_pollRate.intValue() != ((Integer) value).intValue())
            {
                m_pollRate = (Integer) value;
                if (this.m_pollingAlertsStarted)
                {
                    this.stopPollingAlerts();
                    this.startPollingAlerts();
                }
            }

        }
        else if (element.equals(":::PollingState"))
        {
            String state = (String) value;

            // if a poll request is set, start the polling
            if (state.equals(":::StartPolling") && m_pollRequest != null)
            {
                this.startPolling();

            }
            else if (state.equals(":::StopPolling"))
            {
                this.stopPolling();
            }
        }

    }

    public String queryDeviceID()
    {
        Object obj = null;
        String queryID = null;
        try
        {
            // The oid begins ".1", so the returned string has its symbol set removed. On any
            // attribute failure null is returned.
            obj = getValue(".1.1.3.2", 4);
            queryID = (String) obj;
        }
        catch (PrinterObjectAttributeException e)
        {
            DebugOutput.println("PMLAttribute: queryDeviceID: device is not accessible.", 3);
        }
        return queryID;
    }

}
