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
 * Writes the content of a category or position of a device's page; the page tags include it as
 * "contentDevice?contentDevice=&lt;address&gt;&amp;processPage=&lt;n&gt;&amp;contentURL=&lt;file&gt;&amp;cat=&lt;c&gt;&amp;pos=&lt;p&gt;"
 * (n from UIUtilities.howIsContentToBeProcessed). 2: the device's own page at contentURL,
 * fetched through the proxy and passed through the device's filter. With 4 set (synthesized):
 * the device's XML document named by the position's (else the category's) xmlURL is read into
 * the request attribute "deviceResponse", unless the synthesizer put one there, and the page
 * contentURL of the product folder shows it. Otherwise: that page as it is.
 */
public class ContentDeviceServlet extends HttpServlet
{
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        String url = req.getParameter("contentURL");
        String error = "res_err_invalid_device_request";
        try
        {
            Device device = ((DeviceEnumerator)req.getSession().getAttribute("DeviceManager")).getDevice(req.getParameter("contentDevice"));
            int how = Integer.parseInt(req.getParameter("processPage"));
            if (url.indexOf("..") >= 0)
            {
                throw new IOException("contentURL outside the product folder: " + url);
            }
            if (2 == how)
            {
                ProxyAttribute page = new ProxyAttribute(url, device, Boolean.FALSE);
                error = "res_err_unknown";
                if (!page.update(Attribute.updateComplete, url))
                {
                    error = page.getLastError();
                    throw new IOException(error);
                }
                byte[] body = page.getDeviceContent();
                Filter filter = new Filter(device, req.getParameter("cat"), req.getParameter("pos"), null != req.getParameter("textMap"));
                res.getWriter().print(filter.applyFilter((null == body) ? "" : new String(body, "UTF-8")));
                return;
            }
            if (0 != (how & 4) && null == req.getAttribute("deviceResponse"))
            {
                Attribute rec = (Attribute)((LayoutAttribute)device.getElement("LayoutAttribute")).getElement(req.getParameter("cat"));
                if (((CategoryAttribute)rec).getNumPositions().intValue() > 0)
                {
                    rec = (Attribute)rec.getElement(req.getParameter("pos"));
                }
                String xmlURL = (String)rec.getElement("xmlURL");
                Attribute lang = (Attribute)device.getElement("DeviceLanguageAttribute");
                error = "res_err_no_device_language_attrib";
                if (null != xmlURL && !lang.update(Attribute.updateComplete, xmlURL))
                {
                    error = lang.getLastError();
                    throw new IOException(error);
                }
                req.setAttribute("deviceResponse", lang.duplicate());
            }
            getServletContext().getRequestDispatcher("/" + device.getElement("baseProductURI") + "/" + url).include(req, res);
        }
        catch (Exception e)
        {
            log("contentDevice " + url + ": " + e);
            getServletContext().getRequestDispatcher("/ErrorPageInclude.jsp?param=nouse&message=" + error).include(req, res);
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        doGet(req, res);
    }
}
