package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible for opening the XML file located at the
 * specified address, and parsing the contents of the XML data
 * noted in the file.
 */
public class DeviceMultiLineStatusXMLParser
{
    /** Container of DeviceStatus Objects.
     */
    protected HashSet m_deviceMultiLineStatusContainer;
  
    protected Device m_theDevice;
    
    protected String m_lastError;

    /**
     * The constructor will open the specified URI and
     * parse the XML content at that location using a
     * DeviceStatusHandler.
     *
     * @param theDevice  The device the status is read from.
     * @param uri  The URI of the XML file.
     */
    public  DeviceMultiLineStatusXMLParser(Device theDevice, String uri )
    {
    	// Cleared first, so a null last error after construction means the fetch and parse
    	// completed.
    	setLastError(null);
        m_theDevice = theDevice;
        m_deviceMultiLineStatusContainer = new HashSet();
        DeviceStatusHandler statusHandler = null;
        // The handler adds parsed status objects to this set; the set stays empty or partial when
        // parsing fails.
        statusHandler = new DeviceStatusHandler( m_deviceMultiLineStatusContainer);
	XMLParser parser = new XMLParser();
	
	try {
	    // Devices marked prototypeUI read a local test file instead of querying the device. The
	    // element must be a Boolean.
	    if( ((Boolean) m_theDevice.getElement("prototypeUI")).booleanValue ()) {
		// read the test XML file from the product directory
		String tempURI = getXMLFilename(uri);
		String resultsURIBase = ( Preferences.getValue("HomePath") ) + ((String) m_theDevice.getElement("baseProductURI")) + "/";
		// For example, "/status/Info.xml?x=1" becomes HomePath + baseProductURI +
		// "/testXML/test_Info.xml".
		tempURI = resultsURIBase + "testXML/test_" + tempURI;
		if( !parser.parseDocument(statusHandler,tempURI)) {
		    setLastError ("res_parse_failed"); 
		    DebugOutput.println( "-> DeviceMultiLineStatusXMLParser: (" +
			m_theDevice.getElement( "address" ) + ") " +
			"in constructor, could not parse: " + tempURI, 2 );
		}
	    }
	    else {
		// Prepare Http Headers for any HTTP Request
		HttpRequest httpRequest = new HttpRequest(m_theDevice);
		// A failed request records the HttpRequest's own error text; a failed parse records
		// "res_parse_failed".
		if (httpRequest.SendRequest (httpRequest.createRequest (uri))) {
		    if( !parser.parseStream ( statusHandler, httpRequest.getResponseStream ()) ) {
			setLastError ("res_parse_failed"); 
			DebugOutput.println( "-> DeviceMultiLineStatusXMLParser: (" +
			    m_theDevice.getElement( "address" ) + ") " +
			    "in constructor, could not parse: " + uri, 2 );
		    }
		}
		else {
		    setLastError (httpRequest.getLastError()); 
		    DebugOutput.println( "-> DeviceMultiLineStatusXMLParser: (" +
			m_theDevice.getElement( "address" ) + ") " +
			"in constructor, error in Proxy: " + httpRequest.getLastError(), 2 );
		}
	    }
	} catch( Exception e ) { 
	    // Exceptions from either branch are recorded as "res_parse_exception" instead of leaving
	    // the constructor.
	    setLastError ("res_parse_exception");
	    DebugOutput.println( "-> DeviceMultiLineStatusXMLParser: (" +
		m_theDevice.getElement( "address" ) + ") " +
		    "in constructor, exception parsing: " + uri, 2 );
	}
    }
    
    /**
     *
     *  Returns the container of the parsed
     *  device status objects.
     *
     *  @return The set of device status objects
     */
    public Set getDeviceMultiLineStatusContainer()
    {
        // Returns the set the handler filled, not a copy.
        return m_deviceMultiLineStatusContainer;
    }
    
    /**
     * Keeps the last path segment up to ".xml", e.g. "/a/b/Info.xml?x=1" gives "Info.xml". Returns
     * "" when ".xml" is absent.
     */
    private String getXMLFilename(String uri) {
        String uriToReturn = "";
        int index = uri.indexOf(".xml");
        if(index > -1) {
        	String filename = uri.substring(0,index);
        	index = filename.lastIndexOf("/");
        	if(index > -1) filename = filename.substring(index+1);
        	uriToReturn = filename+".xml";
        }
        return uriToReturn;
    }

	protected void setLastError(String lastError) {
		m_lastError = lastError;
	}
	public String getLastError() {
		return m_lastError;
	}
    
}
