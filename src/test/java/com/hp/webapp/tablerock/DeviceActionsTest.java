/*
 * Tests device status and the device action pages of a running child application against two
 * device processes. A's values go over SNMP, on a port passed to both processes and to the app.
 * B's values come from its XML documents. Form posts answer with a redirect, which follow loads,
 * and stubState with "{}" is used to read back what the app wrote to a device.
 */
package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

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
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort(A);
        // A second free port found on A serves as the SNMP port for both device processes and the
        // app.
        String snmpPort = "" + freePort(A);
        devA = startDevice(A, devicePort, "dev1", snmpPort);
        devB = startDevice(B, devicePort, "dev1", snmpPort);
        appPort = freePort("127.0.0.1");
        app = startChildApp(appPort, devicePort, new String[] { A + "|Printer 1000|Front", B + "|Printer 2000|Back" },
            "SNMPPort=" + snmpPort);
        browser = new Browser(appPort);
        assertTrue(browser.get("/").contains("Back"));
    }

    @AfterClass
    public static void stop()
    {
        stopAll(app, devA, devB);
    }

    /** Follows a redirect of browser.send. */
    static String follow(String redirect) throws IOException
    {
        // Cuts everything up to and including contextPath from the redirect URL, leaving the path
        // that Browser.get expects.
        return browser.get(redirect.substring(redirect.indexOf(contextPath) + contextPath.length()));
    }

    @Test
    public void deviceStatusWritesTheValuesAndShowsTheStatusLines() throws Exception
    {
        String p = browser.get("/controller/device/" + A + CONTENT + A + "&cat=0&pos=3");
        assertTrue(p, p.contains("<b>Status:</b>") && p.contains(">Ready</font>") && p.contains("The printer is ready to print."));

        String query = "deviceStatusDevice=" + A + "&devRequest=/hp/device/status.xml&cat=0&pos=3";
        String back = browser.send("/controller/deviceStatusDevice/" + A + "/controlPanel.jsp?" + query, "StatusText=Out+of+paper");
        // The redirect returns to the content page with the same query, plus a device parameter.
        assertTrue(back, back.endsWith(contextPath + "/controller/device/" + A + "/DeviceContent.jsp?" + query + "&device=" + A));
        assertTrue(stubState(A, devicePort, "{}").contains("\"StatusText\": \"Out of paper\""));
        assertTrue(follow(back).contains("value=\"Out of paper\""));
        // the same form with all its fields in the body, no query string
        back = browser.send("/controller/deviceStatusDevice/" + A + "/controlPanel.jsp", query + "&StatusText=Door+open");
        // The body-only form must also redirect and also write the status.
        assertTrue(back, back.startsWith("302") && stubState(A, devicePort, "{}").contains("\"StatusText\": \"Door open\""));
    }

    @Test
    public void multiLineStatusListsEachStatus() throws Exception
    {
        stubState(A, devicePort, "{\"StatusText\": \"Toner low\"}");
        String p = browser.get("/controller/deviceMultiLineStatus/" + A + CONTENT + A + "&cat=0&pos=2");
        assertTrue(p, p.contains("<td>1</td><td>3</td><td>Toner low</td>") && p.contains("<td>2</td><td>100</td><td>Black cartridge: 80%</td>"));
    }

    /** Cancel only cancels a current job of type 1. */
    @Test
    public void controlPanelButtonsPauseCancelAndContinue() throws Exception
    {
        String action = "/controller/CPButtonPress/" + A + "/controlPanel.jsp?device=" + A + "&cat=0&pos=3";
        String back = browser.send(action, "PauseResume.x=3&PauseResume.y=4");
        assertTrue(back, back.endsWith("/controller/device/" + A + "/DeviceContent.jsp?device=" + A + "&cat=0&pos=3"));
        // A stores PauseResume as the number 2, and a second press sets it back to 1.
        assertTrue(stubState(A, devicePort, "{}").contains("\"PauseResume\": 2") && follow(back).contains("Paused;"));
        browser.send(action, "PauseResume.x=3&PauseResume.y=4");
        assertTrue(stubState(A, devicePort, "{}").contains("\"PauseResume\": 1"));

        // With a current job of type 2, CancelJob leaves job 7 alone. Once the type is 1, the id
        // becomes -1.
        stubState(A, devicePort, "{\"CurrentJobId\": \"7\", \"CurrentJobType\": \"2\"}");
        browser.send(action, "CancelJob.x=1&CancelJob.y=1");
        assertTrue(stubState(A, devicePort, "{}").contains("\"CurrentJobId\": \"7\""));
        stubState(A, devicePort, "{\"CurrentJobType\": \"1\"}");
        browser.send(action, "CancelJob.x=1&CancelJob.y=1");
        assertTrue(stubState(A, devicePort, "{}").contains("\"CurrentJobId\": \"-1\""));

        browser.send(action, "Continue.x=1&Continue.y=1");
        // Continue clears the waiting flag to "0".
        assertTrue(stubState(A, devicePort, "{}").contains("\"JobWaiting\": \"0\""));
    }

    /** The text-only link goes through the servlet that served the page; a button keeps the text-only view. */
    @Test
    public void textOnlyPagesListTheMessagesAndKeepTheirButtonsTextOnly() throws Exception
    {
        stubState(A, devicePort, "{\"StatusText\": \"Toner low\"}");
        String p = browser.get("/controller/deviceMultiLineStatus/" + A + CONTENT + A + "&cat=0&pos=2");
        // Takes the text-only link from its href up to the closing quote. Its &amp; is turned back
        // into & before the link is followed.
        String link = p.substring(p.indexOf(contextPath + "/controller/deviceMultiLineStatus/" + A + "/DeviceTextMap.jsp")).split("\"")[0];
        p = follow(link.replace("&amp;", "&"));
        assertTrue(p, p.contains("<td>Toner low</td>") && p.contains("<td>Black cartridge: 80%</td>"));

        // Each row holds the page position, the controller path of the button's form and the
        // button field to post.
        String[][] buttons = { { "3", "/controller/CPButtonPress/", "Continue.x=1&Continue.y=1" },
            { "4", "/controller/specialPagesDevice/", "PrintPage=1" } };
        for (String[] b : buttons)
        {
            p = browser.get("/controller/device/" + A + "/DeviceTextMap.jsp?device=" + A + "&cat=0&pos=" + b[0] + "&textMap=true");
            // The form action found on the text-only page, minus the context path, must lead back
            // to a text-only page.
            String action = p.substring(p.indexOf(contextPath + b[1]) + contextPath.length()).split("\"")[0];
            String back = browser.send(action.replace("&amp;", "&"), b[2]);
            assertTrue(back, back.contains("/DeviceTextMap.jsp?") && back.contains("textMap=true"));
        }
    }

    @Test
    public void specialPagesPrintThePageAskedFor() throws Exception
    {
        String query = "specialPagesDevice=" + A + "&devRequest=/hp/device/status.xml&cat=0&pos=4";
        String back = browser.send("/controller/specialPagesDevice/" + A + "/specialPages.jsp?" + query, "PrintPage=2");
        assertTrue(back, back.endsWith("/controller/device/" + A + "/DeviceContent.jsp?" + query + "&device=" + A));
        // A stores PrintPage as a number, and the content page then shows the demo page.
        assertTrue(stubState(A, devicePort, "{}").contains("\"PrintPage\": 2") && follow(back).contains("Demo page"));
    }

    /** B takes the fields as a form posted to the page named; a page it has not fails the write. */
    @Test
    public void documentDeviceTakesTheValuesPosted() throws Exception
    {
        String query = "deviceStatusDevice=" + B + "&devRequest=/hp/device/status.xml&cat=0&pos=3";
        String back = browser.send("/controller/deviceStatusDevice/" + B + "/controlPanel.jsp?" + query, "StatusText=Door+open");
        assertTrue(stubState(B, devicePort, "{}").contains("\"StatusText\": \"Door open\"") && follow(back).contains("value=\"Door open\""));
        browser.send("/controller/specialPagesDevice/" + B + "/specialPages.jsp?specialPagesDevice=" + B
            + "&devRequest=/hp/device/status.xml&cat=0&pos=4", "PrintPage=3");
        // B stores the same field as the string "3".
        assertTrue(stubState(B, devicePort, "{}").contains("\"PrintPage\": \"3\""));
        String p = browser.send("/controller/deviceStatusDevice/" + B + "/controlPanel.jsp?" + query.replace("status.xml", "none.xml"), "StatusText=x");
        // A document B does not have makes the write fail, and the page shows the 404.
        assertTrue(p, p.contains("(HTTP 404)"));
    }

    /** B's buttons act on the values of its document. */
    @Test
    public void documentDeviceButtonsPauseCancelAndContinue() throws Exception
    {
        String action = "/controller/CPButtonPress/" + B + "/controlPanel.jsp?device=" + B + "&cat=0&pos=3";
        String back = browser.send(action, "PauseResume.x=3&PauseResume.y=4");
        assertTrue(stubState(B, devicePort, "{}").contains("\"PauseResume\": \"2\"") && follow(back).contains("Paused;"));
        browser.send(action, "CancelJob.x=1&CancelJob.y=1");
        browser.send(action, "Continue.x=1&Continue.y=1");
        String s = stubState(B, devicePort, "{}");
        assertTrue(s, s.contains("\"CurrentJobId\": \"-1\"") && s.contains("\"JobWaiting\": \"0\""));
    }

    @Test
    public void infoPageShowsTheDocumentFetched() throws Exception
    {
        String page = "/infoPage.jsp?device=" + B + "&infoPageXMLFile=/hp/device/config.xml&infoPageJSPFile=";
        String p = browser.get("/controller/infoPages/" + B + page + "configPage.jsp");
        assertTrue(p, p.contains("<td>Serial number:</td><td>CNBX100001</td>") && p.contains("<td>Pages printed:</td><td>1520</td>"));
        // An info JSP that does not exist gives the not-found text instead of an error.
        assertTrue(browser.get("/controller/infoPages/" + B + page + "missing.jsp").contains("The requested file was not found."));
    }

    @Test
    public void instantSupportShowsTheDevicesData() throws Exception
    {
        String p = browser.get("/controller/instantSupport/" + A + "/InstantSupport.jsp?device=" + A + "&instantSupportXMLFile=InstantSupport.xml");
        assertTrue(p, p.contains("<td>Model:</td><td>Printer 1000</td>") && p.contains("<td>Supplies:</td><td>Black cartridge 80%</td>"));
    }

    /** The supplies XML is made (A) or fetched (B); a page name with ".." is refused. */
    @Test
    public void orderSuppliesCarriesTheSuppliesXml() throws Exception
    {
        String link = "?orderSupplies=OrderSupplies.jsp&osXMLFile=/hp/device/osp.xml&osDev=";
        String p = browser.get("/controller/orderSupplies/" + A + link + A);
        assertTrue(p, p.contains("NAME=\"XMLSupplies\"") && p.contains("&lt;Product_Name&gt;Printer 1000&lt;/Product_Name&gt;")
            && p.contains("&lt;Supply&gt;\n&lt;Level&gt;80&lt;/Level&gt;\n&lt;Name&gt;Black cartridge&lt;/Name&gt;"));
        p = browser.get("/controller/orderSupplies/" + B + link + B);
        // B's XML is fetched and embedded without its XML declaration.
        assertTrue(p, p.contains("&lt;Serial_Number&gt;CNBX100001&lt;/Serial_Number&gt;") && !p.contains("&lt;?xml"));
        p = browser.get("/controller/orderSupplies/" + A + link.replace("=Order", "=../Order") + A);
        // A page name containing ".." is refused, and no supplies form is built.
        assertTrue(p, p.contains("The device request is not valid.") && !p.contains("XMLSupplies"));
    }

    /** The settings are kept only when the two passwords match. */
    @Test
    public void securitySettingsNeedMatchingPasswords() throws Exception
    {
        String action = "/controller/securityMgr/" + B + "/syn_set_config_security.jsp?securityMgr=" + B + "&cat=2&pos=0&menu=0";
        String back = browser.send(action, "Username=alice&txtPassword=pw&txtVerifyPassword=pw&chkGo=on");
        // Matching passwords save the settings and redirect to the advanced page of the
        // synthesizer.
        assertEquals("302\nhttp://127.0.0.1:" + appPort + contextPath + "/controller/synthesizer/" + B
            + "/servlet.controller?synthesizer=Advanced.jsp&advDevice=" + B + "&cat=2&pos=0&menu=0", back);
        String p = follow(back);
        assertTrue(p, p.contains("value=\"alice\"") && p.contains("name=\"chkGo\" checked") && !p.contains("do not match"));

        back = browser.send(action, "Username=bob&txtPassword=pw&txtVerifyPassword=other");
        // Mismatched passwords redirect with the error page as altContent, and the saved user
        // stays alice.
        assertTrue(back, back.endsWith("&altContent=syn_set_config_securityError.jsp"));
        p = follow(back);
        assertTrue(p, p.contains("do not match") && p.contains("value=\"alice\""));
    }
}
