package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.ClientConnection;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

import javax.servlet.ServletContext;

/**
 * Receives the handshakes of the status clients (the native programs that find the devices of
 * each client machine) and hands them to the StatusClientMonitor. It stores itself on the
 * servlet context as "StatClientServer", where the monitor's thread looks it up.
 *
 * Status client formats (defined here once; stubs/statusclient.py speaks them):
 * - Reply text, in UTF-8, one entry per line, fields separated by '|'; other lines are ignored:
 *     SupportsStatusAlerts|true
 *     Device|address|port|connection type|model|friendly name|friendly name...
 * - Enumeration request, sent by DeviceEnumerator through ClientConnection to the status client
 *   (port 5226, or the one its handshake gave): the line "Enumerate\n"; the status client
 *   answers with the reply text and closes the connection.
 * - Handshake, sent by the status client to this server (port preference StatusClientServerPort):
 *   reply text, then its own listening port as 4 bytes, most significant first; it then shuts
 *   its output down, and this server closes the connection.
 * - The fallback file c:/statusclient.txt holds reply text.
 */
public class StatusClientServer implements Runnable {

	// client address used when the devices come from the status-client text
	public static final String localClient = "127.0.0.1";

	protected ServletContext m_context;
	protected ServerSocket m_serverSocket = null;
	// handshakes not yet taken by the monitor: {client address, bytes}
	protected LinkedList m_handshakes = new LinkedList();

	public StatusClientServer(ServletContext context) {

		m_context = context;
		m_context.setAttribute("StatClientServer", this);
	}

	/**
	 * Starts or stops listening for status client handshakes.
	 */
	public synchronized void setIsListeningOnPort(boolean listen) {

		try {
			if (listen && null == m_serverSocket) {
				m_serverSocket = new ServerSocket(Integer.parseInt(Preferences.getValue("StatusClientServerPort")));
				Thread t = new Thread(this, "StatusClientServer");
				t.setDaemon(true);
				t.start();
			}
			else if (!listen && null != m_serverSocket) {
				m_serverSocket.close();
				m_serverSocket = null;
			}
		}
		catch (Exception e) {
			DebugOutput.println("StatusClientServer: cannot listen: " + e, 1);
			LogFile.msg("StatusClientServer: cannot listen: " + e);
		}
	}

	/**
	 * Accepts handshakes until the socket is closed.
	 */
	public void run() {

		ServerSocket server = m_serverSocket;
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				byte[] data = s.getInputStream().readAllBytes();
				String client = s.getInetAddress().getHostAddress();
				s.close();
				addHandshake(client, data);
			}
			catch (Exception e) {
				DebugOutput.println("StatusClientServer: " + e, 3);
			}
		}
	}

	protected synchronized void addHandshake(String clientAddress, byte[] data) {

		m_handshakes.add(new Object[] { clientAddress, data });
		notifyAll();
	}

	/**
	 * Waits for the next handshake.
	 *
	 * @return {client address (String), handshake bytes (byte[])}
	 */
	public synchronized Object[] getHandshake() throws InterruptedException {

		while (m_handshakes.isEmpty()) {
			wait();
		}
		return (Object[])m_handshakes.removeFirst();
	}

	/**
	 * Builds a handshake of the local client from the status-client text file: the file's text,
	 * then the default status client port. Characters stand for bytes (ISO-8859-1).
	 */
	public String createStatusClientTxtEnum() {

		StringBuffer buf = new StringBuffer();
		try {
			InputStream in = new FileInputStream("c:/statusclient.txt");
			buf.append(new String(in.readAllBytes(), "ISO-8859-1"));
			in.close();
		}
		catch (Exception e) {
			DebugOutput.println("StatusClientServer: " + e, 1);
			LogFile.msg("StatusClientServer: " + e);
		}
		int port = new ClientConnection(localClient).DefaultPort;
		for (int shift = 24; shift >= 0; shift -= 8) {
			buf.append((char)((port >> shift) & 0xff));
		}
		return buf.toString();
	}

	/**
	 * Gives the monitor a handshake of the local client at once.
	 */
	public void sendDataToMonitor(String data) {

		try {
			StatusClientMonitor monitor = (StatusClientMonitor)m_context.getAttribute("StatClientMonitor");
			monitor.handshake(localClient, data.getBytes("ISO-8859-1"));
		}
		catch (Exception e) {
			DebugOutput.println("StatusClientServer: sendDataToMonitor: " + e, 1);
		}
	}
}
