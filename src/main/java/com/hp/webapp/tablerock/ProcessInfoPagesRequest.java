/*
 * Serves an informational page for a device, after a redirect to an SNMPv3 login when one is
 * required. It checks that the requested resource and the named info-page JSP exist in the web
 * application. It then asks the device for the named XML document and forwards to infoPage.jsp
 * with the device's reply in the request. initializeParameters fills the fields that carry the
 * parameters between these steps, and each step that sets a result overwrites the inherited
 * m_forwardPath, so the last one to run decides where the request goes. Without a device
 * parameter, the request is passed to handleResourceURI instead.
 */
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

public class ProcessInfoPagesRequest extends ComboDispatchee 
{
    private HttpServletRequest  m_request;
    private HttpServletResponse m_response;
    
    private String      m_remoteHost;
    private String      m_queryString;
    
	private Device 		m_device;
	private String		m_infoPageJSPFile;
	private String      m_infoPageXMLFile;
	private String      m_baseProductURI;
	private ServletContext     		m_servletContext;
    private HttpSession         	m_sessionContext;
    
    
    /**
     * Starts the per-request fields it touches at null; doRequest fills them again through
     * initializeParameters.
     */
    public ProcessInfoPagesRequest()
    {    
        m_remoteHost = null;
        m_queryString = null;
        m_requestURI = null;
        m_servletContext = null;
        m_sessionContext = null;
        
		m_device = null;	
    }

	
    //=================================================================
    //=================================================================
    public void doRequest (HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException, EnumerationException {

    	
    	initializeParameters(request, response);
    	
    	// configDeviceCommunication returns true only after it has replaced m_forwardPath with the
    	// SNMPv3 login link, so all the other steps are skipped in that case.
    	if (!configDeviceCommunication(request, response, m_device))
    	{
	    	if (m_device != null)
	    	{
				// The XML is fetched only when both local files exist and the infoPageXMLFile
				// value is not the literal text null; otherwise the path set by setForwardPath
				// stands.
				if ((setForwardPath() == true) && (!m_infoPageXMLFile.equals("null")))
				{
		            getFromDevice(m_infoPageXMLFile);
				}
	    	}
	    	else
	    	{
	    		// With no device there is nothing to contact, so handleResourceURI(true) sets the
	    		// result instead.
	    		handleResourceURI(true);
	    	}
    	}
    	else
		{
			//SNMPv3 login required.  The m_forwardPath was built in the called method.
		}    		
    }

    
    //=================================================================
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response) throws IOException, EnumerationException {
		
		m_request = request;
		m_response = response; 
		
		m_requestURI = request.getRequestURI();
		m_remoteHost = request.getRemoteHost();
		m_sessionContext = request.getSession();
		m_servletContext = request.getSession().getServletContext();
	
		// Unlike the other handlers, the device parameter is optional here; m_device stays null
		// when it is absent, and doRequest branches on that.
		String deviceIPORHostname = request.getParameter("device");
		if (null != deviceIPORHostname)
		{
			m_device = getDevice(deviceIPORHostname);
		}
        
        m_queryString = request.getQueryString();
		m_infoPageJSPFile = request.getParameter("infoPageJSPFile");
        m_infoPageXMLFile = request.getParameter("infoPageXMLFile");

    	//Allow caching of the page for an hour
    	m_response.setHeader("Cache-Control", "public, max-age=3600");
    	
		return;
	}
	
	//=================================================================
	//=================================================================
	private boolean setForwardPath()
	{		
		// This attribute is set before the existence checks, so the error page also receives the
		// device address.
		m_request.setAttribute("device", m_device.getElement("address"));

		String resourceURI = getResourceURI(true, true, true, false);		
		StringBuffer localPath = new StringBuffer("/").append(resourceURI);
		// The first check looks for the resource at the web application root and the second for
		// the info-page JSP under the product's base URI. Either failure forwards to the
		// file-not-found page with the missing path as additionalInfo and returns false.
		if (!doesResourceExistLocally(localPath, m_request.getSession().getServletContext())) 
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                        .append("&")
                        .append("message")
                        .append("=")
                        .append("res_err_file_not_found");
			
			m_request.setAttribute("additionalInfo", localPath);
			return false;
		}
		//Check if the info page file exists locally
		m_baseProductURI = (String)m_device.getElement("baseProductURI");
		
		localPath = new StringBuffer(new StringBuffer().append(m_baseProductURI).append("/").append(m_infoPageJSPFile).toString());
		if (!doesResourceExistLocally(localPath, m_request.getSession().getServletContext())) 
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                        .append("&")
                        .append("message")
                        .append("=")
                        .append("res_err_file_not_found");
			
			m_request.setAttribute("additionalInfo", localPath);
			return false;
		} 

		m_forwardPath.delete(0, m_forwardPath.capacity());
		// The resource path plus the original query string is the result used when no XML is
		// fetched; getFromDevice replaces it whether the fetch succeeds or fails.
		m_forwardPath.append(resourceURI)
					.append("?")
					.append(m_queryString);
		return true;
	}
	
	//=================================================================
	//=================================================================
	private void getFromDevice(String infoPageXMLFile) {
            
		Attribute deviceLanguageAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");		
		// update with updateComplete and the XML file name returns whether the device answered,
		// after which the attribute holds the reply.
		boolean success = deviceLanguageAttribute.update(Attribute.updateComplete, infoPageXMLFile);
		if (success)
		{
            //Get the XML from the attribute
		    m_request.setAttribute("deviceResponse", deviceLanguageAttribute.duplicate()); 
          
            //Finally, set the forward path
            m_forwardPath.delete(0, m_forwardPath.capacity());                                            
		    // devResponse=deviceResponse names the request attribute set just above, so
		    // infoPage.jsp can find the reply; unlike the error paths, this path has no leading
		    // slash.
		    m_forwardPath.append("infoPage.jsp")
		            .append("?")
		            .append("device")
		            .append("=")
		            .append(m_device.getElement("address"))
					.append("&")
					.append("infoPageJSPFile")
					.append("=")
					.append(m_infoPageJSPFile)
					.append("&")
					.append("devResponse")
					.append("=")
					.append("deviceResponse");
		    
		}
		else
		{
			processError(deviceLanguageAttribute);
		}
        
    	// Prevent caching of the response
        m_response.setHeader("Expires", "Thu, 01 Jan 1970 00:00:00 GMT");
        // setHeader replaces the Cache-Control value set in initializeParameters, so a page built
        // from a device reply is not marked cacheable, while the resource-only path keeps the
        // one-hour caching.
        m_response.setHeader("Cache-Control", "no-cache");
        m_response.setHeader("Pragma", "no-cache");
	}

    //=================================================================
    //=================================================================
    private void processError(Attribute deviceAttribute)
    {
        m_forwardPath.delete(0, m_forwardPath.capacity());
        
        String errorMessage = deviceAttribute.getLastError();
        
        // The session must hold a StringFactory under GlobalStrings; its res_err_v2 text is
        // attached as additionalInfo in both branches.
        String additionalInfo = ((StringFactory)m_request.getSession().getAttribute("GlobalStrings")).getString("res_err_v2");

        // With no error text, the generic res_err_unknown key is used; otherwise the device's own
        // message goes into the URL unchanged.
        if (errorMessage == null)
        {           

            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                .append("&")    
                .append("message")    
                .append("=")        
                .append("res_err_unknown")
                .append("&")
                .append("device")
                .append("=")
                .append(m_device.getElement("address"));
            m_request.setAttribute("additionalInfo", additionalInfo);
        }
        else
        {                
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                .append("&")    
                .append("message")    
                .append("=")        
                .append(errorMessage)
                .append("&")
                .append("device")
                .append("=")
                .append(m_device.getElement("address"));
            m_request.setAttribute("additionalInfo", additionalInfo);

        }

        return;
    }
    
    //===========================================================================
    // SNMPv3 login check
    //===========================================================================    
    private boolean configDeviceCommunication(HttpServletRequest request, HttpServletResponse response, Device device) 
    throws ServletException, IOException {
      
        boolean returnStatus = false; 
       
        // Check to see if an SNMPv3 login is required
        DeviceAttributeContextManager daContextMgr = new DeviceAttributeContextManager (request, device);
        String contextPath = request.getContextPath();
        
        // When a login is needed, setPrevRequestInfo records the current request, and the redirect
        // target becomes the context path followed by the manager's authentication link.
        if (daContextMgr.isSNMPv3Required()) {
        	
        	// Store the current request info
        	daContextMgr.setPrevRequestInfo();
        	
        	String loginURL = new StringBuffer().append(contextPath).append(
        			daContextMgr.getSNMPv3AuthenticationLink()).toString();
        	
 			m_forwardPath.delete(0, m_forwardPath.capacity());
 			m_forwardPath.append(loginURL);
 			m_returnType = returnRedirect;
 			returnStatus = true;
    	}
    	        
        return returnStatus;
    }

    
}
