/*
 * Checks device enumeration from status-client data, and the client connection's socket handling.
 * The first test wires one static servlet context into a StatusClientServer, a StatusClientMonitor
 * and an EnumerationData. It pushes the text-file enumeration through the server to the monitor,
 * then enumerates, replaces the data and re-enumerates. The second test plays the status client on
 * a loopback server socket and checks both what ClientConnection returns and that it closes its
 * side.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hp.webapp.tablerock.StatusClientMonitor;
import com.hp.webapp.tablerock.StatusClientServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.Test;

public class DeviceEnumeratorTest
{
    /**
     * With HOOKED_TO_STATUSCLIENT false the devices come from the status-client text file; a new
     * enumeration keeps the shared Device, drops a device no longer listed and leaves out a model
     * that has no device definition.
     */
    @Test
    public void devicesComeFromTheStatusClientText() throws Exception
    {
        // Selects the text-file source named in the test's comment; it is cleared in finally so
        // later tests in this JVM run with the property unset.
        System.setProperty("HOOKED_TO_STATUSCLIENT", "false");
        try
        {
            ServletContext ctx = new ContextHandler.StaticContext();
            StatusClientServer server = new StatusClientServer(ctx);
            StatusClientMonitor monitor = new StatusClientMonitor(server, ctx);
            EnumerationData data = new EnumerationData(ctx);
            // The same context is handed to the enumerator below, so this is the data it is
            // expected to see when re-enumerating.
            ctx.setAttribute("enumerationDataObject", data);
            // The status-client text is fed through the server to the monitor before anything is
            // enumerated; the assertion then reads the SupportsStatusAlerts entry kept for
            // 127.0.0.1.
            server.sendDataToMonitor(server.createStatusClientTxtEnum());
            assertEquals(Boolean.TRUE, monitor.getStatusClientData("127.0.0.1", "-SupportsStatusAlerts"));

            DeviceEnumerator de = new DeviceEnumerator("127.0.0.1", "src/main/webapp/WEB-INF", ctx);
            // sorted() makes the check independent of the iterator's order.
            assertEquals("[127.0.0.2, 127.0.0.3]", sorted(de.Enumerate(null)));
            assertEquals("[Accounting, Back Office Printer]", sorted(de.getFriendlyNames("127.0.0.3")));
            Device d2 = de.getDevice("127.0.0.2");
            Device d3 = de.getDevice("127.0.0.3");
            assertEquals("Printer 1000", d2.getElement("Model"));
            assertEquals("Network", d2.getConnection());

            // Replaces the listing: .2 stays but is now USB, .3 is gone, and .4 names a model with
            // no device definition.
            data.setData("127.0.0.1", new Integer(5226), "Device|127.0.0.2|5227|USB|Printer 1000|Mine\n"
                + "Device|127.0.0.4|5227|Network|No Such Model|Other\n");
            // Only .2 survives: .3 is no longer listed and .4 is left out for its unknown model.
            assertEquals("[127.0.0.2]", sorted(de.ReEnumerate(null)));
            // The same Device instance is kept and updated in place, which is why d2's connection
            // now reads USB.
            assertSame(d2, de.getDevice("127.0.0.2"));
            assertEquals("USB", d2.getConnection());
            // retClientRef gives 1 for the kept device and 0 for the dropped one.
            assertEquals(1, d2.retClientRef());
            assertEquals(0, d3.retClientRef());
        }
        finally
        {
            System.clearProperty("HOOKED_TO_STATUSCLIENT");
        }
    }

    /** The connection to the status client is closed once its reply is read. */
    @Test
    public void theStatusClientConnectionIsClosedAfterItsReply() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            // The fake status client writes its reply, half-closes its output, then reads until
            // the client closes and returns the byte count; the 3-second timeout makes a
            // connection left open fail the test instead of hanging it.
            FutureTask<Integer> request = new FutureTask<>(() -> {
                try (Socket s = server.accept())
                {
                    s.setSoTimeout(3000);
                    s.getOutputStream().write("SupportsStatusAlerts|true\n".getBytes());
                    s.shutdownOutput();
                    return s.getInputStream().readAllBytes().length;
                }
            });
            new Thread(request).start();
            // SendRequest must return the whole reply, which ends at the half-close.
            assertEquals("SupportsStatusAlerts|true\n", new ClientConnection("127.0.0.1", server.getLocalPort()).SendRequest("Enumerate\n"));
            // 10 is the length of "Enumerate\n" (9 letters plus the newline), so the request
            // arrived whole and nothing followed it before the close.
            assertEquals(10, request.get().intValue());
        }
    }

    /**
     * Drains a raw iterator into a list and sorts it by natural order; the elements must be
     * mutually Comparable, as the address and name strings here are.
     */
    private static String sorted(Iterator i)
    {
        List l = new ArrayList();
        while (i.hasNext())
        {
            l.add(i.next());
        }
        Collections.sort(l);
        return l.toString();
    }
}
