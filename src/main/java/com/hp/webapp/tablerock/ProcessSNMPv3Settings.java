package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Takes the SNMPv3 credentials posted from the SNMPv3 authentication page (osDev, userName,
 * authPassphrase) and gives them to the device's SNMP attribute (MapEmbeddedAttribute :::Context).
 * When the device accepts them the browser goes back to the page it first asked for (session
 * RedirectPath and RedirectQuery, kept by DeviceAttributeContextManager); otherwise it stays on
 * the authentication page, with message res_err_snmpv3_authentication.
 */
public class ProcessSNMPv3Settings extends ComboDispatchee
{
    public ProcessSNMPv3Settings(ServletContext context)
    {
    }

    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        String address = request.getParameter("osDev");
        Device device = getDevice(address);
        Attribute attrib = (Attribute)device.getElement("MapEmbeddedAttribute");
        String[] context = { request.getParameter("userName"), request.getParameter("authPassphrase") };
        attrib.setElement(":::Context", context);

        m_forwardPath.delete(0, m_forwardPath.length());
        if (((Boolean)attrib.getElement(":::SNMPVersionUsage")).booleanValue())
        {
            m_forwardPath.append("/").append(device.getElement("baseProductURI"))
                    .append("/SNMPv3Authentication.jsp?osDev=").append(address)
                    .append("&message=res_err_snmpv3_authentication");
            request.setAttribute("device", address);
        }
        else
        {
            HttpSession session = request.getSession();
            m_forwardPath.append(session.getAttribute("RedirectPath"));
            if (null != session.getAttribute("RedirectQuery"))
            {
                m_forwardPath.append("?").append(session.getAttribute("RedirectQuery"));
            }
            m_returnType = returnRedirect;
        }
    }
}
