package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 1: the home page lists the devices (two stand-in devices and the stand-in status client),
 * the About page, server shutdown, the error pages.
 */
public class HomePageTest
{
    /**
     * Refresh request of the status client; it rereads the devices, so the page reflects their
     * current state, or redirects when only one device answers.
     */
    static final String REFRESH = "/ToolBox.jsp?clientMgr=getClient&refresh=true";
    static int devicePort;
    static Process dev1, dev2;
    static StatusClientApp app;

    static Process startDevice(int n) throws IOException
    {
        return WebAppHarness.startDevice("127.0.0." + (n + 1), devicePort, "dev" + n);
    }

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort("127.0.0.2");
        dev1 = startDevice(1);
        dev2 = startDevice(2);
        app = new StatusClientApp(devicePort, "127.0.0.2", "127.0.0.3");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        stopAll(dev1, dev2);
        // app is null when start failed before building it, since JUnit 4 still runs after-class
        // methods after a failing before-class.
        if (null != app)
        {
            app.stop();
        }
        // Cleared so the settings used here do not carry into later test classes in the same JVM.
        for (String setting : new String[] { "DevicePort", "StatusClientServerPort", "LogFile", "HomePath" })
        {
            System.clearProperty(setting);
        }
    }

    @Test
    public void homePageListsTheDevicesAndRefreshes() throws Exception
    {
        Browser browser = new Browser(app.port);
        String page = browser.get("/");
        assertTrue(page, page.startsWith("200") && page.contains("Printer 1000") && page.contains("Front Desk Printer")
            && page.contains("Accounting") && page.contains("Back Office Printer") && page.contains("127.0.0.3"));

        // A changed friendly name must show after a refresh, which proves refresh rereads the
        // devices.
        stubState("127.0.0.2", devicePort, "{\"friendlyNames\": \"Reception\"}");
        assertTrue(browser.get(REFRESH).contains("Reception"));
        try
        {
            dev2.destroy();
            dev2.waitFor();
            HttpURLConnection one = browser.open(REFRESH);
            assertEquals(302, one.getResponseCode());
            assertTrue(one.getHeaderField("Location").endsWith(
                "/Toolbox/controller/device/127.0.0.2/DeviceContent.jsp?device=127.0.0.2&layout=0,0,0"));

            // With both stopped, the page shows the no-device message and offers the refresh link
            // again, with & written as &amp; in the HTML.
            dev1.destroy();
            dev1.waitFor();
            page = browser.get(REFRESH);
            assertTrue(page, page.contains("No device was found") && page.contains(REFRESH.replace("&", "&amp;")));
        }
        finally
        {
            // Restart both whatever happened and refresh once, so tests sharing app see both
            // devices again.
            dev1 = startDevice(1);
            dev2 = startDevice(2);
            browser.get(REFRESH);
        }
    }

    @Test
    public void theAlertsSettingsLinkOpensTheAlertSettingsAndEmailAlertsOfTheDevice() throws Exception
    {
        Browser browser = new Browser(app.port);
        // The link as written in the page, with &amp;; it is unescaped before being requested.
        // Category 5 holds alert settings at position 0 and e-mail alerts at position 1.
        String link = "/controller/device/127.0.0.3/DeviceContent.jsp?device=127.0.0.3&amp;cat=5&amp;pos=";
        String page = browser.get("/");
        assertTrue(page, page.contains("<a href=\"" + contextPath + link + "0\">Alerts settings</a>")
            && page.contains("127.0.0.2&amp;cat=5&amp;pos=0\">Alerts settings"));
        page = browser.get(link.replace("&amp;", "&") + "0");
        assertTrue(page, page.contains("<h4>Printer 1000 (127.0.0.3)</h4>") && page.contains("name=\"alertsOnOff\""));
        page = browser.get(link.replace("&amp;", "&") + "1");
        assertTrue(page, page.contains("E-mail alerts: Printer 1000 (127.0.0.3)") && page.contains("name=\"SMTP_Server\""));
    }

    @Test
    public void devicesComeFromTheStatusClientText() throws Exception
    {
        int port = freePort("127.0.0.1");
        // Given the device list as text, the child application must show those labels and not
        // Front Desk, a name the status client supplies.
        Process childApp = startChildApp(port, devicePort, new String[] { "127.0.0.2|Printer 1000|Text One", "127.0.0.3|Printer 1000|Text Two" },
            "DevicePort=" + devicePort);
        try
        {
            String page = new Browser(port).get("/");
            assertTrue(page, page.contains("Text One") && page.contains("Text Two") && !page.contains("Front Desk"));
        }
        finally
        {
            // Destroyed in finally so the child never outlives the test.
            childApp.destroy();
        }
    }

    @Test
    public void aboutShowsTheVersions() throws Exception
    {
        String page = new Browser(app.port).get("/controller/about/About.jsp");
        // Compared against the running Jetty version and the JVM's java.version, so the test holds
        // on any runtime.
        assertTrue(page, page.contains("Toolbox: 1.0") && page.contains(Server.getVersion())
            && page.contains(System.getProperty("java.version")) && page.contains("Printer 1000: 1.0"));
    }

    @Test
    public void serverStatusShutdownStopsTheServer() throws Exception
    {
        // The shutdown child runs in its own new directory under target.
        File child = Files.createTempDirectory(Paths.get("target"), "toolbox").toFile();
        int port = freePort("127.0.0.1");
        Process childApp = startChildApp(child, port, "HOOKED_TO_STATUSCLIENT=false");
        try
        {
            // The server may drop the connection while shutting down, so an IOException here is
            // ignored; the exit status below is what counts.
            new Browser(port).get("/controller/serverstatus/?serverstatus=shutdown");
        }
        catch (IOException connectionDropped)
        {
        }
        try
        {
            // The process has 30 seconds to end by itself with status 0; destroy in finally only
            // matters if it did not.
            assertTrue(childApp.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, childApp.exitValue());
        }
        finally
        {
            childApp.destroy();
        }
    }

    @Test
    public void errorPagesShowTheTextOfTheirMessage() throws Exception
    {
        Browser browser = new Browser(app.port);
        // The message parameter is a resource key that the error page turns into its text.
        assertTrue(browser.get("/ErrorPage.jsp?param=nouse&message=res_err_no_connection")
            .contains("The device could not be reached."));
        String page = browser.get("/controller/about/Missing.jsp");
        assertTrue(page, page.contains("The requested file was not found.") && page.contains("Missing.jsp"));
    }
}
