/*
 * Exercises the proxy layer against one-shot local servers. device() binds a loopback server
 * socket on a free port and answers a single connection on a background thread, so every request
 * needs its own device; get() sends a fixed GET through Proxy and returns the parsed result. Other
 * tests feed HTTPFileHandler an in-memory multipart body, let SocketOpener try a secure connection
 * against a plain server, and probe a port that was freed so nothing listens.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A device's HTTP reply: status line and headers into HttpResponse, the status into an error code;
 * the sockets and streams beneath, and an uploaded file read from its request.
 */
public class ProxyTest
{
    /** A device that answers one request with the reply, then closes the connection. */
    static int device(String reply) throws IOException
    {
        // The socket is bound before the thread starts, so the returned port already accepts the
        // single connection the backlog of 1 allows.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept())
            {
                // One read takes the request (up to 4096 bytes) before replying; ISO-8859-1 maps
                // each char of the reply to one byte, and I/O errors are dropped because the
                // proxy's result is what gets checked.
                c.getInputStream().read(new byte[4096]);
                c.getOutputStream().write(reply.getBytes("ISO-8859-1"));
            }
            catch (IOException e)
            {
            }
        }).start();
        return server.getLocalPort();
    }

    static ProxyReturnValue get(String reply) throws IOException
    {
        return new Proxy().send("127.0.0.1", device(reply), "GET /hp/device/x.xml HTTP/1.0\r\n\r\n");
    }

    @Test
    public void repliesGiveTheirBodyAndErrorCode() throws Exception
    {
        // The header is asked for in upper case, so names must match regardless of case.
        ProxyReturnValue r = get("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n<a>1</a>");
        assertSame(ErrorCodesFromProxy.errOK, r.getErrorCode());
        assertEquals("<a>1</a>", new String(r.getDeviceContent(), "ISO-8859-1"));
        assertEquals("text/xml", r.getProxyHttpResponse().getHeaderValue("CONTENT-TYPE"));
        // Bare LF line ends must also separate headers from the body.
        assertEquals("b", new String(get("HTTP/1.0 200 OK\n\nb").getDeviceContent(), "ISO-8859-1"));

        // 404 has its own code, 500 falls to errUnknown, and a status line without a reason phrase
        // or an empty reply both give errDeviceReading.
        assertSame(ErrorCodesFromProxy.errHttp404, get("HTTP/1.0 404 Not Found\r\n\r\n").getErrorCode());
        assertSame(ErrorCodesFromProxy.errUnknown, get("HTTP/1.0 500 Internal Error\r\n\r\n").getErrorCode());
        assertSame(ErrorCodesFromProxy.errDeviceReading, get("HTTP/1.0 200\r\n\r\n").getErrorCode());
        assertSame(ErrorCodesFromProxy.errDeviceReading, get("").getErrorCode());
    }

    static HTTPFileHandler upload(String body) throws IOException
    {
        return new HTTPFileHandler(new BufferedInputStream(new ByteArrayInputStream(body.getBytes("ISO-8859-1"))));
    }

    @Test
    public void uploadedFileIsReadAsSentAndACutUploadFails() throws Exception
    {
        // The body keeps its inner blank line, while the CRLF before the closing boundary is
        // dropped.
        assertEquals("a\r\n\r\nb", upload("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"f\"\r\n\r\n"
            + "a\r\n\r\nb\r\n--XyZ--\r\n").getHttpFileBody());
        // This upload has no closing boundary, so reading it must throw with errDeviceReading.
        IOProxyException e = assertThrows(IOProxyException.class,
            () -> upload("--XyZ\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\nb").readStream());
        assertSame(ErrorCodesFromProxy.errDeviceReading, e.getErrorCode());
    }

    @Test
    public void failedSecureHandshakeAndDot4WriteAreReported() throws Exception
    {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The array lets the lambda record the first byte received; -1 stays if nothing arrived.
        int[] first = { -1 };
        Thread t = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept())
            {
                first[0] = c.getInputStream().read();
            }
            catch (IOException e)
            {
            }
        });
        t.start();
        // The plain server closes after reading one byte, so the secure open must return null
        // rather than throw.
        assertNull(SocketOpener.openSocket("127.0.0.1", server.getLocalPort(), 0, true));
        // Joining, for up to 5 seconds, makes the recorded byte visible before it is checked.
        t.join(5000);
        assertEquals(0x16, first[0]); // the TLS handshake reached the port asked for

        // no d4Channel library here
        assertThrows(IOException.class, () -> new Dot4OutputStream(new StreamsInterface(), "127.0.0.1").write(new byte[1]));
    }

    @Test
    public void aDeviceThatDoesNotListenIsNotReached() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            port = s.getLocalPort();
        }
        // The port was freed above, so the refused connection must come back as
        // errConnectionTimeout, and getConnectionType must return an empty string.
        assertSame(ErrorCodesFromProxy.errConnectionTimeout, new Proxy().send("127.0.0.1", port, "GET / HTTP/1.0\r\n\r\n").getErrorCode());
        assertEquals("", new UtilityProxy().getConnectionType("127.0.0.1", port, "/hp/device/identity.txt", "GET", Boolean.FALSE));
        // The connection= line of the identity reply gives the connection type.
        assertEquals("NetworkEX", new UtilityProxy().getConnectionType("127.0.0.1",
            device("HTTP/1.0 200 OK\r\n\r\nmodel=Printer\nconnection=NetworkEX\n"), "/hp/device/identity.txt", "GET", Boolean.FALSE));
    }
}
