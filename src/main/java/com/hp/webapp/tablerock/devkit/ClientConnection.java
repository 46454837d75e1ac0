package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
  * This class handles the connection to a client.
  */
 public class ClientConnection	{

 	// default port
 	public final int	DefaultPort	= 5226;

 	protected final String backupFilename = "c:/statusclient.txt";

 	// twice the size of the read buffer
 	private	final int	maxBufSize = 4096;

 	// name of client
 	protected	String m_clientName;

 	// port for client
 	protected	int m_clientPort;

 	// last error, if one occurs
 	protected	String m_lastError;

 	/**
 	 * Constructor - uses default port.
 	 *
 	 * @param name Name of client to connect to.
 	 */
 	public ClientConnection(	String name) {

 		m_clientName = name;
 		m_clientPort = DefaultPort;
 		m_lastError	= null;
 		}

 	/**
 	 *	Constructor.
 	 *
 	 * @param name Name of client to connect to.
 	 * @param port Port to connect to.
 	 */
 	public ClientConnection(	String name, int port) {

 		m_clientName = name;
 		m_clientPort = port;
 		m_lastError	= null;
 		}

 	/**
 	 *	Get last error.
 	 *
 	 * @return last error detected
 	 */
 	public String getLastError() {

 		return m_lastError;
 		}

 	/**
 	 * Send a request to a client.
 	 * @param req Request to send to client.
 	 * @throws EnumerationException if there is no response from Client
 	 */
 	public String SendRequest(String req) throws EnumerationException {
 		FileReader fstream;
       BufferedReader in;
 		try	(Socket s = OpenSocket()) {
 			OutputStream os = s.getOutputStream();
 			os.write(req.getBytes());

 			return ReadString(s);
 			}
 		catch (Exception e) {
 			//Exception thrown

 			m_lastError	= e.toString();
 			DebugOutput.println("--> ClientConnection, SendRequest(): exception thrown: " + m_lastError, 1);

 			try {

 	            // attempt to read in file that has statuses
 	            fstream = new FileReader("c:/statusclient.txt");
 	            in = new BufferedReader(fstream);

 	            // Create a StringBuffer to accumulate results
 	            StringBuffer contents = new StringBuffer();
 	            while(in.ready())
 	            	{
 	                String line = in.readLine();

 	                // store in string buffer
 	                contents.append(line);
 	                contents.append("\n");
 	            	}

 	            in.close();
 	            in = null;

 	            return contents.toString();

 	            }
 	        catch (IOException ex)
 	        	{
 	        	// there is some problem with file
 	        	DebugOutput.println("--> ClientConnection, SendRequest(): file error: " + ex.toString(), 1);
 	            LogFile.msg("ClientConnection: " + ex.toString());
 	            throw new EnumerationException(ex.toString());
 	            }
 			}
 		}

 	/**
 	 * Read data from socket. Must have an open socket.
 	 *
 	 * @return String string from the socket. If there is an exception, null is returned
 	 * @param s socket to read
 	 */
 	protected String ReadString(Socket s) {

 		try	{
 			InputStream is = s.getInputStream();
 			StringBuffer sb = new StringBuffer();
 			int readCount =	0;
 			byte[] b = new	byte[maxBufSize/2];

 		while	(-1	!= (readCount	= is.read(b))){
 			sb.append(new	String(b,	0,	readCount));
 		}

 		return sb.toString();
 		}
 		catch (Exception e) {
 			//Exception	thrown
 			m_lastError	= e.toString();
 			DebugOutput.println("--> ClientConnection, ReadString(): exception thrown: " + m_lastError, 1);

 			LogFile.msg(m_lastError);

 			}
 				return null;
 			}

 	/**
 	 * Open socket to client.
 	 *
 	 * @return the newly opened socket.
 	 */
 	protected Socket OpenSocket()	throws UnknownHostException, IOException	{

 			try	{
 				Socket s = new	Socket(m_clientName, m_clientPort);

 				return s;
 					}
 				catch	(UnknownHostException	e) {
 					m_lastError	= e.toString();
 					DebugOutput.println("--> ClientConnection, OpenSocket(): exception thrown: " + m_lastError, 1);

 					LogFile.msg(m_lastError);


 					throw e;
 					}
 				catch	(IOException e) {
 					m_lastError	= e.toString();
 					DebugOutput.println("--> ClientConnection, OpenSocket(): exception thrown: " + m_lastError, 1);

 					LogFile.msg(m_lastError);

 					throw e;
 					}
 		}
 	}
