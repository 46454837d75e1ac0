package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 3: device status and device actions, on a stand-in Printer 1000 (A: its values over SNMP)
 * and a Printer 2000 (B: its values from its XML documents).
 */
public class DeviceActionsTest
{
    static final String A = "127.0.4.1", B = "127.0.4.2", CONTENT = "/DeviceContent.jsp?device=";
    static int devicePort, appPort;
    static Process devA, devB, app;
    static String cookie;

    @BeforeClass
    public static void start() throws Exception
    {
        File dir = Files.createTempDirectory("toolbox").toFile();
        devicePort = freePort(A);
        String snmpPort = "" + freePort(A);
        devA = startStub("ready", "stubs/device.py", A, "" + devicePort, "stubs/devices/dev1", snmpPort);
        devB = startStub("ready", "stubs/device.py", B, "" + devicePort, "stubs/devices/dev1", snmpPort);
        new File(dir, "c:").mkdir();
        Files.writeString(new File(dir, "c:/statusclient.txt").toPath(), "SupportsStatusAlerts|true\n"
            + "Device|" + A + "|" + devicePort + "|Network|Printer 1000|Front\n"
            + "Device|" + B + "|" + devicePort + "|Network|Printer 2000|Back\n");
        appPort = freePort("127.0.0.1");
        app = startChildApp(dir, appPort, "HOOKED_TO_STATUSCLIENT=false", "SNMPPort=" + snmpPort);
        assertTrue(send("/", null).contains("Back"));
    }

    @AfterClass
    public static void stop()
    {
        app.destroy();
        devA.destroy();
        devB.destroy();
    }

    /** GET (form null) or POST a form in the session: "302\nLocation" for a redirect, else "status\npage". */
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
        if (c.getResponseCode() == 302)
        {
            return "302\n" + c.getHeaderField("Location");
        }
        try (InputStream in = (c.getResponseCode() < 400) ? c.getInputStream() : c.getErrorStream())
        {
            return c.getResponseCode() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Follows a redirect of send. */
    static String follow(String redirect) throws IOException
    {
        return send(redirect.substring(redirect.indexOf(contextPath) + contextPath.length()), null);
    }

    static String state(String address, String change) throws IOException
    {
        return post("http://" + address + ":" + devicePort + "/stub/state", change);
    }

    @Test
    public void deviceStatusWritesTheValuesAndShowsTheStatusLines() throws Exception
    {
        String p = send("/controller/device/" + A + CONTENT + A + "&cat=0&pos=3", null);
        assertTrue(p, p.contains("<b>Status:</b>") && p.contains(">Ready</font>") && p.contains("The printer is ready to print."));

        String query = "deviceStatusDevice=" + A + "&devRequest=/hp/device/status.xml&cat=0&pos=3";
        String back = send("/controller/deviceStatusDevice/" + A + "/controlPanel.jsp?" + query, "StatusText=Out+of+paper");
        assertTrue(back, back.endsWith(contextPath + "/controller/device/" + A + "/DeviceContent.jsp?" + query + "&device=" + A));
        assertTrue(state(A, "{}").contains("\"StatusText\": \"Out of paper\""));
        assertTrue(follow(back).contains("value=\"Out of paper\""));
    }

    @Test
    public void multiLineStatusListsEachStatus() throws Exception
    {
        state(A, "{\"StatusText\": \"Toner low\"}");
        String p = send("/controller/deviceMultiLineStatus/" + A + CONTENT + A + "&cat=0&pos=2", null);
        assertTrue(p, p.contains("<td>1</td><td>3</td><td>Toner low</td>") && p.contains("<td>2</td><td>100</td><td>Black cartridge: 80%</td>"));
    }

    /** Cancel only cancels a current job of type 1. */
    @Test
    public void controlPanelButtonsPauseCancelAndContinue() throws Exception
    {
        String action = "/controller/CPButtonPress/" + A + "/controlPanel.jsp?device=" + A + "&cat=0&pos=3";
        String back = send(action, "PauseResume.x=3&PauseResume.y=4");
        assertTrue(back, back.endsWith("/controller/device/" + A + "/DeviceContent.jsp?device=" + A + "&cat=0&pos=3"));
        assertTrue(state(A, "{}").contains("\"PauseResume\": 2") && follow(back).contains("Paused;"));
        send(action, "PauseResume.x=3&PauseResume.y=4");
        assertTrue(state(A, "{}").contains("\"PauseResume\": 1"));

        state(A, "{\"CurrentJobId\": \"7\", \"CurrentJobType\": \"2\"}");
        send(action, "CancelJob.x=1&CancelJob.y=1");
        assertTrue(state(A, "{}").contains("\"CurrentJobId\": \"7\""));
        state(A, "{\"CurrentJobType\": \"1\"}");
        send(action, "CancelJob.x=1&CancelJob.y=1");
        assertTrue(state(A, "{}").contains("\"CurrentJobId\": \"-1\""));

        send(action, "Continue.x=1&Continue.y=1");
        assertTrue(state(A, "{}").contains("\"JobWaiting\": \"0\""));
    }

    @Test
    public void specialPagesPrintThePageAskedFor() throws Exception
    {
        String query = "specialPagesDevice=" + A + "&devRequest=/hp/device/status.xml&cat=0&pos=4";
        String back = send("/controller/specialPagesDevice/" + A + "/specialPages.jsp?" + query, "PrintPage=2");
        assertTrue(back, back.endsWith("/controller/device/" + A + "/DeviceContent.jsp?" + query + "&device=" + A));
        assertTrue(state(A, "{}").contains("\"PrintPage\": 2") && follow(back).contains("Demo page"));
    }

    @Test
    public void infoPageShowsTheDocumentFetched() throws Exception
    {
        String page = "/infoPage.jsp?device=" + B + "&infoPageXMLFile=/hp/device/config.xml&infoPageJSPFile=";
        String p = send("/controller/infoPages/" + B + page + "configPage.jsp", null);
        assertTrue(p, p.contains("<td>Serial number:</td><td>CNBX100001</td>") && p.contains("<td>Pages printed:</td><td>1520</td>"));
        assertTrue(send("/controller/infoPages/" + B + page + "missing.jsp", null).contains("The requested file was not found."));
    }

    @Test
    public void instantSupportShowsTheDevicesData() throws Exception
    {
        String p = send("/controller/instantSupport/" + A + "/InstantSupport.jsp?device=" + A + "&instantSupportXMLFile=InstantSupport.xml", null);
        assertTrue(p, p.contains("<td>Model:</td><td>Printer 1000</td>") && p.contains("<td>Supplies:</td><td>Black cartridge 80%</td>"));
    }

    /** The supplies XML is made (A) or fetched (B); a page name with ".." is refused. */
    @Test
    public void orderSuppliesCarriesTheSuppliesXml() throws Exception
    {
        String link = "?orderSupplies=OrderSupplies.jsp&osXMLFile=/hp/device/osp.xml&osDev=";
        String p = send("/controller/orderSupplies/" + A + link + A, null);
        assertTrue(p, p.contains("NAME=\"XMLSupplies\"") && p.contains("&lt;Product_Name&gt;Printer 1000&lt;/Product_Name&gt;")
            && p.contains("&lt;Supply&gt;\n&lt;Level&gt;80&lt;/Level&gt;\n&lt;Name&gt;Black cartridge&lt;/Name&gt;"));
        p = send("/controller/orderSupplies/" + B + link + B, null);
        assertTrue(p, p.contains("&lt;Serial_Number&gt;CNBX100001&lt;/Serial_Number&gt;") && !p.contains("&lt;?xml"));
        p = send("/controller/orderSupplies/" + A + link.replace("=Order", "=../Order") + A, null);
        assertTrue(p, p.contains("The device request is not valid.") && !p.contains("XMLSupplies"));
    }

    /** The settings are kept only when the two passwords match. */
    @Test
    public void securitySettingsNeedMatchingPasswords() throws Exception
    {
        String action = "/controller/securityMgr/" + B + "/syn_set_config_security.jsp?securityMgr=" + B + "&cat=2&pos=0&menu=0";
        String back = send(action, "Username=alice&txtPassword=pw&txtVerifyPassword=pw&chkGo=on");
        assertEquals("302\nhttp://127.0.0.1:" + appPort + contextPath + "/controller/synthesizer/" + B
            + "/servlet.controller?synthesizer=Advanced.jsp&advDevice=" + B + "&cat=2&pos=0&menu=0", back);
        String p = follow(back);
        assertTrue(p, p.contains("value=\"alice\"") && p.contains("name=\"chkGo\" checked") && !p.contains("do not match"));

        back = send(action, "Username=bob&txtPassword=pw&txtVerifyPassword=other");
        assertTrue(back, back.endsWith("&altContent=syn_set_config_securityError.jsp"));
        p = follow(back);
        assertTrue(p, p.contains("do not match") && p.contains("value=\"alice\""));
    }
}
