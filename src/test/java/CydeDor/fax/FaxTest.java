/*
 * Starts a device process and the web application once for the class, then drives the fax setup
 * pages over HTTP through one shared Browser. Each response is read as text that begins with its
 * status code, so every check first tests the "200" prefix. The device state from stubState is
 * read after each step to show which buttons write to the device and which leave it unchanged. A
 * second test builds a FaxPage from a short in-memory stream.
 */
package CydeDor.fax;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 7: the fax setup of a stand-in device (127.0.0.2) through the web application: its pages,
 * walked with Back, Next and Cancel, read the device's fax settings (SNMP) and Next writes them.
 */
public class FaxTest
{
    static final String SETUP = "/controller/faxGeneral/127.0.0.2/products/CydeDor/fax/faxSetup/";
    static Process dev1;
    static StatusClientApp app;
    static Browser browser;
    static int devicePort;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort("127.0.0.2");
        // The SNMP port goes both to the device process and to the SNMPPort system property, which
        // is set before the app is created.
        int snmpPort = freePort("127.0.0.2");
        dev1 = startDevice("127.0.0.2", devicePort, "dev1", "" + snmpPort);
        System.setProperty("SNMPPort", "" + snmpPort);
        app = new StatusClientApp(devicePort, "127.0.0.2");
        browser = new Browser(app.port);
        browser.get("/");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
        dev1.destroy();
    }

    @Test
    public void setupWalksThePagesWithBackNextCancelAndWritesTheDevice() throws Exception
    {
        String page = browser.get(SETUP + "syn_set_fax_setup_1.jsp?device=127.0.0.2");
        assertTrue(page, page.startsWith("200") && page.contains("value=\"Front Desk\"") && page.contains("value=\"5550100\"")
            && page.contains("setCancel('/products/CydeDor/fax/faxSetup/syn_set_fax_setup_CancelConf.jsp')"));

        page = browser.send(SETUP + "syn_set_fax_setup_2.jsp?device=127.0.0.2", "FaxHeaderName=Sales+Desk&FaxHeaderNumber=5550199&Next=Next");
        String state = stubState("127.0.0.2", devicePort, "{}");
        assertTrue(page, page.startsWith("200") && page.contains("<option value=5 selected>")
            && state.contains("\"FaxHeaderName\": \"Sales Desk\"") && state.contains("\"FaxHeaderNumber\": \"5550199\""));

        // Back posts a ring count of 2, yet the state still holds 5, so Back returns to page 1
        // without writing.
        page = browser.send(SETUP + "syn_set_fax_setup_1.jsp?device=127.0.0.2", "FaxRingsToAnswer=2&Back=Back");
        assertTrue(page, page.startsWith("200") && page.contains("value=\"Sales Desk\"")
            && stubState("127.0.0.2", devicePort, "{}").contains("\"FaxRingsToAnswer\": \"5\""));

        // Cancel carries a changed header name that must not reach the device.
        page = browser.send(SETUP + "syn_set_fax_setup_CancelConf.jsp?device=127.0.0.2", "FaxHeaderName=Other&Cancel=Cancel");
        assertTrue(page, page.startsWith("200") && page.contains("was cancelled")
            && stubState("127.0.0.2", devicePort, "{}").contains("\"FaxHeaderName\": \"Sales Desk\""));

        page = browser.send(SETUP + "syn_set_fax_setup_Done.jsp?device=127.0.0.2", "FaxRingsToAnswer=3&Next=Finish");
        // Finish does write, and the state text shows the ring count unquoted, unlike the quoted
        // "5" read earlier.
        assertTrue(page, page.startsWith("200") && page.contains("<td>3</td>")
            && stubState("127.0.0.2", devicePort, "{}").contains("\"FaxRingsToAnswer\": 3"));
    }

    @Test
    public void pageFromAShortStreamIsFilledWithZeros()
    {
        // Only two bytes can be read where three are asked for, so the last byte stays 0.
        assertArrayEquals(new byte[] { 1, 2, 0 }, new FaxPage(new ByteArrayInputStream(new byte[] { 1, 2 }), 3, 1).getFaxImageData());
    }
}
