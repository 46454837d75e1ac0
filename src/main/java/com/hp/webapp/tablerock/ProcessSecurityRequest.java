/*
 * Handles a form post that sets a device's security credentials and job-handling options, then
 * sends the browser back to the device's security page. doRequest runs initializeParameters first,
 * because verifyPassword, saveSecurityInfo and setForwardPath all read the m_ fields it fills in.
 * When the password and its confirmation differ, nothing is stored and the redirect carries an
 * alternate security-error content page. When they match, the settings are persisted under the
 * device name and the plain redirect is sent. If the security resource is missing under the
 * device's product folder, the request goes to the error page instead.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  *	Specifically handles the request for the security pages of the ISP, configuration pages, ...	
  *	
  */
public class ProcessSecurityRequest extends ComboDispatchee implements IToolBoxConstants
{
       private     HttpServletRequest    m_request;                        // The servlet request
       private     HttpServletResponse   m_response;                      // The servlet response
       
       private     String                  m_baseServerURI;

       private     String                m_category;
       private     String                m_position;
       private     String                  m_menu;
                      
       private     String                m_address;                       // Associates this 
                                                                                             // class with a device
                                                                                                 
       // URL parameters                                                                             
       private     String                m_usernameParam;
       /**
        * Compared with m_verifyPasswordParam by verifyPassword, and passed to saveSecurityInfo
        * exactly as received, without trimming.
        */
       private     String                m_passwordParam;
       private     String                m_verifyPasswordParam;
       /**
        * After initializeParameters the three checkbox flags hold only "true" or "false", never
        * the submitted value.
        */
       private     String                m_cancelJobParam;
       private     String                m_goParam;
       private     String                m_continueParam;      
       
         private     String                                  m_deviceName;
        private     Device                                  m_device;           

      /**
   * doRequest
   *
   *	Begins the process for handling the request for the security
   *    pages, all of which are JSP files.
   *
   * @param request - Contains all relevant information of the servlet request
   * @param response - Contains the serlvet response
   * @returns no return value
   *
   * 
   */
    public void doRequest( HttpServletRequest request,  HttpServletResponse response ) throws   IOException, ServletException, EnumerationException
    {        
        initializeParameters(request, response);     
        // A mismatch skips saveSecurityInfo, so nothing reaches PersistenceManager and only the
        // error variant of the redirect is built.
        if(!verifyPassword())
        {
                setForwardPath(true);
        }
        else
        {
                    saveSecurityInfo();
            setForwardPath(false);
        }                        
    }
       
    /**
     * Builds m_forwardPath for both outcomes; errPage only adds the altContent parameter, so the
     * rest of the URL is the same either way.
     */
    private void setForwardPath(boolean errPage)
    {               
            //based on category, position, menu and resource, get the resource URI from the settings in the get method
            String resURI =  getResourceURI(true,true,true,false);
            // The resource is looked up under the device's baseProductURI only, not at the web app
            // root, so a page that exists only at the root counts as missing here.
            StringBuffer  secURI = new StringBuffer((String)m_device.getElement("baseProductURI")).append("/").append(resURI);      
            if(!(this.doesResourceExistLocally(secURI,m_request.getSession().getServletContext())))
            {
                // StringBuffer.delete clamps the end index to the current length, so passing
                // capacity() empties the whole buffer before the new path is appended.
                m_forwardPath.delete(0,m_forwardPath.capacity());
                m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message")
                                    .append("=").append("res_err_file_not_found");
                // Hands the path that failed the lookup to the error page as the additionalInfo
                // request attribute.
                m_request.setAttribute("additionalInfo",secURI);            
            }
            else
            {
                m_forwardPath.delete(0,m_forwardPath.capacity());
                String advDevice = m_request.getContextPath();
                String synthesizer = "Advanced.jsp";
                String textMapQS = "";
                // A textMap parameter switches the synthesizer to DeviceTextMap.jsp and appends
                // textMap together with layout=adv to the query.
                String textMap = m_request.getParameter("textMap");
                if (textMap != null)
                {
                    textMapQS =     new StringBuffer().append("&textMap=")
                                                   .append(textMap).append("&")
                                                   .append("layout=adv").toString();
                    synthesizer = "DeviceTextMap.jsp";
                }                     
                
                    // With context path "/app", address "dev1", cat "2", pos "1", menu "3" and no
                    // textMap, this gives
                    // /app/controller/synthesizer/dev1/servlet.controller?synthesizer=Advanced.jsp&advDevice=dev1&cat=2&pos=1&menu=3.
                    m_forwardPath.append(advDevice).append("/")
                                    .append("controller").append("/")
                                    .append("synthesizer").append("/")
                                    .append(m_address).append("/")
                                    .append("servlet.controller").append("?")
                                    .append("synthesizer").append("=")
                                    .append(synthesizer).append("&")
                                    .append("advDevice").append("=")
                                    .append(m_address).append("&")                        
                                    .append("cat").append("=")
                                    .append(m_category).append("&")
                                    .append("pos").append("=")
                                    .append(m_position).append("&")
                                    .append("menu").append("=")
                                    .append(m_menu)
                                    .append(textMapQS);
                
                if (errPage)
                {
                    m_forwardPath.append("&").append("altContent").append("=").append("syn_set_config_securityError.jsp");
                }
    
                // Only the found-resource branch switches to a redirect; the missing-resource
                // branch leaves m_returnType as it already was.
                m_returnType =    returnRedirect;        
                m_request.setAttribute("device", m_device.getElement("address"));            
            }
        
            return;
       }
    
      private void saveSecurityInfo()
    {                           
        // Each value is saved under the name of the request parameter it came from and scoped by
        // the securityMgr device name, so form field names and stored keys must stay in step.
        PersistenceManager.SaveObject("Username", m_usernameParam, m_deviceName);
        PersistenceManager.SaveObject("txtPassword", m_passwordParam, m_deviceName);
        PersistenceManager.SaveObject("txtVerifyPassword", m_verifyPasswordParam, m_deviceName);
        PersistenceManager.SaveObject("chkCancelJob", m_cancelJobParam, m_deviceName);
        PersistenceManager.SaveObject("chkGo", m_goParam, m_deviceName);
        PersistenceManager.SaveObject("chkContinue", m_continueParam, m_deviceName);
    }
    
    private boolean verifyPassword()
    {
        // An exact, case-sensitive match; two empty strings count as equal, so an empty password
        // passes.
        if (m_passwordParam.equals(m_verifyPasswordParam))
        {
            return true;
        }
        else
        {
            return false;
        }                    
    }
    
      /**
        *  initializeParameters
        *      
        *     Retrieves necessary parameters from the servlet request you will need in this module
        *
        * @param request  -  Contains the information sent by the client (browser) with the request
        * @param response -  The servlet's response which gets passed to the client (browser)
        *                    After the request has been processed
        */    
      private void  initializeParameters(HttpServletRequest request, HttpServletResponse response ) throws IOException, EnumerationException
      {
          m_request  = request;
          m_response = response ;
          
          m_baseServerURI = (String)m_request.getSession().getAttribute("baseServerURI");

          m_category                =    m_request.getParameter("cat");
          m_position              =    m_request.getParameter("pos"); 
          m_menu                 = m_request.getParameter("menu");
          
          m_usernameParam = m_request.getParameter("Username");
          m_passwordParam = m_request.getParameter("txtPassword");
          m_verifyPasswordParam = m_request.getParameter("txtVerifyPassword");

          m_cancelJobParam = m_request.getParameter("chkCancelJob");
          // An unchecked HTML checkbox is not submitted at all, so absence means "false" and any
          // submitted value, even an empty one, means "true".
          if (m_cancelJobParam == null)
          {
                m_cancelJobParam = "false";
          }
          else
          {
                m_cancelJobParam = "true";
          }

          m_goParam = m_request.getParameter("chkGo");
          if (m_goParam == null)
          {
                m_goParam = "false";
          }
          else
          {
                m_goParam = "true";
          }

          m_continueParam = m_request.getParameter("chkContinue");
          if (m_continueParam == null)
          {
                m_continueParam = "false";
          }
          else
          {
                m_continueParam = "true";
          }

          // securityMgr names the device whose settings are edited; without it
          // EnumerationException is thrown before anything is verified or saved.
          m_deviceName = m_request.getParameter("securityMgr");
          if (m_deviceName != null)
          {
                m_device     =  getDevice(m_deviceName);       
          }
          else
          {
                throw new EnumerationException("no securityMgr parameter");
          }

          // m_address is used twice in the redirect URL, once as a path segment and once as the
          // advDevice value.
          m_address = (String) m_device.getElement("address");
      }

}
