/*
 * Runs the web app in-process on Jetty, from a copy of the webapp in a temporary folder under
 * target, with its log in that folder. It then checks the devkit tag pages and the scrubbers that
 * drop idle clients and unused devices. The system properties are cleared in stop, so other test
 * classes in the same JVM do not inherit them.
 */
package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 9: the devkit tags page, and the clean-up of idle clients and unused devices. The devices
 * come from the status-client text (c:/statusclient.txt: 127.0.0.2 and 127.0.0.3 for 127.0.0.1).
 */
public class CleanupTest
{
    static Server app;
    static int appPort;

    @BeforeClass
    public static void start() throws Exception
    {
        // The folder is created under target, so the copied webapp and its log stay within the
        // build output.
        File dir = Files.createTempDirectory(Paths.get("target"), "toolbox").toFile();
        System.setProperty("HOOKED_TO_STATUSCLIENT", "false");
        System.setProperty("LogFile", dir + "/toolbox.log");
        appPort = freePort("127.0.0.1");
        app = startApp(copyWebapp(new File(dir, "webapp")), appPort);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
        // stop also clears HomePath, which start does not set itself.
        for (String setting : new String[] { "HOOKED_TO_STATUSCLIENT", "LogFile", "HomePath" })
        {
            System.clearProperty(setting);
        }
    }

    @Test
    public void devkitPageListsTheDevicesWithTheElementAskedFor() throws Exception
    {
        String page = new Browser(appPort).get("/devkit.jsp?element=name&attribute=DeviceInformationAttribute&filter=PaperSizeSupport");
        for (String address : new String[] { "127.0.0.2", "127.0.0.3" })
        {
            // Each row lists the device's PaperSizeSupport entries in key order, each followed by
            // a space.
            assertTrue(page, page.contains("<tr><td>" + address + "</td><td>Printer 1000</td>\n<td>PaperSizeSupport.A4=3 "
                + "PaperSizeSupport.Legal=2 PaperSizeSupport.Letter=1 </td></tr>"));
        }
        // an element tag without a container attribute takes the element of its enclosing device tag
        Files.write(Paths.get(((WebAppContext) app.getHandler()).getServletContext().getRealPath("/element.jsp")), ("<%@ taglib "
            + "uri=\"/WEB-INF/toolbox.tld\" prefix=\"tb\" %><tb:Device deviceName=\"127.0.0.2\">[<tb:Element elemName=\"name\"/>]</tb:Device>").getBytes());
        // The JSP was written into the folder the running context serves, and it is compiled on
        // this first request. The Element tag names no container, so it reads "name" from the
        // enclosing Device tag.
        page = new Browser(appPort).get("/element.jsp");
        assertTrue(page, page.contains("[Printer 1000]"));
    }

    /**
     * The application starts its scrubbers; the same classes with short times drop the idle client
     * with its device references, drop the device no client uses and unload the one still used.
     */
    @Test
    public void idleClientAndUnusedDeviceAreDropped() throws Exception
    {
        for (String name : new String[] { "ClientScrubber", "DeviceScrubber" })
        {
            // The app's own scrubber threads must already be running. They are found by thread
            // name.
            assertTrue(name, Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name)));
        }
        ServletContext ctx = ((WebAppContext) app.getHandler()).getServletContext();
        EnumerationData data = (EnumerationData) ctx.getAttribute("enumerationDataObject");
        // The first client's enumeration lists two devices, and the second client's lists only the
        // shared .5 device.
        data.setData("127.0.0.8", 5226, "Device|127.0.0.4|5227|Network|Printer 1000|A\nDevice|127.0.0.5|5227|Network|Printer 1000|B\n");
        data.setData("127.0.0.9", 5226, "Device|127.0.0.5|5227|Network|Printer 1000|C\n");
        ClientManager manager = (ClientManager) ctx.getAttribute("ClientMgrObject");
        // Enumerating creates the devices in devContainer and gives each a client reference.
        manager.getClient("127.0.0.8").Enumerate(null);
        Client busy = manager.getClient("127.0.0.9");
        busy.Enumerate(null);
        Map clients = (Map) ctx.getAttribute("deviceManagerContainer");
        Map devices = (Map) ctx.getAttribute("devContainer");
        Device unused = (Device) devices.get("127.0.0.4");
        Device shared = (Device) devices.get("127.0.0.5");
        // This element is not part of the device definition. Unloading the shared device must drop
        // it, as the assertions at the end check.
        shared.setElement("notInTheDefinition", "x");

        // Separate scrubbers over the same maps use short times: they check every 100 ms and treat
        // one second without a touch as idle.
        Scrubber[] scrubbers = { new ClientScrubber(clients), new DeviceScrubber(devices) };
        for (Scrubber s : scrubbers)
        {
            s.setSleepTime(100);
            s.setIdleTime(1000);
            s.start();
        }
        // Waits up to 100 rounds of 100 ms for the unused device to go. Touching the busy client
        // each round keeps it from going idle.
        for (int i = 0; i < 100 && devices.containsKey("127.0.0.4"); i++)
        {
            busy.touch();
            Thread.sleep(100);
        }
        // One more pause gives the scrubbers time to finish their last pass.
        Thread.sleep(300);
        for (Scrubber s : scrubbers)
        {
            s.stopScrubber();
        }
        assertFalse(clients.containsKey("127.0.0.8"));
        assertTrue(clients.containsKey("127.0.0.9"));
        assertFalse(devices.containsKey("127.0.0.4"));
        assertEquals(0, unused.retClientRef());
        assertEquals(shared, devices.get("127.0.0.5"));
        // The shared device keeps only the busy client's reference, once the idle client's
        // reference is gone.
        assertEquals(1, shared.retClientRef());
        assertNull(shared.getElement("notInTheDefinition"));
        // Unloading kept the definition's elements, such as name, while dropping the extra one.
        assertEquals("Printer 1000", shared.getElement("name"));
    }
}
