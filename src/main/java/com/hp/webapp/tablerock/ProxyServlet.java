package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the browser a device's own web pages: "/servlet/proxy/&lt;address&gt;&lt;path&gt;" (the
 * form ServletSelector builds for devices of content delivery type 0) answers with the device's
 * reply to a GET of path (and the query), through ProxyAttribute. The device is one of the
 * session's client's; a failure shows the error page.
 */
public class ProxyServlet extends HttpServlet
{
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        String path = req.getPathInfo();
        String error = "res_err_invalid_device_request";
        try
        {
            int slash = path.indexOf('/', 1);
            Device device = ((DeviceEnumerator)req.getSession().getAttribute("DeviceManager")).getDevice(path.substring(1, slash));
            String resource = path.substring(slash) + ((null == req.getQueryString()) ? "" : "?" + req.getQueryString());
            ProxyAttribute page = new ProxyAttribute(resource, device, Boolean.FALSE);
            if (page.update(Attribute.updateComplete, resource))
            {
                String type = page.getProxyHttpResponse().getHeaderValue("CONTENT-TYPE");
                if (null != type)
                {
                    res.setContentType(type);
                }
                if (null != page.getDeviceContent())
                {
                    res.getOutputStream().write(page.getDeviceContent());
                }
                return;
            }
            error = page.getLastError();
        }
        catch (Exception e)
        {
            log("proxy " + path + ": " + e);
        }
        req.getRequestDispatcher("/ErrorPage.jsp?param=nouse&message=" + error).forward(req, res);
    }
}
