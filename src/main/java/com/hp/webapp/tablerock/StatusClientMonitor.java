package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.EnumerationData;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
 * Takes in the handshakes of the status clients (see StatusClientServer for the format): the
 * status client's port and reply text go to the enumeration data, and the client's
 * "SupportsStatusAlerts" flag is kept (and persisted) under client address +
 * "-SupportsStatusAlerts". It stores itself on the servlet context as "StatClientMonitor".
 */
public class StatusClientMonitor {

	protected ServletContext m_context;
	protected Hashtable m_data = new Hashtable();

	public StatusClientMonitor(StatusClientServer server, ServletContext context) {

		m_context = context;
		m_context.setAttribute("StatClientMonitor", this);

		Thread runThread = new Thread("StatusClientMonitor") {
			public void run() {
				StatusClientServer sc = (StatusClientServer)m_context.getAttribute("StatClientServer");
				try {
					while (true) {
						Object[] h = sc.getHandshake();
						handshake((String)h[0], (byte[])h[1]);
					}
				}
				catch (InterruptedException e) {
				}
			}
		};
		runThread.setDaemon(true);
		runThread.start();
	}

	/**
	 * Takes in the handshake of a client: reply text, then the last 4 bytes, the status client's
	 * port number.
	 */
	public void handshake(String clientAddr, byte[] data) {

		if (data.length < 4) {
			DebugOutput.println("StatusClientMonitor: short handshake from " + clientAddr, 1);
			return;
		}
		int n = data.length - 4;
		int port = 0;
		for (int i = n; i < data.length; i++) {
			port = (port << 8) | (data[i] & 0xff);
		}
		String text = new String(data, 0, n, java.nio.charset.StandardCharsets.UTF_8);
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			if (line.startsWith("SupportsStatusAlerts|")) {
				Boolean supports = Boolean.valueOf(line.substring(line.indexOf('|') + 1).trim());
				m_data.put(clientAddr + "-SupportsStatusAlerts", supports);
				PersistenceManager.SaveObject(clientAddr + "-SupportsStatusAlerts", supports);
			}
		}
		((EnumerationData)m_context.getAttribute("enumerationDataObject")).setData(clientAddr, new Integer(port), text);
		DebugOutput.println("StatusClientMonitor: handshake from " + clientAddr + ", port " + port, 3);
	}

	/**
	 * @return what a client's status client told for the suffix, or null
	 */
	public Object getStatusClientData(String clientAddr, String suffix) {

		return m_data.get(clientAddr + suffix);
	}

	/**
	 * Nothing here uses the web application's address.
	 */
	public void setBaseServerURI(String uri) {
	}
}
