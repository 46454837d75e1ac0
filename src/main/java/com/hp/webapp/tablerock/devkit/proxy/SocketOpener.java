/*
 * Opens a plain or SSL client socket to a host and port through the static openSocket entry point,
 * which builds an opener and returns the socket its constructor made. Any failure yields null and
 * records an error code in a static field shared by every caller, read back through getLastError.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SocketOpener
{
	protected String host;
	protected int port;
	protected Socket m_socket = null;
	/**
	 * Shared by all openers; holds the code set by the most recent failed attempt.
	 */
	protected static ErrorCodesFromProxy m_lastError;

	public static Socket openSocket(String host, int port, int timeout, boolean secure)
	{
		SocketOpener opener = new SocketOpener(host, port, secure);
		return (opener.getSocket());
	}

	protected SocketOpener(String host, int port, boolean secure)
	{
		this.host = host;
		this.port = port;

		if (!secure)
			m_socket = getStandardSocket(host, port);
		else
			m_socket = getSecureSocket(host, port);
	}

	protected Socket getStandardSocket(String host, int port)
	{
		Socket sock = null;

		try
		{
			sock = new Socket(host, port);
		}
		catch (IOException e)
		{
			DebugOutput.println(
				"-------> SocketOpener: (" + host + ":" + port + ") " +
				"getRegularSocket(), regular socket could not be created (" +
				e.getMessage() + ")",
				1);
			// A plain connect failure is recorded as a timeout, whatever the IOException actually
			// was.
			setLastError(ErrorCodesFromProxy.errConnectionTimeout);
		}

		return (sock);
	}

	protected Socket getSecureSocket(String host, int port)
	{
		Socket secureSock = null;

		try
		{
			secureSock = ((SSLSocketFactory) ProxySSLSocketFactory.getDefault()).createSocket(host, port);
		}
		catch (IOException e)
		{
			DebugOutput.println(
				"-------> SocketOpener: (" + host + ":" + port + ") " +
				"getSecureSocket(), SSL socket could not be created, " +
				e.getMessage(),
				1);
			setLastError(ErrorCodesFromProxy.errConnection);
		}

		try
		{
			// startHandshake forces TLS negotiation now, so certificate or protocol failures
			// surface here as a null return rather than on the caller's first read or write.
			if (secureSock != null)
			{
				((SSLSocket) secureSock).startHandshake();
			}
		}
		catch (IOException e)
		{
			DebugOutput.println(
				"-------> SocketOpener: (" + host + ":" + port + ") " +
				"getSecureSocket(), could not perform handshake on SSL socket, " +
				e.getMessage(),
				1);
			setLastError(ErrorCodesFromProxy.errConnection);
			try
			{
				// Closing releases the connected socket before the reference is dropped; close
				// errors are ignored because the result is null either way.
				secureSock.close();
			}
			catch (IOException closeE)
			{
			}
			secureSock = null;
		}

		// Null if either socket creation or the handshake failed.
		return (secureSock);
	}

	protected Socket getSocket()
	{
		return m_socket;
	}

	public static ErrorCodesFromProxy getLastError()
	{
		return m_lastError;
	}

	protected static void setLastError(ErrorCodesFromProxy lastError)
	{
		SocketOpener.m_lastError = lastError;
	}
}
