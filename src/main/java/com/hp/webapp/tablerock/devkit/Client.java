package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
  * This class represents a Client, a "system" of one or more networked devices.
  */
 public class Client	extends DeviceEnumerator implements	IwebAppContainer, IDevKitConstants {

	public final String defaultDefFile = "definition.xml";

 	protected HashMap m_container;

 	/**
   * Constructor.
   *
   * @param name key used for this client in the session (clientname)
   * @param dirName name of directory in which client definition lives
   * @param defFile (String) name of client definition file object tree
   * @param context servlet defining the client and its context
   * @param p (Map) additional parameters
   */
 	public Client(String name, String dirName, String defFile, ServletContext context, Map p) {

 		super(name, dirName, context);

 		Map parms = null;

 		// setup parms map
 		if (null == p) {
 			parms = new HashMap();
 			}
 		else {
 			parms = new HashMap(p);
 			}

 		// add in the name of this client
 		parms.put("ClientName", name);

 		// create the container
  m_container = new HashMap();
 		m_container.put("ThisClient", this);
 		m_container.put("ClientName", name);

 		// compose directory/definition file name
 		StringBuffer buf = new StringBuffer();

 		File dir, current = null;

 		if (null == dirName) {
 			dir = new File("");
 			}
 		else {
 			dir = new File(dirName);
 			}

 		if (null == defFile) {
 			current = new File(dir, defaultDefFile);
 			}
 		else {
 			current = new File(dir, defFile);
 			}

 		ParseContainer(current.toString(), parms, context);
 		}

 	/**
 	 * Get an element.
 	 *
 	 * @return the current element in the tree, may be null.
 	 * @param name Name of element to return.
 	 */
 	public Object getElement(String name) {

 		Object val = m_container.get(name);
 		touch();

 		return val;
 		}

 	/**
 	 * Returns an iterator of keys that match a pattern.
 	 *
 	 * @return an iterator of names
 	 * @param pattern describes what keys to match.
 	 */
 	public Iterator getNameIterator(String pattern) {

 		touch();

 		return (new NameIterator(pattern, m_container.keySet()));
 		}

 	/**
 	 * ToString method.
 	 *
 	 * @return String representation of this class
 	 */
 	public String toString() {

 		StringBuffer buf = new StringBuffer("Client: ");

 		buf.append(super.toString()).append("\n");
 		Iterator i = m_container.keySet().iterator();

 		while (i.hasNext()) {
 			String j = (String)i.next();

 			if (!(j.equals("ThisClient"))){
 				buf.append(j).append("=").append(m_container.get(j).toString()).append("\n");
 				}
 			}

 		return buf.toString();
 		}
 	/*
 	 * Parses the container tree.
 	 * @param defFile definition file describing the container
 	 * @param parms parameters for the definition handler
 	 * @param context servlet context defining this container
 	 */
 	protected void ParseContainer(String defFile, Map parms, ServletContext context) {

 		// do parse
 		ClientDefinitionHandler h = new	ClientDefinitionHandler(m_container, m_manifest, parms, context);
 		XMLParser p = new XMLParser();
 		boolean result = false;

 		try {
 			result = p.parseDocument(h, defFile);

 			if (!result) {
 				// print the error message
 				DebugOutput.println("--> Client, ParseContainer() failed: " + p.getLastError(), 1);
 				}
 			}
 		catch(Exception e) {

 			DebugOutput.println("--> Client, ParseContainer() Exception: " + p.getLastError(), 1);
 			LogFile.msg("Client:ParseContainer Exception: " + p.getLastError());
 			}
 		}

 	public Map returnClientDevs() {

 		return m_clientDevices;
 		}

 	public void putInContainer(String ipAddr, Object Dev)	{

 		m_container.put(ipAddr, Dev);
 		}

 	}
