package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;

import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The <code> FaxPhoneBookUploadManager </code> class serves as the uploader and
 * utility class for managing FaxPhoneBookEntries.
 */
public class FaxPhoneBookUploadManager implements IFaxConstants
{
  /**
   * Attributes.
   *
   */
  private Device m_theDevice = null;
  private String m_xmlRequest = null;
  private TreeSet m_phoneBookEntries = null;
  private String m_phoneBookList = null;


  /* **************************************************** */
  /*                       C'tor                          */
  /* **************************************************** */

  /**
   * Default constructor.
   *
   * @param device device
   * @throws Exception exception
   */
  public FaxPhoneBookUploadManager(Device device)  throws Exception
  {
    m_theDevice = device;
    // The constructor throws unless the device supplies a request, so every instance holds a
    // non-null m_xmlRequest.
    m_xmlRequest = (String)m_theDevice.getElement("faxPhoneBookRequest");
    if (m_xmlRequest == null)
    {
      throw new Exception("Fax Phone Book request URL is null.");
    }
  }// fin FaxPhoneBookUploadManager( )

  /* **************************************************** */
  /*                     Accessors                        */
  /* **************************************************** */


  /**
   * getPhoneBookContainer() accessor.
   *
   * @return m_phoneBookEntries.
   */
  public TreeSet getPhoneBookContainer()
  {
    String error = null;

    // Parses only while no container is stored. A failed first parse still stores the parser's
    // set, so later calls return that set rather than null and do not parse again.
    if (m_phoneBookEntries == null)
        error = retrievePhoneBookContainer();

    if (error != null)
    {
      return null;
    }
    else
    {
      return m_phoneBookEntries;
    }

  }

  /**
   * getPhoneBookString() retrieves XML Phone Book stream and converts it
   *                      to a String representation.
   *
   * @return toString;
   */
  public String getPhoneBookString(InputStream xmlInputStream)
  {
    String toString = "";

    FaxPhoneBookUploadXMLParser parser = new FaxPhoneBookUploadXMLParser(m_theDevice, xmlInputStream);
    TreeSet parserReturnSet = null;
    Iterator iterator = null;
    FaxPhoneBookEntry tmpEntry = null;

    parserReturnSet = parser.getPhoneBookContainer();
    iterator = parserReturnSet.iterator();

    // Entries are concatenated in ascending entry ID order, the order of the parser's container.
    while (iterator.hasNext())
    {
      tmpEntry = (FaxPhoneBookEntry) iterator.next();
      toString = toString + tmpEntry.toString();
    }


    return toString;
  }


  /**
   * getPhoneBookList() XML-ifies the send fax phone book entries.
   *
   * @return phoneBookList the XML phone book list string
   */
  public String getPhoneBookList()
  {
    String phoneBookList = null;
    FaxPhoneBookFaxSendManager sendFaxPhoneBook = null;

    try
    {
      // Any exception from the send manager is logged at level 3 and yields a null return.
      sendFaxPhoneBook = new FaxPhoneBookFaxSendManager(m_theDevice);
      phoneBookList = sendFaxPhoneBook.getSendFaxPhoneBookEntries();

    }
    catch (Exception e)
    {
      DebugOutput.println("FaxPhoneBookUploadManager: " + "Exception retrieving Phone Book List:" + e, 3);
    }

    return phoneBookList;
  }


  /* **************************************************** */
  /*               Private Methods                        */
  /* **************************************************** */
  /**
   * retrievePhoneBookContainer() retrieves phone book container by parsing the
   * retrieved XML file.
   *
   * @return the last parser error, or null on success
   */
  private String retrievePhoneBookContainer()
  {
    String error = null;

    FaxPhoneBookUploadXMLParser parser = new FaxPhoneBookUploadXMLParser(m_theDevice, m_xmlRequest);
    TreeSet parserReturnSet = null;

    // The parser fetches and parses in its constructor. Entries read before an error remain in the
    // returned set.
    parserReturnSet = parser.getPhoneBookContainer();
    m_phoneBookEntries = parserReturnSet;

    // Null means the fetch and parse succeeded.
    error = parser.getLastError();
    return error;
  }

  /** saveFaxPhoneBookObject() currently does nothing. */
  private void saveFaxPhoneBookObject()
  {
  }

}// fin class FaxPhoneBookUploadManager
