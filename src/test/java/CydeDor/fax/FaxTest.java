package CydeDor.fax;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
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
    static Process dev1, statusClient;
    static Server app;
    static int appPort, devicePort;
    static String cookie;

    @BeforeClass
    public static void start() throws Exception
    {
        File dir = Files.createTempDirectory("toolbox").toFile();
        devicePort = freePort("127.0.0.2");
        int snmpPort = freePort("127.0.0.2");
        dev1 = startStub("ready", "stubs/device.py", "127.0.0.2", "" + devicePort, "stubs/devices/dev1", "" + snmpPort);
        int statusServerPort = freePort("127.0.0.1");
        System.setProperty("DevicePort", "" + devicePort);
        System.setProperty("SNMPPort", "" + snmpPort);
        System.setProperty("StatusClientServerPort", "" + statusServerPort);
        System.setProperty("LogFile", dir + "/toolbox.log");
        appPort = freePort("127.0.0.1");
        app = startApp(copyWebapp(new File(dir, "webapp")), appPort);
        statusClient = startStub("handshake done", "stubs/statusclient.py", "" + freePort("127.0.0.1"),
            "127.0.0.1:" + statusServerPort, "127.0.0.2:" + devicePort);
        send("/", null);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
        statusClient.destroy();
        dev1.destroy();
    }

    /** Sends a request (a form post when there is a body) in the session of the first one. */
    static String send(String path, String form) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + appPort + contextPath + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (null != cookie)
        {
            c.setRequestProperty("Cookie", cookie);
        }
        if (null != form)
        {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (null == cookie)
        {
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String deviceState() throws IOException
    {
        return new String(new URL("http://127.0.0.2:" + devicePort + "/stub/state").openStream().readAllBytes(),
            StandardCharsets.UTF_8);
    }

    @Test
    public void setupWalksThePagesWithBackNextCancelAndWritesTheDevice() throws Exception
    {
        String page = send(SETUP + "syn_set_fax_setup_1.jsp?device=127.0.0.2", null);
        assertTrue(page, page.contains("value=\"Front Desk\"") && page.contains("value=\"5550100\"")
            && page.contains("setCancel('/products/CydeDor/fax/faxSetup/syn_set_fax_setup_CancelConf.jsp')"));

        page = send(SETUP + "syn_set_fax_setup_2.jsp?device=127.0.0.2", "FaxHeaderName=Sales+Desk&FaxHeaderNumber=5550199&Next=Next");
        assertTrue(page, page.contains("<option value=5 selected>") && deviceState().contains("\"FaxHeaderName\": \"Sales Desk\"")
            && deviceState().contains("\"FaxHeaderNumber\": \"5550199\""));

        page = send(SETUP + "syn_set_fax_setup_1.jsp?device=127.0.0.2", "FaxRingsToAnswer=2&Back=Back");
        assertTrue(page, page.contains("value=\"Sales Desk\"") && deviceState().contains("\"FaxRingsToAnswer\": \"5\""));

        page = send(SETUP + "syn_set_fax_setup_CancelConf.jsp?device=127.0.0.2", "FaxHeaderName=Other&Cancel=Cancel");
        assertTrue(page, page.contains("was cancelled") && deviceState().contains("\"FaxHeaderName\": \"Sales Desk\""));

        page = send(SETUP + "syn_set_fax_setup_Done.jsp?device=127.0.0.2", "FaxRingsToAnswer=3&Next=Finish");
        assertTrue(page, page.contains("<td>3</td>") && deviceState().contains("\"FaxRingsToAnswer\": 3"));
    }
}
