package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Parses and XML document using a handler: {@link com.hp.webapp.tablerock.SelectOrderedListBoxHandler SelectOrderedListBoxHandler}.
 *
 */
public class SelectOrderedListBoxXMLParser2 implements ContentHandler
{
	protected SelectOrderedListBoxHandler	m_currentHandler = null;
	protected String		m_currentDocumentName = null;
	protected Locator		m_locator = null;
	protected String		m_lastError = null;
	
	/**
	 * Parses a file.  Parses the file using the handler provided into the method.
	 * @param handler - handler that receives the parse events.
	 * @param xmlDoc - The name of the document.
	 * @return boolean If true, parse succeeded, if false, parse failed. Use getLastError to get the reason for failure.
	 */
	public boolean parseDocument(SelectOrderedListBoxHandler handler, String xmlDoc) throws XMLParserException, SelectOrderedListBoxException
	{
		boolean							result = false;
		
		try
		{
			m_currentDocumentName = xmlDoc;
			
			String filePath = verifyFilename(xmlDoc);
			// verifyFilename returns "" when no file exists at the resolved path.
			if (filePath.equals(""))
			{
				DebugOutput.println("SelectOrderedListBoxXMLParser2: ParseDocument: parsing failed with file: "+ filePath,
									1);
				throw new XMLParserException("Parse failed: Device folder and files not found.");
			}
			
			// parse the part that builds the list of choices for the dropdown.
			String				inputFile = filePath;
			InputStream			is = null;
			
			is = new	FileInputStream(inputFile);
			result = parseStream(handler, is);

		}
		// XMLParserException is expected behavior.
		catch (XMLParserException | SelectOrderedListBoxException e)
		{
			// Rethrown unchanged so its message is not wrapped a second time.
			throw e;
		}
		catch ( Exception e )
		{
			DebugOutput.println("> SelectOrderedListBoxXMLParser2, parseDocument(): exception thrown: " + e.toString(), 1);
			DebugOutput.printStackTrace(e, 1);
			// The new error is prepended. On the first failure this yields "... - null".
			m_lastError = e.toString() + " - " + m_lastError;
			throw new XMLParserException("Parse failed: " + e.toString());
		}
		
		return result;
	}
	
	/**
	 * Parses a stream. Usually pointing to an XML file.  Parses the stream using the handler provided into the method.
	 * @param handler - handler that receives the parse events.
	 * @param stream - The stream that points to what is to be parsed.
	 * @return boolean If true, parse succeeded, if false, parse failed. Use getLastError to get the reason for failure.
	 */
	public boolean parseStream(SelectOrderedListBoxHandler handler, InputStream stream) throws XMLParserException, SelectOrderedListBoxException
	{
		boolean result = false;

		// A null handler returns false without parsing anything.
		if (null != handler)
		{
			try
			{
				m_currentHandler = handler;
				SAXParser	 parser = new SAXParser();
				// do not resolve external entities
				try
				{
					// External entities are not fetched during the parse. If the parser rejects
					// these features, parsing continues anyway.
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch ( SAXException fe )
				{
				}
				// This instance receives the SAX events and forwards them to m_currentHandler.
				// That field is replaced on every call, so one instance cannot serve two parses at
				// once.
				parser.setContentHandler(this);
				parser.parse(new InputSource(stream));
				result = true;
				
			}
			catch ( SelectOrderedListBoxException e )
			{
				// the handler's end of the list: not an error, the caller takes it as such
				throw e;
			}
			catch ( Exception e )
			{
				DebugOutput.println("> SelectOrderedListBoxXMLParser2, parseStream(): exception thrown: " + e.toString(), 1);
				DebugOutput.printStackTrace(e, 1);
				m_lastError = e.toString() + " - " + m_lastError;
				throw new XMLParserException("Parse failed: " + e.toString());
			}
			
		}
		
		return result;
	}

	/**
	 * Gets the last error string from the parse.
	 * @return <tt> String </tt> String - the string that is encountered from the parse.
	 */
	public String getLastError()
	{
		return m_lastError;
	}
	
	//
	// start implementation of ContentHandler interface
	//
	public void startDocument() throws SAXException
	{
		m_currentHandler.onDocumentStart(m_currentDocumentName);
	}

	public void endDocument() throws SAXException
	{
		try
		{
			m_currentHandler.onDocumentEnd();
		}
		catch ( Exception e )
		{
			m_lastError = "endDocument error: " + e.toString();
			throw new SAXException("endDocument error", e);
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	  				throws SAXException
	{		
		// The handler is given localName, while the messages use qName. For prefixed tags the two
		// differ.
		if(m_currentHandler.onBeginTag(localName))
		{
			if ( null != atts )
			{
				for (int i=0; i<atts.getLength(); i++)
				{
					// The return value of onAttribute is ignored.
					m_currentHandler.onAttribute(atts.getLocalName(i), atts.getValue(i));
				}
			}
		}
		else
		{
			m_lastError = "SelectOrderedListBoxXMLParser2: startElement: (" + qName + ") tag not handled properly";
			DebugOutput.println("> SelectOrderedListBoxXMLParser2, startElement(), Unexpected Tag: " + qName, 1);
			throw new SAXException("Unexpected Tag: " + qName);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
							throws SAXException, SelectOrderedListBoxException
	{
		// A false return aborts the parse.
		if(!m_currentHandler.onEndTag(localName))
		{
			// Exceptions generated in handler are normal condition. Do not screw up error message, this is expected behavior.
			m_lastError = "SelectOrderedListBoxXMLParser2: endElement: " + qName + " wasn't handled";
			DebugOutput.println("> SelectOrderedListBoxXMLParser2, endElement(), end tag " + qName + " wasn't handled", 1);
			throw new SAXException("end tag " + qName + " wasn't handled");
		}
	}

	public void characters(char ch[], int start, int length) throws SAXException
	{
		String s = new String(ch, start, length);
		// Whitespace-only text is dropped and the rest is trimmed. Text split across several
		// callbacks reaches the handler in pieces.
		if (s.trim().length() > 0)
		{
			try
			{
				m_currentHandler.onValue(s.trim());
			}
			catch ( UnexpectedXMLValueException e )
			{
				m_lastError = e.toString();
				throw new SAXException("SelectOrderedListBoxXMLParser2: characters: ", e);
			}				
		}
	}
	
   public void ignorableWhitespace (char ch[], int start, int length)
    throws SAXException
   {
   }

   public void processingInstruction(String target, String data)
    throws SAXException
   {
   }
    
   public void setDocumentLocator(Locator locator)
   {
		m_locator = locator;
   }

   public void skippedEntity(String name) throws SAXException
   {
   }

   public void startPrefixMapping(String prefix, String uri) throws SAXException
   {
   }

   public void endPrefixMapping(String prefix) throws SAXException
   {
   }
    
   /**
    * A relative name is joined to HomePath with no separator inserted, so one of the two must
    * supply it. The result is an absolute path, or "" when the file does not exist.
    */
   private String verifyFilename(String docName)
	{
		File fp = new File(docName);
		
		//
		// If the full path is not specified, then try to
		// find the file using the local home directory.
		//
		if(!fp.isAbsolute())
		{
			String homeDir = com.hp.webapp.tablerock.devkit.Preferences.getValue("HomePath");
			fp = new File(homeDir + docName);
		}
		
		if(fp.exists()) 
		{
			return fp.getAbsolutePath();
		}
		return "";
	}
   
   //
   // end implementation of ContentHandler interface
   //
   
}
