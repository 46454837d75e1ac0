/*
 * Fetches a fax log as XML and parses it into a list of entries, doing all the work in the
 * constructor. A FaxLogEntryHandler is built around a new Vector and the device's "address"
 * element, and it fills the list as the parser runs. When the device's "prototypeUI" element is
 * true, the XML comes from a local test file; otherwise it comes from the response to an HTTP
 * request for the given uri. Failures never throw to the caller: they store an error key in
 * m_lastError and print a debug line. Callers read getFaxLogContainer and then check getLastError,
 * which stays null unless a failure path ran.
 */
package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.util.List;
import java.util.Vector;

public class FaxLogXMLParser implements IFaxConstants
{
    protected List m_faxLogContainer;
    protected Device m_theDevice;
    protected String m_lastError;
    

    public  FaxLogXMLParser(Device theDevice, String uri)
    {
        // Reset first so a null error after construction means every step succeeded.
        setLastError(null);

        m_theDevice = theDevice;
        // create a vector to hold the FaxLogs
        m_faxLogContainer = new Vector();
        // send the request to SWAT
        HttpRequest request;

        // create a FaxLogEntryHandler object
        FaxLogEntryHandler faxLogEntryHandler = new
            FaxLogEntryHandler(m_faxLogContainer,
                               (String)m_theDevice.getElement("address"));

        // create a new XMLParser object
        XMLParser xmlParser = new XMLParser();

        // parse it
        try
        {
            // A missing or non-Boolean "prototypeUI" element throws here and ends up in the catch
            // below as "res_parse_exception".
            if( ((Boolean)m_theDevice.getElement("prototypeUI")).booleanValue())
            {

                // Builds the test file path, for example uri "/x/log.xml?a=1" gives "log.xml" and
                // testUri HomePath + baseProductURI + "/testXML/test_log.xml"; a uri without
                // ".xml" gives the name "test_".
                String xmlFile = getXMLFilename(uri);
                String basePath = Preferences.getValue("HomePath");
                basePath += (String)m_theDevice.getElement("baseProductURI")
                    + "/";
                String testUri = basePath + "testXML/test_" + xmlFile;

                if(!xmlParser.parseDocument(faxLogEntryHandler, testUri))
                {
                    setLastError("res_parse_failed");
                    DebugOutput.println("-> FaxLogXMLParser: (" +
                                        m_theDevice.getElement("address") + ") "
                                        + "in constructor, could not parse: "
                                        + testUri, 2);

                }
            }
            else
            {

                request = new HttpRequest(m_theDevice);
                // SendRequest returns false when the request fails, and the request's own error
                // text is then stored instead of a parse key.
                if(request.SendRequest(request.createRequest(uri)))
                {
                    DebugOutput.println(new
                                        String(request.getResponse()), 5);
                    if(!xmlParser.parseStream(faxLogEntryHandler,
                                              request.getResponseStream()))
                    {
                        setLastError("res_parse_failed");
                        DebugOutput.println("-> FaxLogXMLParser: (" +
                                            m_theDevice.getElement("address") + ") "
                                            + "in constructor, could not parse: "
                                            + uri, 2);
                    }
                }
                else
                {
                    setLastError(request.getLastError());
                    DebugOutput.println("-> FaxLogXMLParser: (" +
                                        m_theDevice.getElement("address") + ") "
                                        + "in constructor, error in Proxy: "
                                        + request.getLastError(),
                                        2);
                }
            }
        }
        catch(Exception e)
        {
            // Catches any exception from the branches above, including failed casts of device
            // elements, so the constructor always completes.
            setLastError("res_parse_exception");
            DebugOutput.println("-> FaxLogXMLParser: (" +
                                m_theDevice.getElement("address") + ") "
                                + "in constructor, exception parsing: "
                                + uri, 2);
        }
    }
    /**
     * @return the List of parsed fax log entries
     */
    public List getFaxLogContainer()
    {
        return m_faxLogContainer;
    }

    /**
     * This method returns in format xxxxx.xml the name of the file to parse
     *
     * @param uri the URI to parse
     * @return the current XML file name, or "" if the URI has no .xml part
     */
    private String getXMLFilename(String uri)
    {
        // The name is cut at the first ".xml" and after the last "/" before it, for example
        // "a/b/log.xml" gives "a/b/log", then "log", then "log.xml"; with no "/" the whole prefix
        // is kept.
        String fileName = "";
        String tmp = null;
        int location;

        if( (location = uri.indexOf(".xml")) > -1)
        {
            // XML file has been found
            tmp = uri.substring(0,location);
            if( (location = tmp.lastIndexOf("/")) > -1)
            {
                tmp = tmp.substring(location + 1);
            }
            fileName = tmp + ".xml";
        }
        return fileName;
    }

    protected void setLastError(String lastError)
    {
        m_lastError = lastError;
    }

    public String getLastError()
    {
        return m_lastError;
    }
}
