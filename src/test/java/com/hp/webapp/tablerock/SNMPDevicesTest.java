package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 5: devices read over SNMP. The application (HOOKED_TO_STATUSCLIENT false) lists a
 * Printer 1000 (SNMP v2c) and a Printer 1000 SNMPv3, both stand-ins answering SNMP.
 */
public class SNMPDevicesTest
{
    /**
     * A page of the v3 device; requesting it before credentials are accepted redirects to the
     * authentication page.
     */
    static final String V3_PAGE = "/controller/device/127.0.0.4/DeviceContent.jsp?device=127.0.0.4&layout=0,1,0";
    static int devicePort;
    static Process dev1, dev3, app;
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort("127.0.0.2");
        String snmpPort = "" + freePort("127.0.0.2");
        dev1 = startDevice("127.0.0.2", devicePort, "dev1", snmpPort);
        dev3 = startDevice("127.0.0.4", devicePort, "dev3", snmpPort);
        int appPort = freePort("127.0.0.1");
        app = startChildApp(appPort, devicePort, new String[] { "127.0.0.2|Printer 1000|Front Desk", "127.0.0.4|Printer 1000 SNMPv3|Secure" },
            "SNMPPort=" + snmpPort);
        browser = new Browser(appPort);
        browser.get("/");
    }

    @AfterClass
    public static void stop()
    {
        stopAll(app, dev1, dev3);
    }

    @Test
    public void snmpDevicePageShowsTheDevicesValues() throws Exception
    {
        String page = "/controller/device/127.0.0.2/DeviceContent.jsp?device=127.0.0.2&layout=0,5,0";
        String p = browser.get(page);
        // Serial number, location and page count come from the device's SNMP answers; after the
        // count changes to 1521 the page shows it, so values are read per request.
        assertTrue(p, p.contains("CNBX100001") && p.contains("Front desk") && p.contains("1520"));
        stubState("127.0.0.2", devicePort, "{\"PageCount\": \"1521\"}");
        assertTrue(browser.get(page).contains("1521"));
    }

    @Test
    public void snmpv3DevicePageAsksForTheCredentialsFirst() throws Exception
    {
        // open returns the connection without following the redirect, so the 302 and its Location
        // can be checked.
        HttpURLConnection c = browser.open(V3_PAGE);
        assertEquals(302, c.getResponseCode());
        String auth = c.getHeaderField("Location");
        assertTrue(auth, auth.endsWith("/Toolbox/controller/SNMPv3Authentication/127.0.0.4"
            + "?SNMPv3Authentication=SNMPv3Authentication.jsp&osDev=127.0.0.4"));
        // Only the part from /controller/ on is requested, since Location holds the full address
        // with host and /Toolbox context.
        String p = browser.get(auth.substring(auth.indexOf("/controller/")));
        assertTrue(p, p.contains("SNMPv3 authentication") && p.contains("name=\"authPassphrase\""));
        // a page name with ".." is refused
        p = browser.get(auth.substring(auth.indexOf("/controller/")).replace("=SNMPv3Authentication.jsp", "=../../ToolBox.jsp"));
        assertTrue(p, p.contains("The device request is not valid."));

        String settings = "/controller/SNMPv3Settings/127.0.0.4?osDev=127.0.0.4&userName=admin&authPassphrase=";
        // A wrong passphrase keeps the user on the form with a message; the right one redirects
        // back to the page first asked for.
        p = browser.get(settings + "wrong-passphrase");
        assertTrue(p, p.contains("did not accept these SNMPv3 credentials") && p.contains("name=\"authPassphrase\""));
        c = browser.open(settings + "toolbox-admin");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith(V3_PAGE));
        // The device's own values show only after the credentials were accepted.
        p = browser.get(V3_PAGE);
        assertTrue(p, p.contains("CNBX100003") && p.contains("Server room"));
        // its layout (layoutSNMPv3.xml) holds only the positions that show what it answers over SNMPv3
        p = browser.get("/controller/device/127.0.0.4/DeviceContent.jsp?device=127.0.0.4&cat=0&pos=0");
        // Position 0 of category 0 shows what the device answers and none of the tabs that need
        // other data.
        assertTrue(p, p.contains("<td>Printing</td>") && p.contains("Device identity") && !p.contains("Control panel")
            && !p.contains("Fax phone book") && !p.contains("Settings"));
    }
}
