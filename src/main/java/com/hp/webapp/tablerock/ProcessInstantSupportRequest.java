/*
 * Prepares an instant-support page for a device unless an SNMPv3 login redirect is needed. It
 * sends the XML request named by instantSupportXMLFile through the device's language attribute and
 * stores the reply in the request. It then forwards to the matching JSP under the product's base
 * URI when that file exists. initializeParameters must run first because it sets the device and
 * request fields the later steps read. Each failing step writes an error-page path into the
 * inherited m_forwardPath and stops the chain.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessInstantSupportRequest extends ComboDispatchee  {

    
    private String              m_instantSupportXMLFile;
	private Device				m_device;
	private String				m_baseProductURI;
	private HttpServletRequest	m_request;
	private Attribute           m_langAttribute;
	

	//================================================================
	//================================================================
	public void doRequest (HttpServletRequest request, HttpServletResponse response ) throws EnumerationException, IOException {

		initializeParameters(request, response);
		// True means the login redirect is already in m_forwardPath, so the device is not
		// contacted.
		if (!configDeviceCommunication(request, response, m_device))  
		{
			// The page path is resolved only after the device has answered, so a failed request
			// keeps the error path that processDevice wrote.
			if (processDevice())
			{			
				determineInstantSupportInfo(request, response);
			}
		}
		else
		{
			//SNMPv3 login required.  The m_forwardPath was built in the called method.
		}
			
	}

    //=================================================================
    //=================================================================
    private boolean configDeviceCommunication(HttpServletRequest request, HttpServletResponse response, Device device) {
        
        boolean returnStatus = false;
        DeviceAttributeContextManager daContextMgr = new DeviceAttributeContextManager (request, device);
        String contextPath = request.getContextPath();
        
        // When a login is needed, setPrevRequestInfo records the current request, and the forward
        // path becomes a redirect to the context path followed by the manager's authentication
        // link.
        if (daContextMgr.isSNMPv3Required()) {
        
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
	
	//================================================================
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response) throws IOException, EnumerationException {
	
		m_request = request;		
	    m_instantSupportXMLFile = request.getParameter("instantSupportXMLFile");
		String deviceIPOrHostName = request.getParameter("device");
		
		// A missing device parameter ends the request with EnumerationException rather than with
		// an error page.
		if (deviceIPOrHostName != null) {
            m_device = getDevice(deviceIPOrHostName);

		}
		else {
			throw new EnumerationException("no device parameter");
		}
    }
    
    
	//================================================================
	//================================================================
	private void determineInstantSupportInfo(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException {
		
		m_baseProductURI = (String)m_device.getElement("baseProductURI");
		
   		String resourceURI = getResourceURI(true, true, true, false);		
		// Example: base URI prod and resource is.jsp give prod/is.jsp to check. If it exists, the
		// forward path is /prod/is.jsp; otherwise it is the file-not-found page with that path as
		// additionalInfo.
		StringBuffer localPath = new StringBuffer(new StringBuffer().append(m_baseProductURI).append("/").append(resourceURI).toString());
		
		if (!doesResourceExistLocally(localPath, request.getSession().getServletContext())) 
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                        .append("&")
                        .append("message")
                        .append("=")
                        .append("res_err_file_not_found");

			m_request.setAttribute("additionalInfo", localPath);
		} 
		else
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append(new StringBuffer().append("/").append(localPath).toString());

			// The device address is handed to the JSP as a request attribute only on success.
			request.setAttribute("device", m_device.getElement("address"));
		
		}
	}
	
	
	
	//================================================================
    private boolean processDevice() 
    {         
        boolean instantSupportOK = false;
               
        //send and store in memory the device language
        m_langAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");
		
        // A device without a language attribute gets the res_err_no_device_language_attrib message
        // instead of an attempted send.
        if (m_langAttribute != null) {
        
            // update with updateComplete sends the named XML request and reports whether the
            // device answered.
            boolean success = m_langAttribute.update(Attribute.updateComplete, m_instantSupportXMLFile);
        
            //If successful, store a copy of the attribute in the request
            if (success) 
            {
                DebugOutput.println(m_langAttribute.toString(), 5);

                // The result of the attribute's duplicate() is stored under deviceResponse for the
                // JSP to read.
                m_request.setAttribute("deviceResponse", m_langAttribute.duplicate()); 
                instantSupportOK = true;
        	} 
            else 
            {
                // A null getLastError is turned into res_err_unknown by processError.
                processError(m_langAttribute.getLastError());
            }
        }
        else
        {
            processError("res_err_no_device_language_attrib");
        }
        
        return instantSupportOK;
    }

    
    //================================================================
	//================================================================
	private void processError(String error) 
	{
		m_forwardPath.delete(0, m_forwardPath.capacity());
		
		// Requires a StringFactory under the session's GlobalStrings attribute; its res_err_v2
		// text goes to additionalInfo whichever message is used.
		String additionalInfo = ((StringFactory)m_request.getSession().getAttribute("GlobalStrings")).getString("res_err_v2");

		if (error == null)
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
                .append(error)
                .append("&")
                .append("device")
                .append("=")
                .append(m_device.getElement("address"));
            m_request.setAttribute("additionalInfo", additionalInfo);
        }

		return;
	}
	
}
