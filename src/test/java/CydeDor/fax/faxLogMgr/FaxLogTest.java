/*
 * Runs the fax log pages of the web application against a device process and checks the order of
 * fax numbers in the returned HTML. It also tests the sorting and file-scrubbing classes directly
 * on in-memory logs. Those direct tests share processor, which serves a given list as the fax log
 * so that later changes to the list show in the next read. They also share entry, which makes a
 * dated entry whose folder holds real files.
 */
package CydeDor.fax.faxLogMgr;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.webapp.tablerock.devkit.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 7: the fax log of a stand-in device (127.0.0.2, stubs/devices/dev1/pages/hp/device/faxlog.xml)
 * through the web application: the sent and received logs sorted by each column, the viewer with
 * the received pages; and LogDataScrubber's removal of old fax files.
 */
public class FaxLogTest
{
    static final String LOG = "/controller/faxLogMgr/127.0.0.2/products/CydeDor/fax/faxLog/";
    static Process dev1;
    static StatusClientApp app;
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        int devicePort = freePort("127.0.0.2");
        dev1 = startDevice("127.0.0.2", devicePort, "dev1");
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

    /** @return the fax numbers of the page in the order shown */
    static List<String> faxNumbers(String page, String... numbers)
    {
        // Copying matters: sorting the Arrays.asList view would reorder the caller's array, and
        // the sent-log test reuses jobs for every column.
        List<String> shown = new ArrayList<>(Arrays.asList(numbers));
        assertTrue(page, shown.stream().allMatch(page::contains));
        // Numbers are ranked by their first position in the page; the assert above ensures each is
        // present, so no index is -1.
        shown.sort((a, b) -> page.indexOf(a) - page.indexOf(b));
        return shown;
    }

    @Test
    public void sentLogSortsByEachColumnInEachOrder() throws Exception
    {
        // fax numbers of jobs 101, 102 and 9
        String[] jobs = { "5559999", "5551001", "5551002" };
        // Each row names a sort column and then the indexes into jobs in ascending order. The
        // jobNum row 2, 0, 1 puts job 9 before 101 and 102, so job numbers must sort as numbers;
        // as text, "9" would come last.
        String[][] ascending = { { "dateTime", "0", "1", "2" }, { "jobNum", "2", "0", "1" }, { "faxNum", "1", "2", "0" },
            { "pages", "0", "2", "1" }, { "result", "1", "0", "2" } };
        for (String[] column : ascending)
        {
            List<String> asc = new ArrayList<>();
            for (int i = 1; i < 4; i++)
            {
                asc.add(jobs[Integer.parseInt(column[i])]);
            }
            String page = browser.get(LOG + "FaxSentLog.jsp?device=127.0.0.2&sortColumn=" + column[0] + "&sortOrder=asc");
            assertEquals(column[0], asc, faxNumbers(page, jobs));
            page = browser.get(LOG + "FaxSentLog.jsp?device=127.0.0.2&sortColumn=" + column[0] + "&sortOrder=dec");
            // The same list is reversed in place to give the expected order for dec.
            java.util.Collections.reverse(asc);
            assertEquals(column[0], asc, faxNumbers(page, jobs));
        }
        String page = browser.get(LOG + "FaxSentLog.jsp?device=127.0.0.2");
        // Without sort parameters the sent log still renders, and no received fax number appears
        // in it.
        assertTrue(page, page.startsWith("200") && page.contains("2024-01-05 09:30:00.0") && page.contains("No answer")
            && !page.contains("5552001"));
    }

    @Test
    public void sortedLogKeepsUndatedEntriesAndFollowsTheLogAndTheSortField() throws Exception
    {
        List<FaxLogEntry> log = new ArrayList<>();
        for (String[] e : new String[][] { { "1", "20240101120000", "3" }, { "2", "", "1" }, { "3", "", "2" } })
        {
            FaxLogEntry entry = new FaxLogEntry();
            entry.m_sentFaxFlag = true;
            entry.m_deviceFaxLogID = e[0];
            entry.m_timeDate = e[1];
            entry.m_faxNumber = e[2];
            log.add(entry);
        }
        FaxLogSorter sorter = new FaxLogSorter("dateTime", "asc");
        // Two entries with empty dates must give opposite signs when swapped, so undated entries
        // still have a consistent order.
        assertEquals(-sorter.compare(log.get(1), log.get(2)), sorter.compare(log.get(2), log.get(1)));
        SortedFaxLog sorted = new ProcessSentLog(processor(log), "dateTime", "asc");
        assertEquals(3, sorted.getSortedFaxLog(true).size());
        // Removing from the list that processor serves changes the log itself. The next read with
        // true must show two entries, ordered now by fax number.
        log.remove(0);
        sorted.setSortField("faxNum");
        List<String> numbers = new ArrayList<>();
        for (Object e : sorted.getSortedFaxLog(true))
        {
            numbers.add(((FaxLogEntry) e).getFaxNumber());
        }
        assertEquals(Arrays.asList("1", "2"), numbers);
    }

    @Test
    public void receivedLogAndViewerShowTheFaxPagesFromTheDevice() throws Exception
    {
        String page = browser.get(LOG + "FaxReceivedLog.jsp?device=127.0.0.2");
        // The arguments are out of order on purpose; faxNumbers returns them in page order, which
        // must be 5552001, 5552002, 5552003.
        assertEquals(Arrays.asList("5552001", "5552002", "5552003"), faxNumbers(page, "5552003", "5552001", "5552002"));
        // Faxes 103 and 105 get viewer links with matching swFaxLogID values, 104 gets none, and
        // no sent fax number shows.
        assertTrue(page, page.contains("faxLogID=103&swFaxLogID=r103") && page.contains("faxLogID=105&swFaxLogID=r105")
            && !page.contains("faxLogID=104") && !page.contains("2024-02-16") && !page.contains("5559999"));

        page = browser.get(LOG + "FaxViewer.jsp?device=127.0.0.2&faxLogID=103&swFaxLogID=r103");
        String image = contextPath + "/products/Printer_1000/fax/faxLog/127.0.0.2/received/r103/faxPage";
        assertTrue(page, page.contains("5552001") && page.contains(image + "1.jpg") && page.contains(image + "2.jpg"));
        // The second page image the app serves must match, byte for byte, the file for fax r103 in
        // the device's pages folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/devices/dev1/pages/RFA/RCV_FAX/r103/2")),
            browser.open(image.substring(contextPath.length()) + "2.jpg").getInputStream().readAllBytes());

        // the fax viewed is now read: no longer bold (class clf)
        page = browser.get(LOG + "FaxReceivedLog.jsp?device=127.0.0.2");
        assertTrue(page, page.contains("<font class=\"if\">5552001") && page.contains("<font class=\"clf\">5552003"));
    }

    @Test
    public void printableVersionOpensAPDFOfTheFaxPages() throws Exception
    {
        String page = browser.get(LOG + "FaxViewer.jsp?device=127.0.0.2&faxLogID=103&swFaxLogID=r103");
        String pdf = "/products/Printer_1000/fax/faxLog/127.0.0.2/received/r103/faxPage.pdf";
        assertTrue(page, page.contains("launchNew('" + contextPath + pdf + "')"));
        try (PDDocument doc = Loader.loadPDF(browser.open(pdf).getInputStream().readAllBytes()))
        {
            // getPage is zero-based, so index 1 is the second fax page, which must hold at least
            // one XObject.
            assertEquals(2, doc.getNumberOfPages());
            assertTrue(doc.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    static FaxLogEntry entry(int daysOld, File folder, int bytes) throws Exception
    {
        FaxLogEntry e = new FaxLogEntry();
        // The time is yyyyMMdd of daysOld days back plus 120000. The long constant keeps the
        // product from overflowing int: 40 days is 3456000000 ms, which is beyond 2147483647.
        e.m_timeDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysOld * 86400000L)) + "120000";
        folder.mkdirs();
        Files.write(new File(folder, "faxPage1.jpg").toPath(), new byte[bytes]);
        // The scrubber is not given the txt extension, so notes.txt shows which files are left
        // alone.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[bytes]);
        e.setFileReference(folder.getPath());
        return e;
    }

    static FaxLogProcessor processor(final List<FaxLogEntry> log)
    {
        // getFaxLog returns the same list on every call, whatever flush is, so a test can change
        // the log between reads.
        return new FaxLogProcessor(new Device("127.0.0.9", "1", "none.xml", null, null))
        {
            public Collection getFaxLog(boolean flush)
            {
                return log;
            }
        };
    }

    static void scrub(Integer days, Integer megabytes, File folder, FaxLogEntry... entries)
    {
        // run is called on the current thread, so its work is done before the asserts; each test
        // passes null for the limit it does not exercise.
        new LogDataScrubber(days, megabytes, folder.getPath(), "jpg,pdf", processor(Arrays.asList(entries))).run();
    }

    @Test
    public void scrubberRemovesTheFilesOfFaxesOlderThanTheDays() throws Exception
    {
        File folder = Files.createTempDirectory("faxLog").toFile();
        FaxLogEntry old = entry(40, new File(folder, "received/r1"), 10);
        FaxLogEntry recent = entry(10, new File(folder, "sent/s1"), 10);
        // An entry with no date and no file is in the log as well, and the run must still finish.
        scrub(30, null, folder, old, recent, new FaxLogEntry());
        // At forty days old against a 30-day limit, the jpg is removed and the reference cleared,
        // while the 10-day entry keeps both.
        assertNull(old.getFileReference());
        assertFalse(new File(folder, "received/r1/faxPage1.jpg").exists());
        assertTrue(new File(folder, "received/r1/notes.txt").exists());
        assertTrue(new File(folder, "sent/s1/faxPage1.jpg").exists() && null != recent.getFileReference());
    }

    @Test
    public void scrubberRemovesFilesUntilTheTotalIsBelowTheMegabytes() throws Exception
    {
        File folder = Files.createTempDirectory("faxLog").toFile();
        FaxLogEntry first = entry(3, new File(folder, "received/r1"), 600000);
        FaxLogEntry second = entry(2, new File(folder, "received/r2"), 600000);
        // Two 600000-byte jpg files make 1200000 bytes, above 1 MB. Removing the older one leaves
        // 600000, so the scrub stops there.
        scrub(null, 1, folder, first, second);
        // the oldest goes first
        assertTrue(null == first.getFileReference() && null != second.getFileReference());
        assertTrue(!new File(folder, "received/r1/faxPage1.jpg").exists() && new File(folder, "received/r2/faxPage1.jpg").exists());
        // A 4096 MB limit is far above what remains, so nothing more is removed.
        scrub(null, 4096, folder, second);
        assertTrue(null != second.getFileReference());
    }
}
