package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 4: the settings pages of two stand-in Printer 1000 devices (their values over SNMP): device
 * settings, alerts poll rate, device polling switch, always text only, date and time.
 */
public class SettingsTest
{
    /**
     * DEV is the device most tests act on; PRODUCT is the path of its model's pages and of its
     * help file.
     */
    static final String DEV = "127.0.0.21", PRODUCT = "/products/Printer_1000/";
    static int devicePort, appPort;
    /**
     * Kept as a field so a device stopped inside a test can be restarted on the same SNMP port.
     */
    static String snmpPort;
    static Process dev1, dev2, app;
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort(DEV);
        snmpPort = "" + freePort(DEV);
        dev1 = startDevice(DEV, devicePort, "dev1", snmpPort);
        dev2 = startDevice("127.0.0.22", devicePort, "dev2", snmpPort);
        appPort = freePort("127.0.0.1");
        app = startChildApp(appPort, devicePort, new String[] { DEV + "|Printer 1000|Front", "127.0.0.22|Printer 1000|Back" },
            "SNMPPort=" + snmpPort);
        browser = new Browser(appPort);
        assertTrue(browser.get("/").contains("Back"));
    }

    @AfterClass
    public static void stop()
    {
        stopAll(app, dev1, dev2);
    }

    static String page(String name) throws IOException
    {
        // Opens a product page of DEV by file name under the device controller, so the page shows
        // DEV's values.
        return browser.get("/controller/device/" + DEV + PRODUCT + name + "?device=" + DEV);
    }

    @Test
    public void deviceSettingsShowAndWriteTheDevicesValues() throws Exception
    {
        String p = page("DeviceSettings.jsp");
        // Checked against the device's starting values, before the form below changes them; the
        // newline before checked is part of the markup.
        assertTrue(p, p.contains("value=\"1\" selected>Letter") && p.contains("value=\"en\" selected>English")
            && p.contains("<option value=1 selected>1</option>") && p.contains("value=\"1\" name=\"MediaType\" \nchecked")
            && p.contains("value=\"2\" \nchecked") && p.contains("Power save (On") && p.contains("Custom 150%")
            && p.contains(contextPath + PRODUCT + "help/settings.html\">Help</a>"));

        // Every setting gets a value unlike its starting one, so the read-back proves each was
        // written: paper size 1 becomes 3 (A4), copies 1 become 5, language en becomes de.
        String form = "PaperSize=3&MediaType=2&Copies=5&Density=4&PowerSave=0&DisplayLanguage=de&ReduceEnlarge=2"
            + "&StandardSize=1&PagesPerSheet=4&CopyOrientation=2&CustomScale=150&Apply=Apply";
        // send posts the form; the reply is the status, a newline and the Location, here back to
        // tab cat 3 pos 0 with param=nouse.
        String back = browser.send("/controller/deviceSettings/" + DEV + "/DeviceSettings.jsp?deviceSettings=" + DEV + "&cat=3&pos=0", form);
        assertEquals("302\nhttp://127.0.0.1:" + appPort + contextPath + "/controller/device/" + DEV
            + "/DeviceContent.jsp?param=nouse&device=" + DEV + "&cat=3&pos=0", back);
        String state = stubState(DEV, devicePort, "{}");
        // The device's state must hold the posted numbers as numbers and the language as a string.
        assertTrue(state, state.contains("\"PaperSize\": 3") && state.contains("\"DisplayLanguage\": \"de\"")
            && state.contains("\"PagesPerSheet\": 4") && state.contains("\"Copies\": 5"));

        // Read again, the page shows the new values as they come back from the device.
        p = page("DeviceSettings.jsp");
        assertTrue(p, p.contains("value=\"3\" selected>A4") && p.contains("value=\"de\" selected>German")
            && p.contains("<option value=5 selected>5</option>") && p.contains("value=\"2\" name=\"MediaType\" \nchecked")
            && p.contains("value=\"4\" \nchecked") && p.contains("Power save (Off") && p.contains("4 pages (Landscape)"));
    }

    @Test
    public void aDeviceThatDoesNotAnswerGivesTheErrorPage() throws Exception
    {
        dev2.destroy();
        dev2.waitFor();
        try
        {
            String p = browser.send("/controller/deviceSettings/127.0.0.22/DeviceSettings.jsp?deviceSettings=127.0.0.22&cat=3&pos=0", "Copies=2");
            assertTrue(p, p.contains("The device did not answer in time."));
        }
        finally
        {
            dev2 = startDevice("127.0.0.22", devicePort, "dev2", snmpPort);
        }
    }

    /** Only a rate the device offers is taken; the page shows the one taken. */
    @Test
    public void pollRateIsOneOfTheDevicesRates() throws Exception
    {
        // Poll rate handler for DEV; cat 3 pos 1 is the admin preferences tab the redirect returns
        // to.
        String action = "/controller/adminSettingsDevice/" + DEV + "/AdminPreferences.jsp?adminSettingsDevice=" + DEV + "&cat=3&pos=1";
        assertEquals("302\nhttp://127.0.0.1:" + appPort + contextPath + "/controller/device/" + DEV
            + "/DeviceContent.jsp?param=nouse&device=" + DEV + "&cat=3&pos=1", browser.send(action, "pollrate=3000"));
        assertTrue(page("AdminPreferences.jsp").contains("value=\"3000\" title=\"More often\"\nchecked>"));

        // 1234 is not one of the device's rates: the handler answers 200 instead of redirecting,
        // and the page still shows 3000.
        assertTrue(browser.send(action, "pollrate=1234").startsWith("200"));
        String p = page("AdminPreferences.jsp");
        assertTrue(p, p.contains("value=\"3000\" title=\"More often\"\nchecked>") && !p.contains("1234"));
        assertTrue(browser.send(action, "").startsWith("200")); // no rate chosen
        // without the device parameter: the error page
        p = browser.send(action.replace("adminSettingsDevice=" + DEV + "&", ""), "pollrate=3000");
        assertTrue(p, p.contains("No device was found"));
    }

    @Test
    public void pollingSwitchTurnsTheDevicesPollingOffAndOn() throws Exception
    {
        String action = "/controller/deviceMasterSettings/" + DEV + "/AdminPreferences.jsp?deviceMasterSettings=" + DEV + "&cat=3&pos=1";
        // Polling starts on; after it is turned off the page shows Off, and the last send turns it
        // on again so the class ends as it began.
        assertTrue(page("AdminPreferences.jsp").contains("<option value=1 selected>On"));
        String back = browser.send(action, "turnOnOffDevicePolling=0&Apply=Apply");
        assertTrue(back, back.endsWith("/DeviceContent.jsp?param=nouse&device=" + DEV + "&cat=3&pos=1"));
        assertTrue(page("AdminPreferences.jsp").contains("<option value=0 selected>Off"));
        browser.send(action, "turnOnOffDevicePolling=1");
        assertTrue(page("AdminPreferences.jsp").contains("<option value=1 selected>On"));
    }

    /** The home page's links of the device (only) go to its text map while the choice is on. */
    @Test
    public void alwaysTextOnlyGovernsTheHomePageLinks() throws Exception
    {
        String action = "/controller/alwaysTextOnly/" + DEV + "/?alwaysTextOnly=" + DEV;
        String home = browser.send(action, "textOnly=true");
        assertTrue(home, home.contains("/controller/device/" + DEV + "/DeviceTextMap.jsp?device=" + DEV + "&amp;textMap=true")
            && !home.contains("/controller/device/127.0.0.22/DeviceTextMap.jsp"));
        assertTrue(page("AdminPreferences.jsp").contains("value=\"true\" checked>"));
        // A form without textOnly clears the choice, and the home page links to the device pages
        // again.
        home = browser.send(action, "Apply=Apply");
        assertTrue(home, !home.contains("DeviceTextMap.jsp") && home.contains("/controller/device/" + DEV + "/"));
    }

    /** A date that does not exist changes nothing. */
    @Test
    public void dateAndTimeAreSetOnTheDevice() throws Exception
    {
        String action = "/controller/dateTimeSetup/" + DEV + "/DateTimeSetup.jsp?dateTimeSetup=" + DEV;
        // A valid date and time redirects, and the device's state holds each part.
        assertTrue(browser.send(action, "Year=2025&Month=2&Day=28&Hour=23&Minute=59&Apply=Apply").startsWith("302"));
        String state = stubState(DEV, devicePort, "{}");
        assertTrue(state, state.contains("\"Year\": 2025") && state.contains("\"Day\": 28") && state.contains("\"Minute\": 59"));
        assertTrue(page("DateTimeSetup.jsp").contains("<option value=2025 selected>2025</option>"));

        // Day 30 in month 2 does not exist: the error message shows and the state equals the one
        // read before, so nothing was written.
        assertTrue(browser.send(action, "Year=2025&Month=2&Day=30&Hour=23&Minute=59").contains("The date or time is not valid."));
        assertEquals(state, stubState(DEV, devicePort, "{}"));
    }
}
