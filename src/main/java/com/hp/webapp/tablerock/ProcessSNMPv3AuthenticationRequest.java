package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  *	Specifically handles the request for the SNMPv3 Authentication pages.
  *	
  */

public class ProcessSNMPv3AuthenticationRequest extends ComboDispatchee
  {
        private     String                                             m_SNMPv3AuthenticationJSPFile; 
        private     String                                             m_SNMPv3AuthenticationDevice; 
               
        private     ServletContext                                  m_servletContext;
        private     Device                                              m_device;   
        
        private     String                                              m_baseProductURI;
        private     String                                              m_baseServerURI;
    
        private     HttpServletRequest                    m_request;  // The servlet request
        private     HttpServletResponse                   m_response; // The servlet response
           private     String                                             m_requestURI;
        
        private     SNMPAttribute                                 m_embeddedAttrib;
    
       /**
   * doRequest
   *
   *	Determines what is being done to the SNMPv3 Authentication and then determines which file 
   * 	to return as a result.
   *
   * @param request - Contains all relevant information of the servlet request
   * @param response - Contains the serlvet response
   * @returns no return value
   *
   * 
   */
    public void doRequest( HttpServletRequest request,  HttpServletResponse response ) throws   EnumerationException, IOException
    {
        initializeParameters(request, response);
        determineSNMPv3AuthenticationInfo(request, response);                                                
    }
    
     /**
        *  initializeParameters
        *      
        *     Retrieves necessary parameters from the servlet request you will need in this module
        *
        * @param request -  Contains the information sent by the client (browser) with the request
        * @param response - The servlet's response which gets passed to the client (browser)
        *                       after the request has been processed
        */    
      private void  initializeParameters(HttpServletRequest request, 
                                                                        HttpServletResponse response )  throws   IOException,
                                                                                                                        EnumerationException
      {  
          m_request  = request;
          m_SNMPv3AuthenticationJSPFile = 
                    m_request.getParameter("SNMPv3Authentication");
          
          m_SNMPv3AuthenticationDevice = 
                    m_request.getParameter("osDev");

           m_device       =    getDevice(m_SNMPv3AuthenticationDevice);           
            
    }

    /**
   * determineSNMPv3AuthenticationInfo
   *
   *	Based on the parameters in the request, determines which file to return,
   *    all files are JSP files.
   *
   * @param request - Contains all relevant information of the servlet request
   * @param response - Contains the serlvet response
   * @returns no return value
   *
   * 
   */
     public void determineSNMPv3AuthenticationInfo(HttpServletRequest    request, 
                                                         HttpServletResponse   response ) throws   EnumerationException, IOException                                                                                         
    {
        
       // a page name with a ".." segment would leave the product folder
       if ((m_SNMPv3AuthenticationJSPFile != null)
               && !Arrays.asList(m_SNMPv3AuthenticationJSPFile.trim().split("\\s*[/\\\\]\\s*")).contains(".."))
        {
            m_baseProductURI =     (String)m_device.getElement("baseProductURI");
            m_baseServerURI =  request.getContextPath();
        
            StringBuffer filePath = new StringBuffer(new StringBuffer().append(m_baseProductURI).append("/").append(m_SNMPv3AuthenticationJSPFile).toString());
            if(!(this.doesResourceExistLocally(filePath,
                                                            request.getSession().getServletContext())))
            {
                m_forwardPath.delete(0,
                                           m_forwardPath.capacity());
                m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                                        .append("&")
                                        .append("message")
                                        .append("=")
                                        .append("res_err_file_not_found");
                m_request.setAttribute("additionalInfo",filePath);            
             
            }
            else
            {
               m_forwardPath.delete(0,
                                          m_forwardPath.capacity());            
                m_forwardPath.append(new StringBuffer().append("/").append(filePath).toString());
                request.setAttribute("device", m_device.getElement("address"));
            }              
        }
        else
        {
            m_forwardPath.delete(0,
                                       m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                                    .append("&")
                                    .append("message")
                                    .append("=")
                                    .append("res_err_invalid_device_request");
        }
    }
    
}
