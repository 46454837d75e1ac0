/*
 * Drives the fax phone book and its import pages over HTTP against a device process, and tests the
 * phone book classes directly. resetPhoneBook writes the same book to the device before each test:
 * entries 1 and 2 and group 5 holding both. Every web test therefore starts from that state and
 * checks its changes through the text stubState returns. Imports go through upload, which sends a
 * hand-built multipart form. The parser tests go through parse, which renders each parsed entry in
 * its brace form.
 */
package CydeDor.fax.faxPhoneBook;

import static com.hp.webapp.tablerock.WebAppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.LotusNotesPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.OutlookExpressPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.OutlookPhonebookParser;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookFormatException;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookParser;

import com.hp.webapp.tablerock.devkit.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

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
    /**
     * A single record whose fields end at a form feed; it holds a name and a home fax number, yet
     * the parser rejects it, as lotusNotesRecordWithoutAFaxFieldFails expects.
     */
    static final byte[] LOTUS_MISSING = "FullName: Cy Ng\r\nHomeFAXPhoneNumber: 555-0303\r\n\f\r\n".getBytes();
    static Process dev1;
    static StatusClientApp app;
    static Browser browser;
    static int devicePort;

    @BeforeClass
    public static void start() throws Exception
    {
        devicePort = freePort("127.0.0.2");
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

    @Before
    public void resetPhoneBook() throws IOException
    {
        stubState("127.0.0.2", devicePort, "{\"phoneBook\": [{\"id\": 1, \"name\": \"Ann Lee\", "
            + "\"number\": \"5551001\"}, {\"id\": 2, \"name\": \"Bob Smith\", \"number\": \"5551002\"}, "
            + "{\"id\": 5, \"name\": \"Sales\", \"group\": [1, 2]}]}");
    }

    static String upload(String type, byte[] file) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The boundary XyZ must match the one in the content type passed below. Headers are
        // encoded as ISO-8859-1 so each character is one byte, and the file bytes follow
        // unchanged.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"phoneBookType\"\r\n\r\n" + type + "\r\n--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"importFile\"; filename=\"book\"\r\nContent-Type: text/plain\r\n\r\n")
            .getBytes(StandardCharsets.ISO_8859_1));
        body.write(file);
        // The closing boundary ends with two dashes, which ends the form.
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return browser.send(IMPORT + "FaxPhoneBookImport.jsp?device=127.0.0.2", "multipart/form-data; boundary=XyZ", body.toByteArray());
    }

    static byte[] sample(String name) throws IOException
    {
        // A relative name is resolved next to this class, in its package on the classpath.
        return FaxPhoneBookTest.class.getResourceAsStream(name).readAllBytes();
    }

    @Test
    public void listShowsTheEntriesAndGroups() throws Exception
    {
        String tab = BOOK + "FaxPhoneBook.jsp?device=127.0.0.2&cat=2&pos=0";
        String page = browser.get("/controller/device/127.0.0.2/DeviceContent.jsp?device=127.0.0.2&layout=0,0,0");
        // The device's content page must link to the phone book tab under the context path.
        assertTrue(page, page.startsWith("200") && page.contains(contextPath + tab));
        page = browser.get(tab);
        assertTrue(page, page.startsWith("200") && page.contains("Ann Lee") && page.contains("5551001") && page.contains("Bob Smith")
            && page.contains("Sales") && page.contains("{ Group members }")
            && page.contains("editEntry=5") && page.contains("value=\"2\""));
    }

    @Test
    public void addEditGroupAndDeleteChangeTheDevice() throws Exception
    {
        String list = BOOK + "FaxPhoneBook.jsp?device=127.0.0.2";
        // With no editEntry, save adds entry 3, which the device state then holds.
        String page = browser.send(list, "save=entry&entryID=3&entryName=Cy+Ng&faxNumber=5551003");
        assertTrue(page.startsWith("200") && page.contains("Cy Ng")
            && stubState("127.0.0.2", devicePort, "{}").contains("{\"id\": 3, \"name\": \"Cy Ng\", \"number\": \"5551003\"}"));

        page = browser.get(BOOK + "FaxPhoneBookEntry.jsp?device=127.0.0.2&individual=editUI&editEntry=3");
        assertTrue(page, page.startsWith("200") && page.contains("value=\"Cy Ng\"") && page.contains("value=\"5551003\""));
        // Editing entry 3 while giving entryID 4 moves the entry: the state holds id 4 with the
        // new values and no id 3.
        page = browser.send(list, "save=entry&editEntry=3&entryID=4&entryName=Cy+Ngo&faxNumber=5551004");
        String state = stubState("127.0.0.2", devicePort, "{}");
        assertTrue(page.startsWith("200") && page.contains("Cy Ngo")
            && state.contains("{\"id\": 4, \"name\": \"Cy Ngo\", \"number\": \"5551004\"}") && !state.contains("\"id\": 3"));

        // Repeated groupMember fields become the group's member list in the order sent.
        page = browser.send(list, "save=group&entryID=9&entryName=Team&groupMember=1&groupMember=4");
        assertTrue(page.startsWith("200") && page.contains("Team")
            && stubState("127.0.0.2", devicePort, "{}").contains("{\"id\": 9, \"name\": \"Team\", \"group\": [1, 4]}"));
        page = browser.get(BOOK + "FaxPhoneBookGroup.jsp?device=127.0.0.2&individual=editUI&editEntry=9");
        assertTrue(page, page.startsWith("200") && page.contains("groupEntryIDs[1] = 4;") && page.contains("individualNames[2] = \"Cy Ngo\";"));

        // Repeated Select_Entry fields delete each named entry, an individual and a group in one
        // post.
        page = browser.send(list, "Select_Entry=2&Select_Entry=9");
        assertTrue(page.startsWith("200") && !page.contains("Bob Smith") && !page.contains("Team") && page.contains("Cy Ngo"));
        state = stubState("127.0.0.2", devicePort, "{}");
        assertTrue(!state.contains("Bob Smith") && !state.contains("Team"));
    }

    @Test
    public void importListsTheFaxEntriesAndAddsTheChosenOnes() throws Exception
    {
        String page = upload("Outlook", sample("outlook.csv"));
        // Index 2 is the third fax number found in outlook.csv, from Bob Smith, Jr.; the check
        // boxes offered include value 3 but not 2.
        assertTrue(page, page.startsWith("200") && page.contains("importNames[2] = \"Bob Smith, Jr.\";")
            && page.contains("importFaxNumber[0] = \"555-0102\";")
            && page.contains("name=\"Select_Entry\" value=\"3\"") && !page.contains("name=\"Select_Entry\" value=\"2\""));
        page = upload("OutlookExpress", sample("outlookExpress.csv"));
        assertTrue(page, page.startsWith("200") && page.contains("importNames[1] = \"Ann Lee\";") && page.contains("importFaxNumber[1] = \"555-0202\";"));
        page = upload("LotusNotes", sample("lotusNotes.txt"));
        assertTrue(page, page.startsWith("200") && page.contains("importNames[1] = \"Bob K Smith\";")
            && page.contains("importFaxNumber[1] = \"555-0302\";"));

        // Import fields come as parallel repeated name, ID and number fields. Only the triple
        // whose ID is selected, 4, is written, so id 3 never reaches the device.
        page = browser.send(IMPORT + "FaxPhoneBook.jsp?device=127.0.0.2", "Select_Entry=4&importEntryName=&importEntryID=3"
            + "&importEntryNumber=&importEntryName=Bob+K+Smith&importEntryID=4&importEntryNumber=555-0302");
        String state = stubState("127.0.0.2", devicePort, "{}");
        assertTrue(page.startsWith("200") && page.contains("Bob K Smith")
            && state.contains("{\"id\": 4, \"name\": \"Bob K Smith\", \"number\": \"555-0302\"}") && !state.contains("\"id\": 3"));

        page = upload("LotusNotes", LOTUS_MISSING);
        // The error page keeps a link back to the import page.
        assertTrue(page, page.startsWith("200") && page.contains("The import file lacks a required field.")
            && page.contains("FaxPhoneBookImport.jsp"));
    }

    @Test
    public void pagesStayWholeWithEntriesOutsideTheRangeOrMissingGroupMembers() throws Exception
    {
        // Group 5 names member 3, which is absent, and entry 150 is present; the group page must
        // still render its script and member 1.
        stubState("127.0.0.2", devicePort, "{\"phoneBook\": [{\"id\": 1, \"name\": \"Ann Lee\", \"number\": \"5551001\"}, "
            + "{\"id\": 5, \"name\": \"Sales\", \"group\": [1, 3]}, {\"id\": 150, \"name\": \"Cy Ng\", \"number\": \"5551003\"}]}");
        String page = browser.get(BOOK + "FaxPhoneBookGroup.jsp?device=127.0.0.2&individual=editUI&editEntry=5");
        assertTrue(page, page.contains("function isEntryOccupied") && page.contains("groupEntryIDs[0] = 1;"));
        // With only id 0 in the book, the import list must offer value 1.
        stubState("127.0.0.2", devicePort, "{\"phoneBook\": [{\"id\": 0, \"name\": \"Ann Lee\", \"number\": \"5551001\"}]}");
        page = upload("LotusNotes", sample("lotusNotes.txt"));
        assertTrue(page, page.contains("name=\"Select_Entry\" value=\"1\""));
    }

    @Test
    public void phoneBookStringIsMadeFromTheGivenStream() throws Exception
    {
        Device device = new Device("127.0.0.9", "1", "none.xml", null, null);
        // The device is built only in memory with the request path set. getPhoneBookString reads
        // the XML from the given stream and renders the entry as id, name, 0 and number, joined by
        // ~ in braces.
        device.setElement("faxPhoneBookRequest", "/hp/device/FaxPhoneBook.xml");
        String xml = "<PhoneBook><SpeedDialEntry EntryID=\"3\"><Name>Cy Ng</Name><FaxNumber>5551003</FaxNumber></SpeedDialEntry></PhoneBook>";
        assertEquals("{3~Cy Ng~0~5551003}", new FaxPhoneBookUploadManager(device).getPhoneBookString(new ByteArrayInputStream(xml.getBytes())));
    }

    @Test
    public void entryWithoutANameOrWithLettersForItsSlotLeavesTheDeviceAsItWas() throws Exception
    {
        // The state text taken before the posts must equal the state after, so neither rejected
        // post writes to the device.
        String before = stubState("127.0.0.2", devicePort, "{}");
        String page = browser.send(BOOK + "FaxPhoneBook.jsp?device=127.0.0.2", "save=entry&editEntry=1&entryID=1&entryName=&faxNumber=5551001");
        assertTrue(page, page.startsWith("200") && page.contains("Enter a name for the entry."));
        // An entryID of abc is not a number, so the group is rejected with its own message.
        page = browser.send(BOOK + "FaxPhoneBook.jsp?device=127.0.0.2", "save=group&entryID=abc&entryName=Team&groupMember=1");
        assertTrue(page, page.startsWith("200") && page.contains("The entry must be a number."));
        assertEquals(before, stubState("127.0.0.2", devicePort, "{}"));
    }

    @Test
    public void lotusNotesExportEndingWithAFaxNumberImports() throws Exception
    {
        // Without a trailing form feed the record still imports, and both its office and home fax
        // numbers become entries.
        String page = upload("LotusNotes", "FullName: Cy Ng\r\nOfficeFAXPhoneNumber: 555-0303\r\nHomeFAXPhoneNumber: 555-0304\r\n".getBytes());
        assertTrue(page, page.startsWith("200") && page.contains("importNames[0] = \"Cy Ng\";")
            && page.contains("importFaxNumber[1] = \"555-0303\";"));
    }

    static String parse(PhonebookParser parser, byte[] file) throws PhonebookFormatException
    {
        // The file must be parsed before getPhoneBookEntries is read; each entry's toString
        // supplies the brace form.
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
        // In outlook.csv, Ann Q Lee has two fax numbers and gives two entries, numbered from 1 in
        // the order the parser finds them.
        assertEquals("{1~Ann Q Lee~0~555-0102}{2~Ann Q Lee~0~555-0101}{3~Bob Smith, Jr.~0~555-0103}",
            parse(new OutlookPhonebookParser(), sample("outlook.csv")));
        assertEquals("{1~Ann Lee~0~555-0201}{2~Ann Lee~0~555-0202}",
            parse(new OutlookExpressPhonebookParser(), sample("outlookExpress.csv")));
        // Name parts from separate columns are joined with spaces, and Other Fax counts as a fax
        // column.
        assertEquals("{1~Ann Q Lee~0~555-0401}", parse(new OutlookExpressPhonebookParser(),
            "First Name,Middle Name,Last Name,Other Fax\r\nAnn,Q,Lee,555-0401\r\n".getBytes()));
        // A file with no fax column yields no entries and no exception.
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
            // AssertionError is not a PhonebookFormatException, so it escapes the catch and fails
            // the test when parsing succeeds.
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
        // Five member ids make a 100-character string: 400 bits as hex digits. The expected values
        // fit entry n set as bit n-1, read from the high bit of each digit. Entries 1, 2 and 4
        // give D, 9 gives 8 in the third digit, and 120 gives 1 in digit 29 (bits 116 to 119).
        String bits = new FaxPhoneBookGroup(new Integer[] { 1, 2, 4, 9, 120 }).toString();
        assertEquals(100, bits.length());
        assertTrue(bits, bits.startsWith("D080") && bits.charAt(29) == '1' && bits.substring(30).matches("0+"));
        // Parsing the string back yields the ids in ascending order, separated by commas.
        assertEquals("1,2,4,9,120", new FaxPhoneBookGroup(bits).getGroupEntriesString());
    }
}
