package com.hp.webapp.tablerock.devkit;

import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * The link between the device enumerators and the status clients: one per servlet context
 * (context attribute "enumerationDataObject"), holding per client address what its status client
 * handed over in its last handshake: the port it listens on and its reply text. Building it sets up, once, the context attributes the
 * clients use: "deviceManagerContainer" (clients by address) and "DocumentPath" (the folder of
 * definition.xml, WEB-INF of the web application). "DefinitionFile" stays unset: definition.xml.
 * ("devContainer" is made by DeviceEnumerator.getDevContainer.)
 */
public class EnumerationData {

	protected Hashtable m_ports = new Hashtable();
	protected Hashtable m_replies = new Hashtable();

	public EnumerationData(ServletContext context) {

		context.setAttribute("deviceManagerContainer", new Hashtable());
		context.setAttribute("DocumentPath", context.getRealPath("/WEB-INF"));
	}

	public void setData(String clientAddress, Integer port, String replyText) {

		m_ports.put(clientAddress, port);
		m_replies.put(clientAddress, replyText);
	}

	/**
	 * @return the port of a client's status client, or null
	 */
	public Integer getPort(String clientAddress) {

		return (Integer)m_ports.get(clientAddress);
	}

	/**
	 * @return the reply text of a client, or null
	 */
	public String getData(String clientAddress) {

		return (String)m_replies.get(clientAddress);
	}
}
