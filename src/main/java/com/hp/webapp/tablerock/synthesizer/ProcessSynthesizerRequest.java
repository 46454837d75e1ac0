package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the pages the synthesizer builds from a device's XML documents. Parameters: synthesizer
 * (the page: Advanced.jsp or DeviceTextMap.jsp), advDevice (the device's address); with
 * devResponse, the device's DeviceLanguageAttribute, after reading the document devRequest when
 * one is named, goes to the page as the request attribute of that name. The page gets the
 * request's parameters.
 */
public class ProcessSynthesizerRequest extends ComboDispatchee
{
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        String page = request.getParameter("synthesizer");
        m_device = getDevice(request.getParameter("advDevice"));
        if (null == m_device)
        {
            throw new EnumerationException("no device " + request.getParameter("advDevice"));
        }
        setStringFactory(request, (String)m_device.getElement("localizationBaseName"));
        if (null == page || page.indexOf('/') >= 0 || !doesResourceExistLocally(new StringBuffer(page), request.getSession().getServletContext()))
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_file_not_found");
            request.setAttribute("additionalInfo", page);
            return;
        }
        String devResponse = request.getParameter("devResponse");
        if (null != devResponse)
        {
            Attribute lang = (Attribute)m_device.getElement("DeviceLanguageAttribute");
            String devRequest = request.getParameter("devRequest");
            if (null == lang)
            {
                m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_no_device_language_attrib");
                return;
            }
            if (null != devRequest && devRequest.length() > 0 && !lang.update(Attribute.updateComplete, devRequest))
            {
                m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=").append(lang.getLastError());
                return;
            }
            request.setAttribute(devResponse, lang.duplicate());
        }
        m_forwardPath.append(page).append("?").append(request.getQueryString());
    }
}
