/*
 * Tests alert handling end to end against a running child application and two device processes.
 * Each job sets a device's alert codes with stubState and then reads the alert summary page,
 * polling until the expected text appears or disappears. JUnit runs the jobs in name order, so
 * registration, poll rates and preferences set by one job carry into the next, and job1 must come
 * first. The method starting with a lowercase "the" sorts after every "job" name, so it runs last.
 * A few jobs (job3b, job4b, job9b and that last one) call devkit classes directly in the test JVM,
 * without the web app.
 */
package com.hp.webapp.tablerock;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalmeLin.IPhxFWConstants.*;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.PollingActiveAlerts;
import com.hp.webapp.tablerock.devkit.pml.PrinterObject;
import com.hp.webapp.tablerock.devkit.pml.PrinterObjectAttribute;
import com.hp.webapp.tablerock.devkit.pml.PrinterObjectAttributeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import zalmeLin.DynAlertNotificationXMLAttribute;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Step 6: alerts. Two stand-in devices, a Printer 1000 (alerts in /hp/device/alerts.xml) and a
 * Printer 1000 PML (alert table read through the PMLJNI stand-in, target/native/libPMLJNI.so;
 * its test is skipped when that library is not built), polled every 3 seconds once registered
 * (the Printer 1000 from its second job on). The jobs run in order: the first registers the client.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertsTest
{
    /**
     * SUMMARY is the alert summary page that almost every job reads. DEV and PML are the addresses
     * passed to the two device processes.
     */
    static final String DEV = "127.0.0.61", PML = "127.0.0.62", SUMMARY = "/controller/alSummary/AlertsSummary.jsp?alSummary=display";
    static final File NATIVE = new File("target/native/libPMLJNI.so");
    static int devicePort, appPort;
    static Process dev, pml, app;
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        // One free port number is found on DEV and passed to both startDevice calls, each with its
        // own address.
        devicePort = freePort(DEV);
        dev = startDevice(DEV, devicePort, "dev1");
        pml = startDevice(PML, devicePort, "devpml");
        appPort = freePort("127.0.0.1");
        // Each device entry reads address|model|label. java.library.path is set to the folder of
        // NATIVE, so the child can load that library when it is built.
        app = startChildApp(appPort, devicePort, new String[] { DEV + "|Printer 1000|Front", PML + "|Printer 1000 PML|Back" },
            "DevicePort=" + devicePort, "java.library.path=" + NATIVE.getAbsoluteFile().getParent());
        browser = new Browser(appPort);
        String page = browser.get("/");
        // "Back" is the label given to the PML device, so finding it shows that the app listed
        // both devices.
        assertTrue(page, page.contains("Back"));
        // DEV starts at 60 seconds, so within the short waits of job1 and job1b nothing from it
        // can show until registration or a lower rate. PML polls every 3000 ms.
        pollRate(DEV, "60000");
        pollRate(PML, "3000");
    }

    static void pollRate(String address, String rate) throws IOException
    {
        // Sets a device's poll rate in milliseconds through the admin settings page. The response
        // is ignored, and callers watch SUMMARY for the effect.
        browser.get("/controller/adminSettingsDevice/" + address + "/AdminPreferences.jsp?adminSettingsDevice=" + address + "&pollrate=" + rate);
    }

    @AfterClass
    public static void stop()
    {
        stopAll(app, dev, pml);
    }

    static void raise(String address, String codes) throws IOException
    {
        // Replaces the device's whole alert list with the comma-separated codes given. An empty
        // string leaves the device with no alerts.
        stubState(address, devicePort, "{\"alerts\": [" + codes + "]}");
    }

    /** @return the summary once it does (or does not) show the text, waiting two poll periods at most */
    static String summaryWhen(String text, boolean shown) throws Exception
    {
        String page = browser.get(SUMMARY);
        // Runs up to 40 rounds of 200 ms, about 8 seconds, which covers two 3-second polls. It
        // stops as soon as page.contains(text) equals shown. On timeout it returns the last page,
        // so the caller's assertion fails and prints that page.
        for (int i = 0; i < 40 && page.contains(text) != shown; i++)
        {
            Thread.sleep(200);
            page = browser.get(SUMMARY);
        }
        return page;
    }

    @Test
    public void job1RegisterDevicesStartsTheAlertHandlingOfTheClientsDevices() throws Exception
    {
        raise(DEV, "10003");
        // After one second with the client not yet registered, the raised alert must still be
        // missing from the summary.
        Thread.sleep(1000);
        assertFalse(browser.get(SUMMARY).contains("Out of paper"));
        // Registering the client starts polling of its devices. The response must begin with 200.
        assertTrue(browser.get("/RegisterDevices").startsWith("200"));
        assertTrue(summaryWhen("Out of paper", true).contains("ERROR: Out of paper (10003)"));
    }

    @Test
    public void job1bThePollRateChosenReachesTheRunningPollingAtOnce() throws Exception
    {
        raise(DEV, "10002");
        Thread.sleep(1000);
        // DEV is still at 60 seconds here, so the door alert is not shown after one second. It can
        // only appear within summaryWhen's 8 seconds if the new 3000 ms rate reaches the poller
        // that is already running.
        assertFalse(browser.get(SUMMARY).contains("A door is open"));
        pollRate(DEV, "3000");
        assertTrue(summaryWhen("A door is open", true).contains("ERROR: A door is open"));
    }

    @Test
    public void job2AnAlertRaisedOnTheDeviceReachesTheSummaryAndClearsThere() throws Exception
    {
        raise(DEV, "10001");
        String page = summaryWhen("Paper jam", true);
        // raise replaces the list, so the earlier out-of-paper code is gone by the time the paper
        // jam shows.
        assertTrue(page, page.contains("Paper jam") && !page.contains("Out of paper"));
        raise(DEV, "");
        page = summaryWhen("Paper jam", false);
        assertFalse(page, page.contains("Paper jam"));
        // With the list emptied, the summary falls back to its "No alerts" text.
        assertTrue(page.contains("No alerts"));
    }

    @Test
    public void job3TheAlertTableOfAPmlDeviceIsReadThroughPmljni() throws Exception
    {
        // Assume marks the job as skipped, not failed, when NATIVE is absent. The same guard is
        // used in job7 and job8.
        Assume.assumeTrue("libPMLJNI.so is not built", NATIVE.isFile());
        raise(PML, "10008");
        assertTrue(summaryWhen("The black cartridge is low", true).contains("WARNING: The black cartridge is low (10008)"));
        raise(PML, "");
        assertFalse(summaryWhen("The black cartridge is low", false).contains("The black cartridge is low"));
    }

    /** A walk of the alert table that the device stops answering part way through is no change. */
    @Test
    public void job3bAnAlertTableReadOnlyInPartIsNoChange()
    {
        // The test builds its own PollingActiveAlerts over this Device and an anonymous attribute;
        // no web app is involved.
        Device device = new Device("127.0.0.39", "1", "none.xml", null, null);
        device.setElement("DeviceLanguageAttribute", new GenericAttribute());
        // The first run reads the two entries under the prefix, and the empty oid ends that walk
        // (calls reaches 3). The second run reads the first entry, then finds calls equal to
        // next.length (4) and throws. So the second walk breaks part way through.
        final String[] next = { "2.18.1.1.7.1", "2.18.1.1.7.2", "", "2.18.1.1.7.1" };
        // A one-element array lets the anonymous class keep its call count across both runs.
        final int[] calls = { 0 };
        final List fired = new ArrayList();
        PollingActiveAlerts poll = new PollingActiveAlerts(new PrinterObjectAttribute()
        {
            protected Object[] getNextValue(String oid) throws PrinterObjectAttributeException
            {
                if (calls[0] == next.length)
                {
                    throw new PrinterObjectAttributeException("no answer");
                }
                return new Object[] { next[calls[0]++], "10001" };
            }
            // Records each new value as text, so the assertion compares the fired maps by their
            // toString.
            protected void fireElementChangeEvent(String name, Object oldVal, Object newVal) { fired.add("" + newVal); }
            protected String getOid(PrinterObject object) { return null; }
            protected Object getValue(String oid, int type) { return null; }
            protected void setValue(String oid, Object value, int type) { }
            public Attribute duplicate() { return null; }
        }, device, "2.18.1.1.7");
        poll.run();
        poll.run();
        // Only one event was fired, holding both entries from the complete first walk. The broken
        // second walk fired nothing.
        assertEquals("[{2.18.1.1.7.1=10001, 2.18.1.1.7.2=10001}]", fired.toString());
    }

    @Test
    public void job4ThePreferencesGovernWhichAlertsReachTheClient() throws Exception
    {
        String page = browser.get("/controller/AlertsPreferences.jsp?alPrefs=display&device=" + DEV);
        // For DEV, warning alerts start checked, and the page offers no scan-to error setting.
        assertTrue(page, page.contains("name=\"warningAlerts\" value=\"On\" checked") && !page.contains("scanToErrorAlerts"));
        // The form leaves out warningAlerts, so posting it turns warning alerts off while error
        // alerts stay on.
        String form = "alPrefs=display&Address=" + DEV + "&Model=Printer+1000&alertsOnOff=On&errorAlerts=On";
        page = browser.send("/controller/AlertsPreferences.jsp", form);
        assertTrue(page, page.contains("Alerts are turned on") && page.contains("Warning alerts:&nbsp;&nbsp;&nbsp;<b>Off"));
        raise(DEV, "10002, 10006");
        page = summaryWhen("A door is open", true);
        // 10002, the door-open error, passes the preferences. 10006, the not-enough-memory
        // warning, is held back.
        assertTrue(page, page.contains("A door is open") && !page.contains("Not enough memory"));
        // After warnings are turned back on, one plain get already shows the held warning, with no
        // wait for a poll.
        assertTrue(browser.send("/controller/AlertsPreferences.jsp", form + "&warningAlerts=On").contains("Alerts are turned on"));
        assertTrue(browser.get(SUMMARY).contains("WARNING: Not enough memory"));
        // replace changes only the "=On&" after alertsOnOff, giving
        // alertsOnOff=Off&errorAlerts=On. With alerts off, the summary drops the door alert at
        // once.
        browser.send("/controller/AlertsPreferences.jsp", form.replace("=On&", "=Off&"));
        assertFalse(browser.get(SUMMARY).contains("A door is open"));
        // Turns all three kinds back on and empties DEV's list, so later jobs start from no
        // alerts.
        browser.send("/controller/AlertsPreferences.jsp", form + "&warningAlerts=On&supplyAlerts=On");
        raise(DEV, "");
    }

    /** A file of saved settings keeps its other keys when one is deleted or an object cannot be saved. */
    @Test
    public void job4bAFileOfSavedSettingsKeepsItsOtherKeys() throws Exception
    {
        // Keeps the current store path so the finally block can restore it for the running app's
        // settings.
        String path = PersistenceManager.GetAppPath();
        File dir = Files.createTempDirectory("toolbox").toFile();
        new File(dir, "defaults").mkdir();
        PersistenceManager.SetPath(dir.getPath());
        try
        {
            // A plain Object is refused: SaveObject returns false.
            assertFalse(PersistenceManager.SaveObject("warningAlerts", new Object(), DEV, "c"));
            PersistenceManager.SaveObject("c-" + DEV, "settings", DEV, "c");
            PersistenceManager.SaveObject("warningAlerts", "warnings", DEV, "c");
            PersistenceManager.SaveObject("supplyAlerts", "supplies", DEV, "c");
            assertTrue(PersistenceManager.DeleteObject("warningAlerts", DEV, "c"));
            // This is a failed save after a delete. The two reads that follow check that the
            // failure did not rewrite the file without the keys still saved.
            assertFalse(PersistenceManager.SaveObject("warningAlerts", new Object(), DEV, "c"));
            assertEquals("settings", PersistenceManager.GetObject("c-" + DEV, DEV, "c"));
            assertEquals("supplies", PersistenceManager.GetObject("supplyAlerts", DEV, "c"));
        }
        finally
        {
            // If GetAppPath gave null, there is nothing to restore and the temporary path stays
            // set.
            if (null != path)
            {
                PersistenceManager.SetPath(path);
            }
        }
    }

    @Test
    public void job5TheAlertTestPagesSendATestAlertThroughTheSamePath() throws Exception
    {
        // Posts a paper-jam test alert for DEV through the alert test module.
        String page = browser.send("/controller/AlertsPreferences.jsp", "alPrefs=display&alSelect=alTestModule&device=" + DEV
            + "&alTest=true&prtEnginePaperJam=On");
        assertTrue(page, page.contains("The test alert was sent."));
        // The test alert shows in the summary straight after the post, without waiting for a poll.
        assertTrue(browser.get(SUMMARY).contains("ERROR: Paper jam"));
        page = browser.get("/controller/AlertDialogTester.jsp?alDlgTester=display&device=" + DEV);
        assertTrue(page, page.contains("name=\"alSelect\" value=\"alDialogTester\"") && page.contains("name=\"prtEnginePaperJam\""));
        // Posting from the dialog tester with no alert fields sets no test alert, and the paper
        // jam leaves the summary.
        browser.send("/controller/AlertsPreferences.jsp", "alPrefs=display&alSelect=alDialogTester&device=" + DEV + "&alTest=true");
        assertFalse(browser.get(SUMMARY).contains("Paper jam"));
        // a device the client does not have: the error, and no alert sent to another device
        page = browser.send("/controller/AlertsPreferences.jsp", "alPrefs=display&alSelect=alTestModule&device=127.0.0.69&alTest=true&prtEnginePaperJam=On");
        // The address belongs to no device of the client. The page shows the listing error and
        // never the sent message.
        assertTrue(page, page.contains("The devices could not be listed.") && !page.contains("The test alert was sent."));
        assertFalse(browser.get(SUMMARY).contains("Paper jam"));
    }

    @Test
    public void job6EmailAlertSettingsAreStoredOnTheDeviceAndATestMessageAsked() throws Exception
    {
        String path = "/controller/emailAlerts/" + DEV + "/EmailAlerts.jsp?device=" + DEV;
        String form = "EmailAlerts=On&EmailAddr1=ops%40example.com&EmailAddr1Alerts=On&SMTP_Server=smtp.example.com&DomainName=example.com";
        // The post answers with a redirect to the same page. send returns the status and the
        // target URL on two lines.
        assertEquals("302\nhttp://127.0.0.1:" + appPort + contextPath + path, browser.send(path, form));
        String page = browser.get(path);
        assertTrue(page, page.contains("value=\"ops@example.com\"") && page.contains("value=\"smtp.example.com\""));
        browser.send(path, form + "&TestEmail=Send");
        // The "{}" state is used here to read back what the app wrote to the device.
        String state = stubState(DEV, devicePort, "{}");
        // Asking for a test email leaves a test-message entry on the device, naming the saved
        // address and server.
        assertTrue(state, state.contains("\"DomainName\": \"example.com\"")
            && state.contains("\"testMessages\": [{\"to\": [\"ops@example.com\"], \"server\": \"smtp.example.com\"}]"));
    }

    @Test
    public void job7ThePagesOfAPmlDeviceShowItsValues() throws Exception
    {
        Assume.assumeTrue("libPMLJNI.so is not built", NATIVE.isFile());
        String page = "/controller/device/" + PML + "/DeviceContent.jsp?device=" + PML + "&cat=";
        // The PML device's status text is set so that the content page must show it.
        stubState(PML, devicePort, "{\"StatusText\": \"Toner low\"}");
        String p = browser.get(page + "0&pos=0");
        assertTrue(p, p.contains("Toner low") && p.contains(">Settings</a>") && !p.contains("faxLogMgr"));
        // pos=5 of category 0 and pos=0 of category 1 both show the device's serial number.
        assertTrue(browser.get(page + "0&pos=5").contains("CNBX100005"));
        assertTrue(browser.get(page + "1&pos=0").contains("Serial number: CNBX100005"));
        p = browser.get("/controller/emailAlerts/" + PML + "/EmailAlerts.jsp?device=" + PML);
        assertTrue(p, p.contains("value=\"backoffice@example.com\""));
        p = browser.get("/controller/device/" + PML + "/DeviceTextMap.jsp?device=" + PML + "&textMap=true");
        // The text-only link on this page is an absolute href under the /Toolbox context.
        assertTrue(p, p.contains("href=\"/Toolbox/controller/device/" + PML + "/DeviceTextMap.jsp"));
    }

    @Test
    public void job8AControlPanelButtonReachesThePmlDevice() throws Exception
    {
        Assume.assumeTrue("libPMLJNI.so is not built", NATIVE.isFile());
        String path = "/controller/CPButtonPress/" + PML + "/controlPanel.jsp?device=" + PML + "&cat=0&pos=3";
        // Image buttons post name.x and name.y, and the press answers with a redirect.
        assertTrue(browser.send(path, "PauseResume.x=1&PauseResume.y=1").startsWith("302"));
        // The PML device stores PauseResume as the string "2".
        assertTrue(stubState(PML, devicePort, "{}").contains("\"PauseResume\": \"2\""));
        String p = browser.get("/controller/device/" + PML + "/DeviceContent.jsp?device=" + PML + "&cat=0&pos=3");
        assertTrue(p, p.contains("Paused;"));
    }

    @Test
    public void job9ThePollingSwitchTurnedOffThenOnBringsTheAlertsBack() throws Exception
    {
        // Device master settings, category 3 position 1, holds the on/off switch for polling this
        // device.
        String path = "/controller/deviceMasterSettings/" + DEV + "/AdminPreferences.jsp?deviceMasterSettings=" + DEV + "&cat=3&pos=1";
        raise(DEV, "10003");
        summaryWhen("Out of paper", true);
        browser.send(path, "turnOnOffDevicePolling=0");
        // Turning polling off removes DEV's alerts from the summary at once.
        assertFalse(browser.get(SUMMARY).contains("Out of paper"));
        browser.send(path, "turnOnOffDevicePolling=1");
        // Turning polling on again must bring the alert back within two poll periods.
        assertTrue(summaryWhen("Out of paper", true).contains("ERROR: Out of paper"));
        raise(DEV, "");
    }

    /** A copy of a device's alerts attribute that stops polling leaves the original's polling running. */
    @Test
    public void job9bACopyThatStopsPollingLeavesTheOriginalPolling() throws Exception
    {
        // The list is synchronized because the polling threads add to it while the test thread
        // clears and reads it.
        final List polled = Collections.synchronizedList(new ArrayList());
        DynAlertNotificationXMLAttribute alerts = new DynAlertNotificationXMLAttribute("AlertsAttribute", "/hp/device/alerts.xml",
            new Device("127.0.0.39", "1", "none.xml", null, null), Boolean.TRUE)
        {
            // Every poll lands in update. The override records the request and returns false, so
            // no poll reports a change.
            public boolean update(String name, String request) { polled.add(request); return false; }
        };
        alerts.setElement(":::PollRequest", "alerts");
        // A 20 ms rate gives many polls within the later 300 ms sleep.
        alerts.setElement(":::PollRate", new Integer(20));
        alerts.setElement(":::PollingState", ":::StartPolling");
        alerts.setElement(Attribute_NotificationPollRequest, "notifications");
        alerts.setElement(Attribute_NotificationPollRate, new Integer(20));
        alerts.setElement(Attribute_NotificationPollMap, alerts);
        alerts.setElement(Attribute_NotificationPollingState, Attribute_NotificationStartPolling);
        // The copy is stopped on both kinds of polling, and the original must keep polling.
        Attribute copy = alerts.duplicate();
        copy.setElement(":::PollingState", ":::StopPolling");
        copy.setElement(Attribute_NotificationPollingState, Attribute_NotificationStopPolling);
        // Clearing after the copy has stopped means only polls made afterwards are counted.
        polled.clear();
        Thread.sleep(300);
        // The original is stopped before the assertion, so its threads do not outlive the test.
        alerts.setElement(":::PollingState", ":::StopPolling");
        alerts.setElement(Attribute_NotificationPollingState, Attribute_NotificationStopPolling);
        // Both the alert request and the notification request were polled after the copy stopped.
        assertTrue(polled.toString(), polled.contains("alerts") && polled.contains("notifications"));
    }

    @Test
    public void job10TheAlertPagesListTheDevicesInANewSession() throws Exception
    {
        // Each new Browser starts from its own session. The summary must still list the PML
        // device, and the preferences page must link DEV.
        assertTrue(new Browser(appPort).get(SUMMARY).contains("<h4>Printer 1000 PML (" + PML + ")</h4>"));
        String page = new Browser(appPort).get("/controller/AlertsPreferences.jsp?alPrefs=display");
        assertTrue(page, page.contains("device=" + DEV + "\">Printer 1000 (" + DEV + ")</a>"));
    }

    /** The rules of DeviceAlertsHandler, on a device whose alerts attribute is a plain container. */
    @Test
    public void theClientIsToldOfTheAlertsItsPreferencesLetThroughAndOfThoseThatGo()
    {
        // This test drives a DeviceAlertsHandler directly, with a plain attribute as its source
        // and an anonymous listener that records each report.
        Device device = new Device("127.0.0.39", "1", "none.xml", null, null);
        device.setElement("defaultPollRate", "1000");
        GenericAttribute source = new GenericAttribute();
        DeviceAlertsHandler handler = new DeviceAlertsHandler(device, source, "/hp/device/alerts.xml", "WEB-INF/devices/alertCodes.properties");
        final List told = new ArrayList();
        Map settings = new HashMap();
        settings.put("alertsOnOff", "On");
        settings.put("errorAlerts", "On");
        // warningAlerts is not set and supply alerts are marked Not_Supported, so at first only
        // errors pass.
        settings.put("supplyAlerts", "Not_Supported");
        handler.addClient("c", settings, new IClientAlertsListener()
        {
            public void newAlert(AlertInfo ai, String client) { told.add("+" + ai.getCode()); }
            public void clearedAlert(AlertInfo ai) { told.add("-" + ai.getCode()); }
            public boolean isSpoolerEmpty(String client) { return true; }
        });

        // the PML alert table (oid -> code): an error, a warning, a supply alert, an unknown code
        TreeMap table = new TreeMap();
        table.put("2.18.1.1.7.1", Integer.valueOf(10001));
        table.put("2.18.1.1.7.2", Integer.valueOf(10006));
        table.put("2.18.1.1.7.3", Integer.valueOf(10008));
        table.put("2.18.1.1.7.4", Integer.valueOf(99999));
        // The ":::Alerts" event carries the table. Only 10001 is told: 10006 is a warning, which
        // is off; 10008 is a supply alert, which is not supported; and 99999 is unknown.
        handler.elementChange(new ElementChangeEvent(source, ":::Alerts", null, table));
        assertEquals("[+10001]", told.toString());

        settings.put("warningAlerts", "On");
        // Turning warnings on reports the held 10006 from the stored table, without a new event.
        handler.setAlertsSettings("c", settings);
        assertEquals("[+10001, +10006]", told.toString());

        // the alerts document, and a test alert that stays until the next test
        GenericAttribute document = new GenericAttribute();
        document.setElement("alert.1.code", "10006");
        // The document holds only 10006. 10001 is reported cleared, and 10006 is not reported a
        // second time.
        handler.elementChange(new ElementChangeEvent(source, "Alerts", null, document));
        GenericAttribute test = new GenericAttribute();
        test.setElement("PrinterAlertsSupport.PrintEngineDoorOpen", "On");
        test.setElement("PrinterAlertsSupport.PrintEnginePaperOut", null);
        // This event's source is the test, not source, and it is named by the device address. Its
        // "On" entry adds the door-open test alert 10002. The null PaperOut entry adds nothing.
        handler.elementChange(new ElementChangeEvent(this, "127.0.0.39", null, test));
        handler.elementChange(new ElementChangeEvent(source, "Alerts", null, document));
        // The second document event leaves the test alert in place and reports nothing new.
        assertEquals("[+10001, +10006, -10001, +10002]", told.toString());

        settings.put("alertsOnOff", "Off");
        handler.setAlertsSettings("c", settings);
        // Turning alerts off empties the client's list. The two alerts still held, 10006 and
        // 10002, are reported gone, which brings told to six.
        assertEquals(0, handler.getClientAlertsDevice("c").getAlerts().size());
        assertEquals(6, told.size());
    }
}
