package com.hp.webapp.tablerock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application as a user meets it: embedded Jetty 9.4 serving a copy of
 * src/main/webapp (the application writes its persistence files there) at /Toolbox on 127.0.0.1,
 * the stand-ins of stubs/ as child processes, and a browser that keeps its session cookie.
 * main(port, webapp folder) runs the application alone, in a child JVM.
 */
public class WebAppHarness
{
    public static final String contextPath = "/Toolbox";

    public static void main(String[] args) throws Exception
    {
        startApp(new File(args[1]), Integer.parseInt(args[0])).join();
    }

    /** Copies the webapp without the settings a run of the program saved in it (defaults/settings). */
    public static File copyWebapp(File dir) throws IOException
    {
        Path from = Paths.get("src/main/webapp");
        try (Stream<Path> paths = Files.walk(from).filter(p -> !p.startsWith(from.resolve("defaults/settings"))))
        {
            for (Path p : (Iterable<Path>) paths::iterator)
            {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                {
                    Files.createDirectories(to);
                }
                else
                {
                    Files.copy(p, to);
                }
            }
        }
        return dir;
    }

    public static Server startApp(File webapp, int port) throws Exception
    {
        System.setProperty("HomePath", webapp.getAbsolutePath() + File.separator);
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        // JSP: the annotation configuration runs apache-jsp's ServletContainerInitializer
        Configuration.ClassList.setServerDefault(server).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
        server.setHandler(new WebAppContext(webapp.getAbsolutePath(), contextPath));
        server.start();
        return server;
    }

    /**
     * Starts main() in a child JVM working in dir, with -D settings, and waits until it serves.
     */
    public static Process startChildApp(File dir, int port, String... settings) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-DLogFile=" + new File(dir, "toolbox.log")));
        for (String s : settings)
        {
            cmd.add("-D" + s);
        }
        cmd.addAll(Arrays.asList(WebAppHarness.class.getName(), String.valueOf(port),
            copyWebapp(new File(dir, "webapp")).getAbsolutePath()));
        Process app = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(new File(dir, "app.out")).start();
        for (int i = 0; i < 600 && app.isAlive(); i++)
        {
            try (Socket s = new Socket("127.0.0.1", port))
            {
                return app;
            }
            catch (IOException notYet)
            {
                Thread.sleep(100);
            }
        }
        app.destroy();
        throw new IllegalStateException("the application did not start: see " + dir + "/app.out");
    }

    /**
     * Starts the application in a child JVM working in a new folder, with HOOKED_TO_STATUSCLIENT false and the
     * settings: its c:/statusclient.txt lists the devices ("address|model|name" each) on the device port.
     */
    public static Process startChildApp(int port, int devicePort, String[] devices, String... settings) throws Exception
    {
        File dir = Files.createTempDirectory("toolbox").toFile();
        new File(dir, "c:").mkdir();
        StringBuilder text = new StringBuilder("SupportsStatusAlerts|true\n");
        for (String d : devices)
        {
            text.append("Device|").append(d.replaceFirst("\\|", "|" + devicePort + "|Network|")).append("\n");
        }
        Files.writeString(new File(dir, "c:/statusclient.txt").toPath(), text);
        return startChildApp(dir, port, Stream.concat(Stream.of("HOOKED_TO_STATUSCLIENT=false"), Stream.of(settings))
            .toArray(String[]::new));
    }

    public static void stopAll(Process... processes)
    {
        for (Process p : processes)
        {
            if (null != p)
            {
                p.destroy();
            }
        }
    }

    /**
     * Starts python3 with the arguments (a stand-in of stubs/) and waits until it prints a line
     * holding the text.
     */
    public static Process startStub(String text, String... args) throws IOException
    {
        List<String> cmd = new ArrayList<>(Arrays.asList("python3"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line = ""; !line.contains(text); )
        {
            line = out.readLine();
            if (null == line)
            {
                throw new IllegalStateException(cmd + " ended");
            }
        }
        return p;
    }

    /**
     * Starts the device stand-in stubs/device.py for the address on the port, with its data in the
     * folder named data of stubs/devices; it answers SNMP too on the SNMP port when there is one.
     */
    public static Process startDevice(String address, int port, String data, String... snmpPort) throws IOException
    {
        return startStub("ready", Stream.concat(Stream.of("stubs/device.py", address, "" + port, "stubs/devices/" + data),
            Stream.of(snmpPort)).toArray(String[]::new));
    }

    /** Changes the state of the device stand-in by the JSON object (may be "{}") and returns its state. */
    public static String stubState(String address, int port, String change) throws IOException
    {
        return post("http://" + address + ":" + port + "/stub/state", change);
    }

    public static int freePort(String address) throws IOException
    {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(address)))
        {
            return s.getLocalPort();
        }
    }

    public static String post(String url, String body) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream())
        {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The application in this JVM, working in a new folder (settings DevicePort, StatusClientServerPort,
     * LogFile), and the status-client stand-in stubs/statusclient.py that tells it of the devices
     * (addresses) on the device port.
     */
    public static class StatusClientApp
    {
        public final int port = freePort("127.0.0.1");
        public final Server server;
        public final Process statusClient;

        public StatusClientApp(int devicePort, String... devices) throws Exception
        {
            File dir = Files.createTempDirectory("toolbox").toFile();
            int statusServerPort = freePort("127.0.0.1");
            System.setProperty("DevicePort", "" + devicePort);
            System.setProperty("StatusClientServerPort", "" + statusServerPort);
            System.setProperty("LogFile", dir + "/toolbox.log");
            server = startApp(copyWebapp(new File(dir, "webapp")), port);
            statusClient = startStub("handshake done", Stream.concat(Stream.of("stubs/statusclient.py", "" + freePort("127.0.0.1"),
                "127.0.0.1:" + statusServerPort), Stream.of(devices).map(d -> d + ":" + devicePort)).toArray(String[]::new));
        }

        public void stop() throws Exception
        {
            server.stop();
            statusClient.destroy();
        }
    }

    /**
     * A browser of the application on a port: it keeps its session cookie and does not follow
     * redirects.
     */
    public static class Browser
    {
        private final String m_base;
        private String m_cookie = null;

        public Browser(int port)
        {
            m_base = "http://127.0.0.1:" + port + contextPath;
        }

        public HttpURLConnection open(String path) throws IOException
        {
            return open(path, null, null);
        }

        /** Opens the path in the session: a GET, or a POST of the body (of the content type) when there is one. */
        public HttpURLConnection open(String path, String contentType, byte[] body) throws IOException
        {
            HttpURLConnection c = (HttpURLConnection) new URL(m_base + path).openConnection();
            c.setInstanceFollowRedirects(false);
            if (null != m_cookie)
            {
                c.setRequestProperty("Cookie", m_cookie);
            }
            if (null != body)
            {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.getOutputStream().write(body);
            }
            String set = c.getHeaderField("Set-Cookie");
            if (null != set)
            {
                m_cookie = set.split(";")[0];
            }
            return c;
        }

        public String get(String path) throws IOException
        {
            return send(path, null);
        }

        /** GET (form null) or POST a form: "302\nLocation" for a redirect, else "status\npage". */
        public String send(String path, String form) throws IOException
        {
            return send(path, "application/x-www-form-urlencoded", (null == form) ? null : form.getBytes(StandardCharsets.UTF_8));
        }

        public String send(String path, String contentType, byte[] body) throws IOException
        {
            HttpURLConnection c = open(path, contentType, body);
            if (c.getResponseCode() == 302)
            {
                return "302\n" + c.getHeaderField("Location");
            }
            try (InputStream in = (c.getResponseCode() < 400) ? c.getInputStream() : c.getErrorStream())
            {
                return c.getResponseCode() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
