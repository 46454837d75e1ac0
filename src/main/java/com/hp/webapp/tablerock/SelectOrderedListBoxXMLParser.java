package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
* SelectOrderedListBoxXMLParser parses the XML of the current device and provides a Vector
* with the entries of choices found within the listContents element of the XML doc.
*/
public class SelectOrderedListBoxXMLParser
{
	protected		Vector				m_selectOrderedListBoxContainer;
	protected		Device				m_theDevice;
	protected		String				m_lastError;
	protected		Attribute			staticXMLData;
	protected		InputStream			staticIS;

	/**
	  * Constructor takes the current Device and parses its XML data, and provides
	  * access to the entries for the SelectOrderedListBoxes via the Vector returned by
	  * getSelectOrderedListBoxContainer.
	  * @param currentDevice - The device whose data needs to be parsed.
	  * @param xmlRequest - The kind of XML doc that needs parsed.  It is Device specific.
	  * @param listContents - The XML tag that wraps the listContents for this XML doc.
	  */
	public SelectOrderedListBoxXMLParser(Device currentDevice, String xmlRequest, String listContents) throws IOException
	{
		// initially provide a null last error string
		setLastError(null);
		m_theDevice = currentDevice;

		// Each instance gets a new Vector, which the handler fills while the constructor runs.
		m_selectOrderedListBoxContainer = new Vector();

		// now do the parse
		try
		{
			SelectOrderedListBoxHandler		xmlHandler = new SelectOrderedListBoxHandler(m_selectOrderedListBoxContainer, listContents);
			SelectOrderedListBoxXMLParser2	xmlParser2 = new SelectOrderedListBoxXMLParser2();
		
			// if it's a prototype UI, we get the data from the local testXML area, if not,
			// we get it from the tree
			if((Boolean)m_theDevice.getElement("prototypeUI"))
			{
				// Get XML device file with data used in the prototype UI
				String		full = getXMLFilename(xmlRequest);
				// "/usr/local/devices/device/test_homepage.xml"
				String		homePath = Preferences.getValue("HomePath");
				String		baseProductURI = (String)m_theDevice.getElement("baseProductURI");

				// Get full path to the device file with test data
				String		filePath = homePath + baseProductURI;
				// For example, xmlRequest "dir/support.xml" gives HomePath + baseProductURI +
				// "/testXML/test_support.xml".
				filePath = filePath + "/testXML/test_" + full;

				if (!xmlParser2.parseDocument(xmlHandler, filePath))
				{
					setLastError("res_parse_failed");

					DebugOutput.println("-> SelectOrderedListBoxXMLParser: (" + m_theDevice.getElement("address") + ") " +
										"in constructor, could not parse: " + filePath,
										2);
				}
			}
			else
			{
				// Always get data from static XML device file
				staticXMLData = (Attribute)m_theDevice.getElement("DeviceInformationAttribute");
				staticIS = (InputStream)staticXMLData.getElement("staticIS");

				// The stream is stored on the device attribute and may already have been read, so
				// it is rewound to its mark. A stream that cannot reset throws here, and that is
				// handled below as a parse exception.
				staticIS.reset();
				if (!xmlParser2.parseStream(xmlHandler, staticIS))
				{
					setLastError("res_parse_failed");
					DebugOutput.println("-> SelectOrderedListBoxXMLParser: (" + m_theDevice.getElement("address") + ") " +
										"in constructor, could not parse: " + xmlRequest,
										2);
				}
			}
		}
		catch (Exception ioe)
		{
			// just because we throw a SelectOrderedListBoxException doesn't mean all is bad.  it isn't really an exception. 
			// it's just a way to get out of the parser when the data we want in the listContents has been gathered by the SelectOrderedListBoxHandler.
			if (ioe instanceof SelectOrderedListBoxException)
			{
				// Any entries gathered before an exception stay in the container.
				DebugOutput.println("Just caught custom SelectOrderedListBoxException after parsing -> " + listContents, 5);
			}
			else
			{
				// Only exceptions other than the custom end-of-list one set a last error.
				setLastError("res_parse_exception");
				DebugOutput.println("-> SelectOrderedListBoxXMLParser: (" + m_theDevice.getElement("address") + ") " +
									"in constructor, exception parsing: " + xmlRequest,
									2);
			}
		}
	}
	
	/**
	 * This returns the live Vector, not a copy. The tag removes entries from it while rendering.
	 */
	public Vector getSelectOrderedListBoxContainer()
	{
		return m_selectOrderedListBoxContainer;
	}

	/**
	 * Returns the last path segment up to the first ".xml". For example, "a/b/x.xml" gives "x.xml"
	 * and "x.xml.bak" also gives "x.xml". Without ".xml" the result is "".
	 */
	private String getXMLFilename(String filename)
	{
		String			s = "";
		int				dot = 0;
		int				slash = 0;
		String			first = null;

		// look for the dot
		dot = filename.indexOf(".xml");

		// if it is found
		if (dot > -1)
		{
			first = filename.substring(0,dot);
			slash = first.lastIndexOf("/");
			if (slash > -1)
			{
				first = first.substring(slash + 1);
			}

			s = first + ".xml";
		}

		return s;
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
