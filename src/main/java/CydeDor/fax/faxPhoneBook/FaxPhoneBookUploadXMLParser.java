package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.InputStream;
import java.util.TreeSet;

/**
 * The <code> FaxPhoneBookUploadXMLParser </code> class parses the incoming
 * XML data of fax phone book into a set of FaxPhoneBookEntry objects.
 */
public class FaxPhoneBookUploadXMLParser implements IFaxConstants
{
  /**
   * Sorted by entry ID ascending. Because the sorter ties on ID, a later entry repeating an
   * existing ID is not added, and the first is kept.
   */
  protected TreeSet m_phoneBookContainer;
  protected Device m_theDevice;
  /**
   * Storage for error string
   */
  protected String m_lastError;

  /**
   * Default constructor for FaxPhoneBookUploadXMLParser class.
   *
   * @param device is device
   * @param xmlRequest is the XML request URL to fetch and parse.
   */
  public FaxPhoneBookUploadXMLParser(Device device, String xmlRequest)
  {

    FaxPhoneBookUploadXMLHandler handler = null;
    XMLParser parser = new XMLParser();
    // Cleared first, so null after construction means success.
    setLastError(null);
    m_theDevice = device;

    m_phoneBookContainer = new TreeSet(new FaxPhoneBookSorter("entryID", "asc"));
    handler = new FaxPhoneBookUploadXMLHandler(m_phoneBookContainer);

    try
    {
      // testing or not
      if( ((Boolean)m_theDevice.getElement("prototypeUI")).booleanValue() )
      {
        // Used only when prototypeUI is true. That element must be a Boolean; a null or other type
        // throws and is reported as res_parse_exception. For example, "/dev/book.xml?a=1" becomes
        // the file "testXML/test_book.xml". A request without ".xml" yields "testXML/test_".
        String xmlRequestAsNewName = getXMLFilename(xmlRequest);
        String path = Preferences.getValue("HomePath") + (String)m_theDevice.getElement("baseProductURI") + "/";

        String fileToParse = path + "testXML/test_" + xmlRequestAsNewName;

        if( parser.parseDocument(handler, fileToParse) == false)
        {
          this.setLastError("res_parse_failed");
          DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                            + "(" + m_theDevice.getElement("address") + ") "
                            + "in constructor, could not parse: "
                            + fileToParse, 2);
        } // endif

      }
      else // use proxy
      {
        HttpRequest request = new HttpRequest(m_theDevice);
        if( request.SendRequest( request.createRequest(xmlRequest) ) )
        {
          InputStream inputStream = request.getResponseStream();

          // getInputStreamString marks and resets the stream so the parser still reads it from the
          // start. A stream without mark support makes reset() throw, and the failure is reported
          // as res_parse_exception.
          DebugOutput.println(getInputStreamString(inputStream), 5);

          if( parser.parseStream(handler, inputStream) == false )
          {
            this.setLastError("res_parse_failed");
            DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                              + "(" + m_theDevice.getElement("address") + ") "
                              + "in constructor, could not parse: "
                              + xmlRequest, 2);
          } // endif
        }
        else
        {
          // On a proxy failure the last error is the request's own error string rather than a
          // parse key.
          this.setLastError(request.getLastError());
          DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                            + "(" + m_theDevice.getElement("address") + ") "
                            + "in constructor, error in Proxy: "
                            + request.getLastError(), 2);
        } // endif

      } // endif
    } // endtry
    catch (Exception e)
    {
      // Any exception, from the cast or the device response, becomes res_parse_exception.
      // Entries added before it stay in the container.
      this.setLastError("res_parse_exception");
      DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                          + "(" + m_theDevice.getElement("address") + ") "
                          + "in constructor, exception parsing: "
                          + xmlRequest, 2);
    } // endcatch

  } // endconstructor FaxPhoneBookUploadXMLParser(Device,String)

  /**
   * Constructor for FaxPhoneBookUploadXMLParser which instantiates class
   * with valid connection to transform XML as stream.
   *
   * @param device is this device.
   * @param xmlInputStream is the XML phone book stream to parse.
   */
  public FaxPhoneBookUploadXMLParser(Device device, InputStream xmlInputStream)
  {
    FaxPhoneBookUploadXMLHandler handler = null;
    XMLParser parser = new XMLParser();
    setLastError(null);
    m_theDevice = device;
    // Same ordering and duplicate rule as the request-based constructor.
    m_phoneBookContainer = new TreeSet(new FaxPhoneBookSorter("entryID", "asc"));
    handler = new FaxPhoneBookUploadXMLHandler(m_phoneBookContainer);


    try
    {

      // The stream is not closed here; the caller owns it.
      if (!parser.parseStream(handler, xmlInputStream))
      {
        this.setLastError("res_parse_failed");
        DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                            + "(" + xmlInputStream + ")", 1);
      }
    } // endtry
    catch (Exception e)
    {
      this.setLastError("res_parse_exception");
      DebugOutput.println("-> FaxPhoneBookUploadXMLParser: "
                          + "in constructor, exception parsing: "
                          + xmlInputStream + ")", 1);
    } // endcatch

  } // endconstructor FaxPhoneBookUploadXMLParser(Device,InputStream)

  /**
   * accessor for Phone Book Container.
   *
   * @return TreeSet containing FaxPhoneBookEntry.
   */
  public TreeSet getPhoneBookContainer() {
    return m_phoneBookContainer;
  } // endgetPhoneBookContainer()


  /**
   * calculates the xml filename.
   *
   * @return the file name part of the request, or "" if it has no ".xml"
   */
  private String getXMLFilename(String xmlRequest)
  {
    String xmlFilename = "";

    // Keeps the last path segment before the first ".xml". "/a/b/book.xml?x" gives "book.xml"; no
    // ".xml" returns "".
    int position = xmlRequest.indexOf(".xml");
    if( position > -1 )
    {

      xmlFilename =  xmlRequest.substring(0, position);

      position = xmlFilename.lastIndexOf("/");
      if( position > -1 )
      {
        // With no slash the whole prefix is kept, so "book.xml" stays "book.xml".
        xmlFilename = xmlFilename.substring(position+1); // +1 to eliminate forward slash
      } // endif

      xmlFilename += ".xml";
    } // endif

    return xmlFilename;
  } // endgetXMLFilename()


  /**
   * sets the last error.
   *
   * @param lastError is last error
   */
  protected void setLastError(String lastError)
  {
    m_lastError = lastError;
  } // endsetLastError()


  /**
   * gets the last error.
   *
   * @return resource string
   */
  public String getLastError()
  {
    return m_lastError;
  } // endgetLastError()


  public String getInputStreamString(InputStream is) throws Exception
  {
    // Only the bytes available() reports are captured, and one read() may return fewer, so the
    // logged text can be a prefix of the response.
    int size = is.available();

    // reusable stream
    is.mark(size+1);

    byte buf[] = new byte[size];
    is.read(buf);

    // reset stream to 0
    is.reset();

    // Decoded with the platform default charset.
    return new String(buf);
  }

} // fin class FaxPhoneBookUploadXMLParser
