package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document with a {@link XMLHandler}: each begin tag goes to onBeginTag and then
 * its attributes to onAttribute, each end tag to onEndTag, and the text of an element, trimmed,
 * to onValue when it is not blank. A false return from onBeginTag or onEndTag, or an exception
 * from the handler, stops the parse. One instance parses one document at a time.
 */
public class XMLParser extends DefaultHandler
{
	protected XMLHandler	m_currentHandler = null;
	protected StringBuffer	m_text = new StringBuffer();
	protected String		m_lastError = null;

	/**
	 * Parses a file. A relative name that does not exist as given is looked up under HomePath.
	 * @return true when the whole document was parsed; otherwise getLastError tells why.
	 */
	public boolean parseDocument(XMLHandler handler, String xmlDoc)
	{
		File fp = new File(xmlDoc);
		if (!fp.exists() && !fp.isAbsolute())
		{
			fp = new File(Preferences.getValue("HomePath") + xmlDoc);
		}
		InputStream is = null;
		try
		{
			is = new FileInputStream(fp);
			return parseStream(handler, is);
		}
		catch (Exception e)
		{
			m_lastError = e.toString();
			DebugOutput.println("> XMLParser, parseDocument(): " + m_lastError, 1);
			return false;
		}
		finally
		{
			try
			{
				if (null != is)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Parses a stream; the caller closes it.
	 * @return true when the whole document was parsed; otherwise getLastError tells why.
	 */
	public boolean parseStream(XMLHandler handler, InputStream stream)
	{
		m_currentHandler = handler;
		m_text.setLength(0);
		m_lastError = null;
		try
		{
			SAXParser parser = new SAXParser();
			try
			{
				// do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException fe)
			{
			}
			parser.setContentHandler(this);
			parser.parse(new InputSource(stream));
			return true;
		}
		catch (Exception e)
		{
			if (null == m_lastError)
			{
				m_lastError = e.toString();
			}
			DebugOutput.println("> XMLParser, parseStream(): " + m_lastError, 1);
			return false;
		}
	}

	/**
	 * @return why the last parse failed, or null after a successful one
	 */
	public String getLastError()
	{
		return m_lastError;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException
	{
		flushText();
		if (!m_currentHandler.onBeginTag(localName))
		{
			m_lastError = "XMLParser: unexpected tag " + qName;
			throw new SAXException(m_lastError);
		}
		for (int i = 0; i < atts.getLength(); i++)
		{
			m_currentHandler.onAttribute(atts.getLocalName(i), atts.getValue(i));
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		flushText();
		if (!m_currentHandler.onEndTag(localName))
		{
			m_lastError = "XMLParser: end tag " + qName + " wasn't handled";
			throw new SAXException(m_lastError);
		}
	}

	public void characters(char ch[], int start, int length)
	{
		m_text.append(ch, start, length);
	}

	/**
	 * Hands the text gathered since the last tag to the handler.
	 */
	protected void flushText() throws SAXException
	{
		String s = m_text.toString().trim();
		m_text.setLength(0);
		if (s.length() > 0)
		{
			try
			{
				m_currentHandler.onValue(s);
			}
			catch (UnexpectedXMLValueException e)
			{
				m_lastError = e.toString();
				throw new SAXException(m_lastError);
			}
		}
	}
}
