/*
 * Tests SNMPAttribute against two fake devices started once for the class on different loopback
 * addresses that share one HTTP port and one SNMP port. The SNMPPort property is set to the
 * agents' port before any attribute is built, and object names are resolved through the shipped
 * printerObjects definitions. Each attribute wraps a Device built from only an address and the
 * HTTP port, and stubState uses that same port to read back what a write changed.
 */
package com.hp.webapp.tablerock.devkit.pml;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.webapp.tablerock.devkit.Device;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SNMPAttribute against the stand-in devices' SNMP agents: dev1 (v1/v2c, community public) and
 * dev3 (SNMPv3 only).
 */
public class SNMPAttributeTest
{
    static final String defs = "WEB-INF/devices/printerObjects.properties";
    static int httpPort;
    static Process dev1, dev3;

    @BeforeClass
    public static void start() throws Exception
    {
        httpPort = freePort("127.0.0.2");
        String snmpPort = "" + freePort("127.0.0.2");
        System.setProperty("SNMPPort", snmpPort);
        dev1 = startDevice("127.0.0.2", httpPort, "dev1", snmpPort);
        dev3 = startDevice("127.0.0.4", httpPort, "dev3", snmpPort);
    }

    @AfterClass
    public static void stop()
    {
        stopAll(dev1, dev3);
    }

    /**
     * Builds a fresh attribute on each call, so credentials or errors from one test do not carry
     * into another.
     */
    static SNMPAttribute attribute(String address, int version, String community) throws Exception
    {
        return new SNMPAttribute(new Device(address, "" + httpPort, "none.xml", null, null), defs, new Integer(version), community);
    }

    /** Values are read as text; only defined, writable objects are written. */
    @Test
    public void readsAndWritesTheDevice() throws Exception
    {
        SNMPAttribute snmp = attribute("127.0.0.2", 2, "public");
        assertEquals("Printer 1000", snmp.getElement("ModelName"));
        assertEquals("3", snmp.getElement("PrinterStatus"));
        assertNull(snmp.getElement("NoSuchObject"));
        // :::SNMPVersionUsage reads FALSE once a v1/v2c device has answered.
        assertEquals(Boolean.FALSE, snmp.getElement(":::SNMPVersionUsage"));

        Map values = new HashMap();
        values.put("DeviceLocation", "Lobby");
        values.put("PrinterStatus", "4");
        // Only DeviceLocation is expected to change: PrinterStatus must still read "3" and Apply.x
        // is no defined object, yet the call must still report success.
        values.put("Apply.x", "12");
        assertTrue(snmp.setMultipleElements(values));
        // An empty change object just returns the fake device's state as JSON text.
        String state = stubState("127.0.0.2", httpPort, "{}");
        assertTrue(state, state.contains("\"DeviceLocation\": \"Lobby\"") && state.contains("\"PrinterStatus\": \"3\""));

        // A version 1 get-next on a prefix returns the first OID below it, paired with its value.
        Object[] next = attribute("127.0.0.2", 1, "public").getNextElement("1.3.6.1.2.1.25.3.5");
        assertEquals("1.3.6.1.2.1.25.3.5.1.1.1", next[0]);
        assertEquals("3", next[1].toString());
    }

    /** A device that does not answer (here: to another community) reads as nothing. */
    @Test
    public void wrongCommunityGetsNoAnswer() throws Exception
    {
        SNMPAttribute snmp = attribute("127.0.0.2", 2, "private");
        assertNull(snmp.getElement("ModelName"));
        // An unanswered request is reported through the timeout error key rather than an
        // exception, and the write below must report failure.
        assertEquals("res_err_no_connection_timeout", snmp.getLastError());
        Map values = new HashMap();
        values.put("DeviceLocation", "Nowhere");
        assertTrue(!snmp.setMultipleElements(values));
    }

    /** SNMPv3: nothing is read until the device accepts the credentials given as :::Context. */
    @Test
    public void snmpv3NeedsAcceptedCredentials() throws Exception
    {
        // With version 3 and no credentials, :::SNMPVersionUsage stays TRUE and reads return null
        // until some credentials are accepted.
        SNMPAttribute snmp = attribute("127.0.0.4", 3, "");
        assertEquals(new Integer(3), snmp.getElement(":::ContextVersion"));
        assertEquals(Boolean.TRUE, snmp.getElement(":::SNMPVersionUsage"));
        assertNull(snmp.getElement("ModelName"));
        // Each :::Context is a user and passphrase pair; a wrong passphrase or a wrong user keeps
        // the TRUE state, and only the right pair turns it FALSE and lets ModelName be read.
        snmp.setElement(":::Context", new String[] { "admin", "wrong-passphrase" });
        assertEquals(Boolean.TRUE, snmp.getElement(":::SNMPVersionUsage"));
        snmp.setElement(":::Context", new String[] { "guest", "toolbox-admin" });
        assertEquals(Boolean.TRUE, snmp.getElement(":::SNMPVersionUsage"));
        snmp.setElement(":::Context", new String[] { "admin", "toolbox-admin" });
        assertEquals(Boolean.FALSE, snmp.getElement(":::SNMPVersionUsage"));
        assertEquals("Printer 1000 SNMPv3", snmp.getElement("ModelName"));
        // Setting the context to null returns the attribute to the unauthenticated state.
        snmp.setElement(":::Context", null);
        assertEquals(Boolean.TRUE, snmp.getElement(":::SNMPVersionUsage"));
    }
}
