/*
 * Parses an alerts XML document with SAX into a sorted set of Alert objects. The element name
 * recorded at each start tag routes incoming text into one of the pending fields. Closing a link
 * element appends an AlertLink built from its text and url, and closing an alert element builds an
 * Alert from the pending code, severity, description, links and device id, adds it to the set and
 * resets those fields. The parser must fire startDocument first, since that creates the buffers
 * and the set; getAlerts returns the set once parsing ends.
 */
package com.hp.webapp.tablerock;

import java.util.LinkedList;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlertsXMLReader extends DefaultHandler {
	private String m_code;
	private String m_severity;
	private String m_description;
	private LinkedList m_additionalLinks;
	private String m_linkText;
	private String m_linkUrl;
	private String m_deviceId;
	private TreeSet m_alerts;
	private int nonParseables;

	private String currentElement;

	public void startDocument() throws SAXException{
		m_code = "";
		m_severity = "";
		m_description = "";
		m_linkText = "";
		m_linkUrl = "";
		m_deviceId = "";
		m_additionalLinks = new LinkedList();
		m_alerts = new TreeSet();
	}
		
	public void endDocument() throws SAXException {
	}
		
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		currentElement = qName;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException{
		if (qName.equals("alert")){
			// Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x10" gives
			// 16; a missing code or severity leaves an empty string, which makes decode throw
			// NumberFormatException.
			Alert a = new Alert(Integer.decode(m_code).intValue(),
								Integer.decode(m_severity).intValue(),
								m_description,
								m_additionalLinks,
								m_deviceId );
			// Alerts that are equal under Alert's ordering are kept only once in the TreeSet.
			m_alerts.add(a);

			m_code = "";
			m_severity = "";
			m_description = "";
			m_deviceId = "";
			m_additionalLinks.clear();
		} else if (qName.equals("link")){
			m_additionalLinks.addLast(new AlertLink(m_linkText, m_linkUrl));

			m_linkText = "";
			m_linkUrl = "";
		}
		currentElement = "";
	}

	/**
	 * Text may arrive in several chunks per element, so each chunk is appended; clearing
	 * currentElement on every end tag keeps whitespace between tags out of the fields.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException{
		String s = new String(ch, start, length);
		if (currentElement.equals("code")){
			m_code = m_code+s;
		} else if (currentElement.equals("severity")){
			m_severity = m_severity+s;
		} else if (currentElement.equals("description")){
			m_description = m_description+s;
		} else if (currentElement.equals("text")){
			m_linkText = m_linkText+s;
		} else if (currentElement.equals("url")){
			m_linkUrl = m_linkUrl+s;
		} else if (currentElement.equals("deviceId")){
			m_deviceId = m_deviceId+s;
		}
	}

	public TreeSet getAlerts(){
		return m_alerts;
	}
}
