package CydeDor.fax.faxPhoneBook;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.LotusNotesPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.OutlookExpressPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.OutlookPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookFormatException;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step 8: the fax phone book of a stand-in device (127.0.0.2) through the web application: list,
 * add, edit, group, delete, import; and the rules beneath (the import parsers, group bits).
 */
public class FaxPhoneBookTest
{
    static final String BOOK = "/controller/faxPhoneBook/127.0.0.2/products/CydeDor/fax/faxPhoneBook/";
    static final String IMPORT = "/controller/faxPhoneBookImport/127.0.0.2/products/CydeDor/fax/faxPhoneBook/";
    static final String FORM = "application/x-www-form-urlencoded";
    static final byte[] LOTUS_MISSING = "FullName: Cy Ng\r\nHomeFAXPhoneNumber: 555-0303\r\n\f\r\n".getBytes();
    static Process dev1, statusClient;
    static Server app;
    static int appPort, devicePort;
    static String cookie;

    @BeforeClass
    public static void start() throws Exception
    {
        File dir = Files.createTempDirectory("toolbox").toFile();
        devicePort = freePort("127.0.0.2");
        dev1 = startStub("ready", "stubs/device.py", "127.0.0.2", "" + devicePort, "stubs/devices/dev1");
        int statusServerPort = freePort("127.0.0.1");
        System.setProperty("DevicePort", "" + devicePort);
        System.setProperty("StatusClientServerPort", "" + statusServerPort);
        System.setProperty("LogFile", dir + "/toolbox.log");
        appPort = freePort("127.0.0.1");
        app = startApp(copyWebapp(new File(dir, "webapp")), appPort);
        statusClient = startStub("handshake done", "stubs/statusclient.py", "" + freePort("127.0.0.1"),
            "127.0.0.1:" + statusServerPort, "127.0.0.2:" + devicePort);
        send("/", null, null);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
        statusClient.destroy();
        dev1.destroy();
    }

    @Before
    public void resetPhoneBook() throws IOException
    {
        post("http://127.0.0.2:" + devicePort + "/stub/state", "{\"phoneBook\": [{\"id\": 1, \"name\": \"Ann Lee\", "
            + "\"number\": \"5551001\"}, {\"id\": 2, \"name\": \"Bob Smith\", \"number\": \"5551002\"}, "
            + "{\"id\": 5, \"name\": \"Sales\", \"group\": [1, 2]}]}");
    }

    /** Sends a request in the session of the first one, not following a redirect; returns the page. */
    static String send(String path, String contentType, byte[] body) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + appPort + contextPath + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (null != cookie)
        {
            c.setRequestProperty("Cookie", cookie);
        }
        if (null != body)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            c.getOutputStream().write(body);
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

    static String upload(String type, byte[] file) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"phoneBookType\"\r\n\r\n" + type + "\r\n--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"importFile\"; filename=\"book\"\r\nContent-Type: text/plain\r\n\r\n")
            .getBytes(StandardCharsets.ISO_8859_1));
        body.write(file);
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return send(IMPORT + "FaxPhoneBookImport.jsp?device=127.0.0.2", "multipart/form-data; boundary=XyZ", body.toByteArray());
    }

    static byte[] sample(String name) throws IOException
    {
        return FaxPhoneBookTest.class.getResourceAsStream(name).readAllBytes();
    }

    @Test
    public void listShowsTheEntriesAndGroups() throws Exception
    {
        String tab = BOOK + "FaxPhoneBook.jsp?device=127.0.0.2&cat=2&pos=0";
        String page = send("/controller/device/127.0.0.2/DeviceContent.jsp?device=127.0.0.2&layout=0,0,0", null, null);
        assertTrue(page, page.contains(contextPath + tab));
        page = send(tab, null, null);
        assertTrue(page, page.contains("Ann Lee") && page.contains("5551001") && page.contains("Bob Smith")
            && page.contains("Sales") && page.contains("{ Group members }")
            && page.contains("editEntry=5") && page.contains("value=\"2\""));
    }

    @Test
    public void addEditGroupAndDeleteChangeTheDevice() throws Exception
    {
        String list = BOOK + "FaxPhoneBook.jsp?device=127.0.0.2";
        String page = send(list, FORM, "save=entry&entryID=3&entryName=Cy+Ng&faxNumber=5551003".getBytes());
        assertTrue(page.contains("Cy Ng") && deviceState().contains("{\"id\": 3, \"name\": \"Cy Ng\", \"number\": \"5551003\"}"));

        page = send(BOOK + "FaxPhoneBookEntry.jsp?device=127.0.0.2&individual=editUI&editEntry=3", null, null);
        assertTrue(page, page.contains("value=\"Cy Ng\"") && page.contains("value=\"5551003\""));
        page = send(list, FORM, "save=entry&editEntry=3&entryID=4&entryName=Cy+Ngo&faxNumber=5551004".getBytes());
        assertTrue(page.contains("Cy Ngo") && deviceState().contains("{\"id\": 4, \"name\": \"Cy Ngo\", \"number\": \"5551004\"}")
            && !deviceState().contains("\"id\": 3"));

        page = send(list, FORM, "save=group&entryID=9&entryName=Team&groupMember=1&groupMember=4".getBytes());
        assertTrue(page.contains("Team") && deviceState().contains("{\"id\": 9, \"name\": \"Team\", \"group\": [1, 4]}"));
        page = send(BOOK + "FaxPhoneBookGroup.jsp?device=127.0.0.2&individual=editUI&editEntry=9", null, null);
        assertTrue(page, page.contains("groupEntryIDs[1] = 4;") && page.contains("individualNames[2] = \"Cy Ngo\";"));

        page = send(list, FORM, "Select_Entry=2&Select_Entry=9".getBytes());
        assertTrue(!page.contains("Bob Smith") && !page.contains("Team") && page.contains("Cy Ngo"));
        assertTrue(!deviceState().contains("Bob Smith") && !deviceState().contains("Team"));
    }

    @Test
    public void importListsTheFaxEntriesAndAddsTheChosenOnes() throws Exception
    {
        String page = upload("Outlook", sample("outlook.csv"));
        assertTrue(page, page.contains("importNames[2] = \"Bob Smith, Jr.\";") && page.contains("importFaxNumber[0] = \"555-0102\";")
            && page.contains("name=\"Select_Entry\" value=\"3\"") && !page.contains("name=\"Select_Entry\" value=\"2\""));
        page = upload("OutlookExpress", sample("outlookExpress.csv"));
        assertTrue(page, page.contains("importNames[1] = \"Ann Lee\";") && page.contains("importFaxNumber[1] = \"555-0202\";"));
        page = upload("LotusNotes", sample("lotusNotes.txt"));
        assertTrue(page, page.contains("importNames[1] = \"Bob K Smith\";") && page.contains("importFaxNumber[1] = \"555-0302\";"));

        page = send(IMPORT + "FaxPhoneBook.jsp?device=127.0.0.2", FORM, ("Select_Entry=4&importEntryName=&importEntryID=3"
            + "&importEntryNumber=&importEntryName=Bob+K+Smith&importEntryID=4&importEntryNumber=555-0302").getBytes());
        assertTrue(page.contains("Bob K Smith") && deviceState().contains("{\"id\": 4, \"name\": \"Bob K Smith\", \"number\": \"555-0302\"}")
            && !deviceState().contains("\"id\": 3"));

        page = upload("LotusNotes", LOTUS_MISSING);
        assertTrue(page, page.contains("The import file lacks a required field.") && page.contains("FaxPhoneBookImport.jsp"));
    }

    static String parse(PhonebookParser parser, byte[] file) throws PhonebookFormatException
    {
        parser.ParsePhonebookFile(file);
        StringBuffer found = new StringBuffer();
        for (Iterator i = parser.getPhoneBookEntries().iterator(); i.hasNext(); )
        {
            found.append(i.next());
        }
        return found.toString();
    }

    @Test
    public void parsersFindEachFaxNumberOfEachRecord() throws Exception
    {
        assertEquals("{1~Ann Q Lee~0~555-0102}{2~Ann Q Lee~0~555-0101}{3~Bob Smith, Jr.~0~555-0103}",
            parse(new OutlookPhonebookParser(), sample("outlook.csv")));
        assertEquals("{1~Ann Lee~0~555-0201}{2~Ann Lee~0~555-0202}",
            parse(new OutlookExpressPhonebookParser(), sample("outlookExpress.csv")));
        assertEquals("{1~Ann Q Lee~0~555-0401}", parse(new OutlookExpressPhonebookParser(),
            "First Name,Middle Name,Last Name,Other Fax\r\nAnn,Q,Lee,555-0401\r\n".getBytes()));
        assertEquals("", parse(new OutlookExpressPhonebookParser(), "Name,Home Phone\r\nAnn,555\r\n".getBytes()));
        assertEquals("{1~Ann Lee~0~555-0301}{2~Bob K Smith~0~555-0302}",
            parse(new LotusNotesPhonebookParser(), sample("lotusNotes.txt")));
    }

    @Test
    public void lotusNotesRecordWithoutAFaxFieldFails() throws Exception
    {
        try
        {
            parse(new LotusNotesPhonebookParser(), LOTUS_MISSING);
            throw new AssertionError("no exception");
        }
        catch (PhonebookFormatException e)
        {
            assertEquals("res_err_token_not_found", e.getMessage());
        }
    }

    @Test
    public void groupBitsRoundTrip() throws Exception
    {
        String bits = new FaxPhoneBookGroup(new Integer[] { 1, 2, 4, 9, 120 }).toString();
        assertEquals(100, bits.length());
        assertTrue(bits, bits.startsWith("D080") && bits.charAt(29) == '1' && bits.substring(30).matches("0+"));
        assertEquals("1,2,4,9,120", new FaxPhoneBookGroup(bits).getGroupEntriesString());
    }
}
