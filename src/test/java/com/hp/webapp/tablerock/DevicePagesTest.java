package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.webapp.tablerock.devkit.Preferences;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 2: a device's pages. The application (HOOKED_TO_STATUSCLIENT false) lists three devices:
 * a Printer 1000 (its own pages, through the proxy) and a Printer 2000 (synthesized pages), both
 * stand-ins, and a Printer 3000 (prototype UI) that nobody runs.
 */
public class DevicePagesTest
{
    static final String PAGES = "/controller/device/127.0.0.5/";
    /**
     * devicePort is used by both device processes, which are told apart by loopback address;
     * appPort is the child application's HTTP port.
     */
    static int devicePort, appPort;
    static Process page, synth, app;
    /**
     * One Browser for every test, so a request can rely on what an earlier one did in the same
     * session; a new Browser is made where a fresh session is wanted.
     */
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort("127.0.0.5");
        String snmpPort = "" + freePort("127.0.0.5");
        page = startDevice("127.0.0.5", devicePort, "dev1", snmpPort);
        synth = startDevice("127.0.0.6", devicePort, "dev4", snmpPort);
        appPort = freePort("127.0.0.1");
        app = startChildApp(appPort, devicePort, new String[] { "127.0.0.5|Printer 1000|Pages", "127.0.0.6|Printer 2000|Synthesized",
            "127.0.0.7|Printer 3000|Prototype" }, "SNMPPort=" + snmpPort);
        browser = new Browser(appPort);
        // The home page must list the third device before any test runs, which also shows the
        // child application is up.
        String home = browser.get("/");
        assertTrue(home, home.contains("Prototype"));
    }

    @AfterClass
    public static void stop()
    {
        stopAll(app, page, synth);
    }

    @Test
    public void devicePageShowsTabsButtonsAndTheDevicesContent() throws Exception
    {
        // cat=0&pos=0 is the first tab of the first category: the page must hold the tab links,
        // the status block, the link to the next position under the /Toolbox context path and the
        // selected-tab image.
        String p = browser.get(PAGES + "DeviceContent.jsp?device=127.0.0.5&cat=0&pos=0");
        assertTrue(p, p.contains(">Status</a>") && p.contains(">Information</a>") && p.contains("<strong>Device status</strong>")
            && p.contains("/Toolbox/controller/device/127.0.0.5/DeviceContent.jsp?device=127.0.0.5&cat=0&pos=1")
            && p.contains("Ready") && p.contains("images/selectedTabNotchLeftDC.png"));

        // After the device's status text changes, the layout form of the address (layout=0,0,0)
        // must show the new text, so the page reads the device on each request instead of keeping
        // the earlier Ready.
        stubState("127.0.0.5", devicePort, "{\"StatusText\": \"Paper jam\"}");
        assertTrue(browser.get(PAGES + "DeviceContent.jsp?device=127.0.0.5&layout=0,0,0").contains("Paper jam"));
        // A layout with only two numbers still resolves: 0,1 reaches the same Supplies tab as
        // cat=0&pos=1 below.
        assertTrue(browser.get(PAGES + "DeviceContent.jsp?device=127.0.0.5&layout=0,1").contains("<strong>Supplies</strong>"));
        p = browser.get(PAGES + "DeviceContent.jsp?device=127.0.0.5&cat=0&pos=1");
        assertTrue(p, p.contains("<strong>Supplies</strong>") && p.contains("Black cartridge:") && p.contains("80%"));
        p = browser.get(PAGES + "DeviceContent.jsp?device=127.0.0.5&cat=1&pos=0");
        // Category 1 is the information tab; the status heading must be absent, which shows the
        // category really changes the content.
        assertTrue(p, p.contains("Serial number: CNBX100001") && !p.contains(">Device status<"));
        // Images under the device path are served as well; the text get returns starts with the
        // status code.
        assertTrue(browser.get(PAGES + "images/unselectedTabNotchLeft.png").startsWith("200"));

        // a link from outside opens the page in a new session
        p = new Browser(appPort).get(PAGES + "DeviceContent.jsp?device=127.0.0.5&cat=0&pos=1");
        assertTrue(p, p.contains("<strong>Supplies</strong>") && p.contains("80%"));

        // An address the application does not list gives the no-device message and none of the
        // device content.
        p = browser.get("/controller/device/127.0.0.9/DeviceContent.jsp?device=127.0.0.9&cat=0&pos=0");
        assertTrue(p, p.contains("No device was found") && !p.contains("Device status"));
    }

    @Test
    public void textOnlyViewShowsTheContentAlone() throws Exception
    {
        String p = browser.get(PAGES + "DeviceTextMap.jsp?device=127.0.0.5&cat=0&pos=1&textMap=true");
        // The text map shows the same supply level as the tab page, with a back link and without
        // any tab images.
        assertTrue(p, p.contains("80%") && p.contains("Click here to go back") && !p.contains("TabNotch"));
        p = browser.get(PAGES + "DeviceTextMap.jsp?device=127.0.0.5&cat=1&pos=0&textMap=true");
        assertTrue(p, p.contains("Serial number: CNBX100001"));
        // altContent puts a help file in place of the tab content; the expected text is the end of
        // that file's head and the start of its body.
        p = browser.get(PAGES + "DeviceTextMap.jsp?device=127.0.0.5&cat=0&pos=0&textMap=true&altContent=help/settings.html");
        assertTrue(p, p.contains("settings</title></head>\n<body>"));
        // the page's own back link names no category and position: the first ones are shown
        p = browser.get(PAGES + "DeviceTextMap.jsp?device=127.0.0.5&textMap=true");
        assertTrue(p, p.contains("Printer status code:"));
    }

    /** A filter rule with nothing to search for, and a UI setting without a data type, are left out. */
    @Test(timeout = 30000)
    public void filterAndUIConfigLeaveOutWhatTheyCannotUse() throws Exception
    {
        Path file = Files.createTempFile("config", ".xml");
        // The temporary file's path is made relative to the HomePath preference, since Filter and
        // UIConfig are given a name under that home.
        String name = Paths.get(Preferences.getValue("HomePath")).toAbsolutePath().relativize(file).toString();
        // Rule 1 has a replacement but nothing to search for, so it is dropped; rule 2 removes b,
        // so "a bc" becomes "a c".
        Files.writeString(file, "<Filter><comm index=\"1\"><with>x</with></comm><comm index=\"2\"><remove>b</remove></comm></Filter>");
        assertEquals("a c", new Filter(name, 0, 0, "127.0.0.5", false).applyFilter("a bc"));
        // Value a has no dataType and is skipped; b, typed string, reads back as y.
        Files.writeString(file, "<UIConfig><Value name=\"a\">x</Value><Value name=\"b\" dataType=\"string\">y</Value></UIConfig>");
        assertEquals("y", new UIConfig(name).getConfigurationValue("b"));
    }

    @Test
    public void synthesizerBuildsTheAdvancedPage() throws Exception
    {
        String p = browser.get("/servlet/servlet.synthRequest?synthesizer=Advanced.jsp&advDevice=127.0.0.6&cat=0&pos=0");
        assertTrue(p, p.contains(">Status</a>") && p.contains(">Basic view</font>") && p.contains("http://127.0.0.6/hp/jetdirect")
            && p.contains("<strong>Device status</strong>") && p.contains("Ready"));
        // The same synthesizer through /servlet.controller with menu=1 draws the category as a
        // tree menu, whose last-node image and supply link must appear.
        p = browser.get("/servlet.controller?synthesizer=Advanced.jsp&advDevice=127.0.0.6&cat=0&pos=1&menu=1");
        assertTrue(p, p.contains("images/menus_minus_lastnode.gif") && p.contains("Black cartridge</a>") && p.contains("80%"));
    }

    /** The Printer 2000's plain pages show its values: from its documents, its printer objects and its fax log. */
    @Test
    public void synthesizedModelShowsItsValuesOnThePlainPages() throws Exception
    {
        // Shared prefix; each request appends the category number, then pos.
        String base = "/controller/device/127.0.0.6/DeviceContent.jsp?device=127.0.0.6&cat=";
        // The job id set on the device must appear in the status text at position 3, showing the
        // synthesized page reads the device's current state.
        stubState("127.0.0.6", devicePort, "{\"CurrentJobId\": \"12\"}");
        String p = browser.get(base + "0&pos=3");
        assertTrue(p, p.contains("The printer is ready to print.") && p.contains("current job: 12"));
        assertTrue(browser.get(base + "0&pos=5").contains("<td>Serial number:</td><td>CNBX200001</td>"));
        // Category 3, position 2 holds a form whose year select has the device's year selected.
        assertTrue(browser.get(base + "3&pos=2").contains("<option value=2024 selected>"));
        p = browser.get("/controller/instantSupport/127.0.0.6/InstantSupport.jsp?device=127.0.0.6&instantSupportXMLFile=InstantSupport.xml");
        assertTrue(p, p.contains("<td>Model:</td><td>Printer 2000</td>"));
        assertTrue(browser.get("/controller/faxLogMgr/127.0.0.6/products/CydeDor/fax/faxLog/FaxSentLog.jsp?device=127.0.0.6&cat=4&pos=0").contains("5559999"));
    }

    @Test
    public void proxyShowsTheDevicesOwnPages() throws Exception
    {
        // The content type is read from the raw connection, then a second request fetches the body
        // passed through from the device.
        HttpURLConnection c = browser.open("/servlet/proxy/127.0.0.5/hp/device/this.LCDispatcher");
        assertEquals("text/html", c.getContentType());
        String p = browser.get("/servlet/proxy/127.0.0.5/hp/device/this.LCDispatcher");
        assertTrue(p, p.contains("Printer 1000 (NPI100001)") && p.contains("<a href=\"info.LCDispatcher\">"));
        assertTrue(browser.get("/servlet/proxy/127.0.0.5/hp/device/info.LCDispatcher").contains("Pages printed: 1520"));
        // A page the device lacks comes back as a page naming its HTTP 404, without get throwing.
        p = browser.get("/servlet/proxy/127.0.0.5/hp/device/missing.LCDispatcher");
        assertTrue(p, p.contains("(HTTP 404)"));
    }

    @Test
    public void prototypeShowsItsTestFilesWithoutADevice() throws Exception
    {
        String p = browser.get("/controller/device/127.0.0.7/DeviceContent.jsp?device=127.0.0.7&cat=0&pos=0");
        assertTrue(p, p.contains("<strong>Device status</strong>") && p.contains("Prototype ready"));
        p = browser.get("/servlet/servlet.synthRequest?synthesizer=Advanced.jsp&advDevice=127.0.0.7&cat=0&pos=1");
        assertTrue(p, p.contains("<strong>Supplies</strong>") && p.contains("50%"));
    }
}
