/*
 * Wraps a Device together with a client name, a connection type and a sorted set of friendly
 * names. Address, port and model are read from the device's elements on each call rather than
 * cached. toString joins all of these into diagnostic text.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.TreeSet;

public class ClientDevice implements	IDevKitConstants {

	protected Device m_device;

	/**
	 * The TreeSet keeps friendly names sorted and drops duplicates; adding null throws
	 * NullPointerException under natural ordering.
	 */
	protected TreeSet m_friendlyNames;

	protected String m_clientName;

	protected String m_connectionType;

	public ClientDevice(Device d, String clientName, String connType){

		m_device = d;
		m_friendlyNames = new TreeSet();
		m_clientName = clientName;
		m_connectionType = connType;

		}

	public void addFriendlyName(String friendlyName){

		m_friendlyNames.add(friendlyName);

		}

	public Iterator getFriendlyNames(){

		return m_friendlyNames.iterator();
		}

	public Device getDevice() {

		return m_device;

		}

	public String getAddress() {

		// The element names are capitalized ("Address", "Port", "Model"), and a null device makes
		// these getters throw NullPointerException.
		return (String)m_device.getElement("Address");

		}

	public String getPort() {

		return (String)m_device.getElement("Port");

		}

	public String getModel() {

		return (String)m_device.getElement("Model");

		}

	public String getConnectionType() {

		return m_connectionType;

		}

	public String toString() {

		StringBuffer buf = new StringBuffer();

		Device device = null;

		buf.append("ClientName=").append(m_clientName);

		if (null != m_device) {
			buf.append(", Model=").append((String)m_device.getElement("Model"));

			buf.append(", Address=").append(getAddress());
			}

		// Friendly names follow a newline and carriage return and are comma-separated, as in
		// "a,b". The device dump is appended directly after them with no separator.
		buf.append("\n\rFriendly names: ");

		boolean first = true;

		Iterator i = m_friendlyNames.iterator();

		while(i.hasNext()){

			if(!first){

				buf.append(",");
				}
			else {

				first = false;
				}

			buf.append((String)i.next());
			}

		buf.append("Device contents\r\n").append(m_device.toString());

		device = null;

		return buf.toString();
		}
	}
