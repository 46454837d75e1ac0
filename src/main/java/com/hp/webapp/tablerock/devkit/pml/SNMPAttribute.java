package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Printer objects read and written over SNMP (v1, v2c with a community, or v3 with a user),
 * by their SNMP oids, at the device's address and the port of preference SNMPPort.
 * Internal elements: :::ContextVersion (Integer, the SNMP version: 1, 2 or 3), :::Context (the
 * SNMPv3 credentials, String[] {user name, authentication passphrase (HMAC-SHA-256)}: the device
 * keeps them for all its SNMP attributes, if it accepts them; null clears them),
 * :::SNMPVersionUsage (Boolean: true while an SNMPv3 device has no accepted credentials).
 */
public class SNMPAttribute extends PrinterObjectAttribute
{
    /** object every SNMP agent has, read to try credentials: sysDescr */
    private static final String sysDescr = "1.3.6.1.2.1.1.1.0";

    private String m_address;
    private Integer m_contextVersion;
    private String m_community;

    static
    {
        SecurityProtocols.getInstance().addDefaultProtocols();
    }

    /**
     * @param device the device
     * @param definitions the printer object definitions, relative to HomePath
     * @param contextVersion the SNMP version: 1, 2 (v2c) or 3
     * @param community the community of versions 1 and 2
     */
    public SNMPAttribute(Device device, String definitions, Integer contextVersion, String community) throws PrinterObjectAttributeException
    {
        super(device, definitions);
        m_address = (String)device.getElement("Address");
        m_contextVersion = contextVersion;
        m_community = community;
        load();
    }

    public SNMPAttribute(SNMPAttribute a)
    {
        super(a);
        m_address = a.m_address;
        m_contextVersion = a.m_contextVersion;
        m_community = a.m_community;
    }

    public Attribute duplicate()
    {
        return new SNMPAttribute(this);
    }

    protected String getOid(PrinterObject object)
    {
        return object.getSnmpOid();
    }

    protected Object getInternalElement(String element)
    {
        if (element.equals(":::ContextVersion"))
        {
            return m_contextVersion;
        }
        else if (element.equals(":::Context"))
        {
            return getContext();
        }
        else if (element.equals(":::SNMPVersionUsage"))
        {
            return Boolean.valueOf(m_contextVersion.intValue() == 3 && null == getContext());
        }
        return super.getInternalElement(element);
    }

    protected void setInternalElement(String element, Object value)
    {
        if (element.equals(":::Context"))
        {
            m_device.setElement("SNMPv3Context", value);
            if (null != value)
            {
                try
                {
                    getValue(sysDescr, 4);
                }
                catch (PrinterObjectAttributeException e)
                {
                    DebugOutput.println("SNMPAttribute: " + m_address + ": credentials refused: " + e.getMessage(), 3);
                    setLastError(e.getMessage());
                    m_device.setElement("SNMPv3Context", null);
                }
            }
        }
        else
        {
            super.setInternalElement(element, value);
        }
    }

    /**
     * @return the SNMPv3 credentials, which the device keeps (element SNMPv3Context) for all its
     * SNMP attributes
     */
    private String[] getContext()
    {
        return (String[])m_device.getElement("SNMPv3Context");
    }

    protected Object getValue(String oid, int type) throws PrinterObjectAttributeException
    {
        return toObject(send(PDU.GET, new VariableBinding(new OID(oid))).getVariable(), type);
    }

    /**
     * @return {oid, value}; {null, null} past the last object
     */
    protected Object[] getNextValue(String oid) throws PrinterObjectAttributeException
    {
        VariableBinding vb = send(PDU.GETNEXT, new VariableBinding(new OID(oid)));
        if (vb.getVariable().isException())
        {
            return new Object[2];
        }
        return new Object[] { vb.getOid().toDottedString(), toObject(vb.getVariable(), -1) };
    }

    protected void setValue(String oid, Object value, int type) throws PrinterObjectAttributeException
    {
        Variable v;
        if (value instanceof byte[])
        {
            v = new OctetString((byte[])value);
        }
        else if (value instanceof Integer || value instanceof Long)
        {
            v = new Integer32(((Number)value).intValue());
        }
        else
        {
            v = new OctetString(value.toString());
        }
        send(PDU.SET, new VariableBinding(new OID(oid), v));
    }

    /**
     * @param type the syntax wanted (see PrinterObject), or -1 for the variable's own
     * @return null for an object the device does not have
     */
    private Object toObject(Variable v, int type)
    {
        if (v.isException())
        {
            return null;
        }
        if (type < 0)
        {
            type = (v instanceof OctetString) ? 4 : 8;
        }
        switch (type)
        {
            case 1:
            case 2:
                return new Integer(v.toInt());
            case 8:
                return new Long(v.toLong());
            case 0:
            case 5:
            case 9:
                return ((OctetString)v).getValue();
            case 3:
                return new Float(new String(((OctetString)v).getValue()));
            default:
                return (v instanceof OctetString) ? new String(((OctetString)v).getValue()) : v.toString();
        }
    }

    /**
     * Sends one request and waits for the answer.
     *
     * @return the answer's variable
     * @throws PrinterOffException if the device does not answer
     * @throws PrinterObjectAttributeException if it refuses the request or the credentials
     */
    private VariableBinding send(int pduType, VariableBinding vb) throws PrinterObjectAttributeException
    {
        boolean v3 = m_contextVersion.intValue() == 3;
        String[] context = getContext();
        if (v3 && null == context)
        {
            throw new PrinterObjectAttributeException("res_err_snmpv3_authentication");
        }
        Snmp snmp = null;
        try
        {
            AbstractTarget target;
            PDU pdu;
            snmp = new Snmp(new DefaultUdpTransportMapping());
            if (v3)
            {
                USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
                OctetString user = new OctetString(context[0]);
                usm.addUser(user, new UsmUser(user, AuthHMAC192SHA256.ID, new OctetString(context[1]), null, null));
                MessageDispatcher md = snmp.getMessageDispatcher();
                md.removeMessageProcessingModel(md.getMessageProcessingModel(MPv3.ID));
                md.addMessageProcessingModel(new MPv3(usm));
                target = new UserTarget();
                target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
                target.setSecurityName(user);
                pdu = new ScopedPDU();
            }
            else
            {
                target = new CommunityTarget(null, new OctetString(m_community));
                target.setVersion((m_contextVersion.intValue() == 1) ? SnmpConstants.version1 : SnmpConstants.version2c);
                pdu = new PDU();
            }
            target.setAddress(new UdpAddress(InetAddress.getByName(m_address), Integer.parseInt(Preferences.getValue("SNMPPort"))));
            target.setRetries(1);
            target.setTimeout(1000);
            pdu.setType(pduType);
            pdu.add(vb);
            snmp.listen();
            PDU response = snmp.send(pdu, target).getResponse();
            if (null == response)
            {
                throw new PrinterOffException("res_err_no_connection_timeout");
            }
            if (response.getType() == PDU.REPORT)
            {
                throw new PrinterObjectAttributeException("res_err_snmpv3_authentication");
            }
            if (response.getErrorStatus() != PDU.noError)
            {
                throw new PrinterObjectAttributeException((pduType == PDU.SET) ? "res_err_dev_write" : "res_err_dev_read");
            }
            return response.get(0);
        }
        catch (IOException e)
        {
            throw new PrinterOffException("res_err_no_connection");
        }
        catch (IllegalArgumentException e)
        {
            // e.g. a passphrase shorter than 8 characters
            throw new PrinterObjectAttributeException("res_err_snmpv3_authentication");
        }
        finally
        {
            try
            {
                if (null != snmp)
                {
                    snmp.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}
