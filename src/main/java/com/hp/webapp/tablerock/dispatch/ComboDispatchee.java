package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.Manager;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A Dispatchee that handles GET and POST alike in doRequest, then sends the browser on: an empty
 * forward path, or one that only adds parameters ("&..."), goes to the default page.
 */
public abstract class ComboDispatchee extends Dispatchee
{
    public abstract void doRequest(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException, EnumerationException;

    public void doGet(HttpServletRequest req, HttpServletResponse res, StringBuffer defaultForwardPath)
            throws IOException, ServletException
    {
        super.doGet(req, res, defaultForwardPath);
        m_forwardPath = new StringBuffer();
        m_returnType = 0;

        if (null == req.getSession().getAttribute("GlobalStrings"))
        {
            setStringFactory(req, null);
        }

        try
        {
            doRequest(req, res);
        }
        catch (EnumerationException e)
        {
            LogFile.msg("ComboDispatchee: " + e.toString());
            m_forwardPath = new StringBuffer("/ErrorPage.jsp?param=nouse&message=res_err_no_device");
            m_returnType = 0;
        }

        // nothing is forwarded from an included request: the including page goes on
        if (null != req.getAttribute("javax.servlet.include.request_uri") || res.isCommitted())
        {
            return;
        }

        if (0 == m_forwardPath.length() || '&' == m_forwardPath.charAt(0))
        {
            m_forwardPath.insert(0, defaultForwardPath.toString());
        }

        DebugOutput.println("ComboDispatchee: forward path = " + m_forwardPath, 3);
        if (returnRedirect == m_returnType)
        {
            res.sendRedirect(m_forwardPath.toString());
        }
        else
        {
            String path = m_forwardPath.toString();
            if (!path.startsWith("/"))
            {
                path = "/" + path;
            }
            RequestDispatcher rd = req.getSession().getServletContext().getRequestDispatcher(path);
            rd.forward(req, res);
        }
    }

    /**
     * The request's path within the web application, less a leading segment for each flag that is
     * true: the controller, the servlet's key, the device address. The result has no leading "/".
     */
    public String getResourceURI(boolean noController, boolean noServletKey, boolean noDevice, boolean unused)
    {
        String path = m_request.getRequestURI().substring(m_request.getContextPath().length());
        boolean[] drop = { noController, noServletKey, noDevice };

        while (path.startsWith("/"))
        {
            path = path.substring(1);
        }
        for (int i = 0; i < drop.length && drop[i]; i++)
        {
            int slash = path.indexOf('/');
            if (slash < 0)
            {
                break;
            }
            path = path.substring(slash + 1);
        }
        return path;
    }

    public String getResourceURI(boolean noController, boolean noServletKey, boolean noDevice)
    {
        return getResourceURI(noController, noServletKey, noDevice, false);
    }

    /**
     * @return true if the web application holds the file of the path (its query left aside)
     */
    public boolean doesResourceExistLocally(StringBuffer path, ServletContext context)
    {
        String file = path.toString();
        int query = file.indexOf('?');

        if (query >= 0)
        {
            file = file.substring(0, query);
        }
        if (!file.startsWith("/"))
        {
            file = "/" + file;
        }
        try
        {
            return null != context.getResource(file);
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    /**
     * With no device to serve, forwards to the requested page itself, or to the error page when
     * the web application has no such page.
     */
    public void handleResourceURI(boolean noDevice)
    {
        String resource = getResourceURI(true, true, noDevice, false);
        StringBuffer filePath = new StringBuffer(resource);

        m_forwardPath.delete(0, m_forwardPath.length());
        if (doesResourceExistLocally(filePath, m_request.getSession().getServletContext()))
        {
            m_forwardPath.append(resource);
            if (null != m_request.getQueryString())
            {
                m_forwardPath.append("?").append(m_request.getQueryString());
            }
        }
        else
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_file_not_found");
            m_request.setAttribute("additionalInfo", filePath);
        }
    }

    /**
     * Makes the session's string factory ("GlobalStrings") read the given bundle first.
     */
    public void setStringFactory(HttpServletRequest req, String localizationBaseName)
    {
        HttpSession session = req.getSession();
        StringFactory sf = (StringFactory)session.getAttribute("GlobalStrings");

        if (null == sf)
        {
            sf = new StringFactory(req.getLocale());
            session.setAttribute("GlobalStrings", sf);
        }
        sf.setLocalizationBaseName(localizationBaseName);
    }

    /**
     * @return the device of the session's client at that address, or null
     */
    public Device getDevice(String address) throws EnumerationException
    {
        DeviceEnumerator devices = getDeviceManager();

        return (null == devices) ? null : devices.getDevice(address);
    }

    /**
     * @return the session's client ("DeviceManager"), or null
     */
    protected DeviceEnumerator getDeviceManager()
    {
        HttpSession session = m_request.getSession();
        DeviceEnumerator devices = (DeviceEnumerator)session.getAttribute("DeviceManager");

        if (null == devices)
        {
            // a page opened by a link from outside, in a new session: the browser's client
            // comes from the manager the manifest registers
            Manager manager = (Manager)session.getServletContext().getAttribute("theManager");
            if (null == manager)
            {
                return null;
            }
            devices = manager.getDeviceManager(m_request.getRemoteAddr());
            session.setAttribute("DeviceManager", devices);
        }
        return devices;
    }

    /**
     * Sets m_device from parameter device (or advDevice) and reads its strings first; without
     * one, shows the resource.
     * @return true if there is a device
     */
    protected boolean findDevice(HttpServletRequest request) throws EnumerationException
    {
        String address = request.getParameter("device");
        if (null == address)
        {
            address = request.getParameter("advDevice");
        }
        m_device = (null == address) ? null : getDevice(address);
        if (null == m_device)
        {
            handleResourceURI(true);
            return false;
        }
        setStringFactory(request, (String)m_device.getElement("localizationBaseName"));
        return true;
    }
}
