/*
 * Passes a device's special-page request to the device and then redirects the browser to the page
 * that shows the result. doRequest calls initializeParameters first, because it captures the raw
 * query string and resolves m_device. Next, createAndProcessRequest sends the posted values to the
 * device's DeviceLanguageAttribute. Only when the device accepts them does setForwardPath build
 * the redirect from the layout's category and position entries. On failure, processError has
 * already pointed m_forwardPath at the error page. m_forwardPath is inherited output, and
 * whichever method writes it last decides where the request goes.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
  *	Handles the requests for the special pages of a device.
  *	
  */
  
  
public class ProcessSpecialPagesRequest extends ComboDispatchee implements IToolBoxConstants
  {
    
    private HttpServletRequest    m_request;        // The servlet request
    private HttpServletResponse   m_response;    // The servlet response
    
    private String                            m_remoteHost;           // The remote host of the request
    private String                            m_requestHeaders;       // The http request headers    
    /**
     * Holds the raw query string, or "" when there is none; createAndProcessRequest uses it to
     * tell URL parameters from posted ones, and setForwardPath copies it unchanged into the
     * redirect.
     */
    private String                            m_queryString;
    private String             m_requestURI;
    
    private ServletContext                 m_servletContext;
    private HttpSession                     m_sessionContext;                                                                                             
    
    private Device                             m_device;           
    
    private     String                                              m_position;
    private     String                                              m_category;
    private     String                                              m_textOnlyParam;
    /**
     * Page name handed to the device as synthPageName.
     */
    private     String                                              m_devRequest;                                                
    
    
    
    /**
    * Passes the request parameters to the device and, if that succeeds,
    * sets the path of the special page to forward to.
    *
    * @param request - Contains all relevant information of the servlet request
    * @param response - Contains the servlet response
    */
    public void doRequest( HttpServletRequest request,  HttpServletResponse response ) throws   ServletException,
    IOException, EnumerationException
    {
        
        
        initializeParameters(request, response);
        
        
        // setForwardPath is skipped when the device rejects the values, so the error path that
        // processError wrote stays in m_forwardPath.
        if (createAndProcessRequest(m_devRequest))
                setForwardPath();
        
    }
    
    
    /**
    *  initializeParameters
    *      
    *     Retrieves necessary parameters from the servlet request you will need in this module
    *
    * @param request - Contains the information sent by the client (browser) with the request
    * @param response - The servlet's response which gets passed to the client (browser)
    *                   after the request has been processed
    */    
    private void  initializeParameters(HttpServletRequest  request, 
                                       HttpServletResponse response )  throws   IOException,
    EnumerationException
    {  
        m_request  = request;
        m_response = response;
        
        // address of the device the special page is meant for
        String deviceAddress = m_request.getParameter("specialPagesDevice");
        
        // creating a string of all query string parameters so i can build the redirect url.
        m_queryString = (null == m_request.getQueryString()) ? "" : m_request.getQueryString();
        
        m_devRequest = m_request.getParameter("devRequest");
        m_category = m_request.getParameter("cat");        
        m_position = m_request.getParameter("pos");
        m_textOnlyParam = m_request.getParameter("textMap");
        
        // specialPagesDevice is required; without it EnumerationException is thrown before any
        // parameter reaches the device.
        if (deviceAddress !=null)
        {
            m_device =  getDevice(deviceAddress); 
        }
        else
        {
            throw new EnumerationException("no specialPagesDevice parameter");
        }
        
    }
    
    
    
    private void setForwardPath()
    {
         // based on category, position and resource, get the resource URI from the settings in the get method
        
        boolean resExists = false;
            
            String resURI =  getResourceURI(true,true,true,false);
            String resBaseURI = (String)m_device.getElement("baseProductURI");
            
            //verify if resource exists locally before returning it
            StringBuffer resInfo = new StringBuffer(resBaseURI).append("/").append(resURI);
            
            // The resource counts as present if it exists under the device's baseProductURI or,
            // failing that, at the web app root. resInfo keeps only the device-based form.
            if (this.doesResourceExistLocally(resInfo,m_request.getSession().getServletContext()) ||
                this.doesResourceExistLocally(new StringBuffer("/").append(resURI), m_request.getSession().getServletContext()) )
            {
                resExists = true;
            }
               
            if (!resExists)
            {
                
                m_forwardPath.delete(0,m_forwardPath.capacity());
                m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message")
                .append("=").append("res_err_file_not_found");
                // additionalInfo reports the device-based path as a String, even when the root
                // lookup failed too.
                m_request.setAttribute("additionalInfo",resInfo.toString());
                
            }
           else
            {
                // StringBuffer.delete clamps the end index to the length, so passing capacity()
                // empties the buffer.
                m_forwardPath.delete(0,m_forwardPath.capacity());
                
                //look up the servlet and JSP page for this category and position
                CategoryAttribute catAttrib =    (CategoryAttribute) ((LayoutAttribute)m_device.getElement("LayoutAttribute")).getElement(m_category);
                // LayoutAttribute maps the cat value to a CategoryAttribute, whose entry for the
                // pos value holds the servlet and JSP names used in the redirect.
                PositionAttribute       posAttrib    = (PositionAttribute)    catAttrib.getElement(m_position);
                                
                String forwardServlet = (String)posAttrib.getElement("servlet");
               
                String servletJSP = (String)posAttrib.getElement("JSP");
                String textOnly = "";
                
                
                // With textMap, the JSP becomes DeviceTextMap.jsp and textMap is appended;
                // layout=adv is added only when a layout parameter is present, whatever its value.
                String textMap = m_request.getParameter("textMap");
                if (textMap != null)
                {
                    textOnly =     new StringBuffer().append("&textMap=")
                                                   .append(textMap).toString();
                                                   
                    String layout = m_request.getParameter("layout");
                    if (layout != null)
                    {
                        textOnly = new StringBuffer().append(textOnly).append("&layout=adv").toString();
                                                       
                                        
                    }
                                            
                    servletJSP = "DeviceTextMap.jsp";
                }                                 
                    
                // setting the desired resource in the attribute allowing the controller to call the correct item
                
                String advDevice = m_request.getContextPath();
                
                // With context path "/app", servlet "synth", address "dev1", JSP "Page.jsp", query
                // "cat=2&pos=1" and no textMap, this gives
                // /app/controller/synth/dev1/Page.jsp?cat=2&pos=1&device=dev1.
                m_forwardPath.append(advDevice).append("/")
                             .append("controller").append("/")
                             .append(forwardServlet).append("/")
                             .append(m_device.getElement("address")).append("/")
                             .append(servletJSP).append("?")
                             .append(m_queryString).append("&")
                             .append("device").append("=")
                             .append(m_device.getElement("address")) 
                             .append(textOnly);
                             
                             
                // Only the found-resource branch switches to a redirect; the missing-resource
                // branch leaves m_returnType unchanged.
                m_returnType =    returnRedirect;        
                m_request.setAttribute("device", m_device.getElement("address"));            
             }
                 
    }    
    
    /**
     * Sends synthPageName plus every request parameter not already in the query string to the
     * device in one setMultipleElements call. It returns that call's result, so the caller's
     * branch follows the device's answer.
     */
    private boolean createAndProcessRequest(String pageName)
    {
        boolean success = true;
        HashMap params = new HashMap();
        // Put first, so a request parameter named synthPageName that passes the filter would
        // replace it in the map.
        params.put("synthPageName", pageName);
        
        Enumeration e = m_request.getParameterNames();                
                
        while (e.hasMoreElements())
        {
            String myName = (String)e.nextElement();
            String myValue = m_request.getParameter(myName);
            
            String searchString = new StringBuffer().append(myName).append("=").append(myValue).toString();
            
            // This is a plain substring test of name=value on the raw query string. With query
            // "cat=2&pos=1" and a posted field name=lab, cat and pos are skipped and name=lab is
            // added.
            if (!(m_queryString.indexOf(searchString) > -1))
            {
                params.put(myName, myValue);
            }
            
        }
        
        Attribute deviceLanguageAttrib = (Attribute)m_device.getElement("DeviceLanguageAttribute");
        
        success = deviceLanguageAttrib.setMultipleElements(params);
        
        if (!success)
        {
            processError(deviceLanguageAttrib);
        }
        
        return success;
        
    }
    
    private boolean processDevice(String completeValue)
    {
        boolean success = false;
        
        Attribute deviceLanguageAttrib = (Attribute)m_device.getElement("DeviceLanguageAttribute");
        if (deviceLanguageAttrib != null)
        {
            success = deviceLanguageAttrib.update(Attribute.updateComplete,completeValue);
            
            if (!success)
            {
                processError(deviceLanguageAttrib);
            }
        }
        else
        {
            m_forwardPath.delete(0,m_forwardPath.capacity());
            
            m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message")
            .append("=").append("res_err_no_device_language_attrib")
            .append("&").append("device").append("=")
            .append(m_device.getElement("address"));
            
        }
        
        return success;
    }
    
    /**
     * Builds the error-page path from the attribute's last error. A null error gives the
     * res_err_unknown message key; otherwise the error text itself becomes the message. Both cases
     * append the device address.
     */
    private void processError(Attribute deviceLanguageAttrib)
    {
        m_forwardPath.delete(0,m_forwardPath.capacity());
        
        String error = deviceLanguageAttrib.getLastError();
        
        if (error == null)
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message")
            .append("=").append("res_err_unknown")
            .append("&").append("device").append("=")
            .append(m_device.getElement("address"));
            
            
        }
        else
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message")
            .append("=").append(error).append("&").append("device").append("=")
            .append(m_device.getElement("address"));
            
        }
        
    }
    
}
