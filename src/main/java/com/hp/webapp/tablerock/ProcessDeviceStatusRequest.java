/*
 * Handles a device status request in two stages. First, each request parameter not already in the
 * query string is sent to the device through its language attribute. Only if that succeeds is a
 * redirect built to the controller servlet and JSP that the device's layout assigns to the
 * requested category and position. initializeParameters must run first, because both stages read
 * the request, query string, device and the cat, pos, textMap and devRequest values it stores in
 * fields. A failing stage leaves an error-page path in the inherited m_forwardPath instead.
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

public class ProcessDeviceStatusRequest extends ComboDispatchee implements IToolBoxConstants 
{
			
	private HttpServletRequest 	m_request;
	private HttpServletResponse 	m_response;
	
	private String	m_remoteHost;
	private String	m_requestHeaders;
	private String	m_queryString;
	private String	m_requestURI;
	
	private ServletContext	m_servletContext;
	private HttpSession		m_sessionContext;
		
	private Device m_device;
	private String m_position;
	private String m_category;
	private String m_displayTextMapParam;
	private String m_devRequest;
	
	//===========================================================================
	//===========================================================================
	public void doRequest (HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException, EnumerationException {

		// Throws EnumerationException before anything is sent to the device when the
		// deviceStatusDevice parameter is absent.
		initializeParameters(request, response);
		
		// On false, processError has already written the error-page path, so setForwardPath must
		// not run and overwrite it.
		if (createAndProcessRequest() == true)
		{
			//no errors processing request
			setForwardPath();
		}
		else
		{
			//error case,  m_forwardPath already set.
		}
		
	}
	
	//===========================================================================
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response) throws IOException, EnumerationException {
	
		m_request = request;
		m_response = response; 
	
		String deviceIPORHostname = request.getParameter("deviceStatusDevice");
		// a form posted with no query string has all its parameters in the body
		m_queryString = (null == request.getQueryString()) ? "" : request.getQueryString();
	
		m_devRequest = request.getParameter("devRequest");
		m_category = request.getParameter("cat");
		m_position = request.getParameter("pos");
		m_displayTextMapParam = request.getParameter("textMap");

		if (null != deviceIPORHostname)
		{
			m_device = getDevice(deviceIPORHostname);
		}
		else
		{
			throw new EnumerationException("no deviceStatusDevice parameter");
		}
			
		return;
	}	
  	
	//===========================================================================
	//===========================================================================
	private void setForwardPath() {
		
		String baseProductURI = (String)m_device.getElement("baseProductURI"); 
		String resourceURI = getResourceURI(true, true, true, false);
		
		// The resource must exist under the product's base URI in the web application before any
		// redirect is built; otherwise the error page gets the checked path as additionalInfo.
		StringBuffer localPath = new StringBuffer(baseProductURI).append("/").append(resourceURI);		
		if (!doesResourceExistLocally(localPath, m_request.getSession().getServletContext())) 
		{
			// StringBuffer.delete clamps its end to the current length, so deleting up to
			// capacity() empties the whole buffer.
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
			String servletURISuffix = null;
			String pageURISuffix = null;
			m_forwardPath.delete(0, m_forwardPath.capacity());
			
			//Get the next step from the Layout Attribute
			
			LayoutAttribute layoutAttribute = (LayoutAttribute)m_device.getElement("LayoutAttribute");
			// cat and pos must name a category and a position present in the device's layout,
			// because each lookup result is used without a null check.
			CategoryAttribute categoryAttribute = (CategoryAttribute)layoutAttribute.getElement(m_category);
			PositionAttribute positionAttribute = (PositionAttribute)categoryAttribute.getElement(m_position);	
			servletURISuffix = (String)positionAttribute.getElement("servlet");	
			pageURISuffix = (String)positionAttribute.getElement("JSP");
			
			// Any textMap value, even an empty one, replaces the layout's JSP with the text-map
			// page; only an absent parameter keeps the layout's page.
			if (m_displayTextMapParam != null)
			{
				pageURISuffix = "DeviceTextMap.jsp";
			}
	
			String contextPath = m_request.getContextPath();
			m_forwardPath.append(contextPath)
							.append("/")						//control is dispatched from root
							.append("controller")				//Controller servlet
							.append("/")
							.append(servletURISuffix)				//Servlet used to process the request.
							.append("/")
							.append(m_device.getElement("address"))	//Device name used to enumerate the attributes
							.append("/")
							.append(pageURISuffix)					//JSP that is displayed after the servlet sets the device attributes		
							.append("?")
							.append(m_queryString)	   //pass parameters onto new page
							.append("&")
							.append("device")
							.append("=")
							.append(m_device.getElement("address"));
				

			// Only this success branch marks the result as a redirect; the error branches leave
			// m_returnType as they found it.
			m_returnType = returnRedirect;
			
			m_request.setAttribute("device", m_device.getElement("address"));
		}	
	}
		
	
	//===========================================================================
	// Get the device attributes and send the request to the device.
	//===========================================================================
	private boolean createAndProcessRequest() {
		
		HashMap <String,String> paramMap = new HashMap <String,String> ();
		// synthPageName goes in first, so a body parameter with the same name replaces it, since
		// HashMap.put keeps the last value for a key.
		paramMap.put("synthPageName", m_devRequest);
		
		//Put all the parameters that are not in the query string in a map.
		String paramName = null;
		String paramValue = null;
		
		for (Enumeration iter = m_request.getParameterNames();
		iter.hasMoreElements(); ) {
			
			paramName = (String)iter.nextElement();
			paramValue = m_request.getParameter(paramName);
			// The query string is tested by substring. With query cat=c&pos=p, a posted field ip=1
			// is added while cat=c is not; with an empty query string every parameter is added.
			// getParameter returns only the first value of a repeated name.
			if (m_queryString.indexOf(paramName + "=" + paramValue)==-1) paramMap.put(paramName, paramValue);		
		}

		Attribute devLangAttrib = (Attribute) m_device.getElement("DeviceLanguageAttribute");
		// setMultipleElements reports success as a boolean; on false, its getLastError text
		// becomes the error-page message.
		boolean stat = devLangAttrib.setMultipleElements(paramMap);
	
		
		if (stat == false)
		{
			processError(devLangAttrib);
		}
		
		return stat;
		
	}
	
	
	//===========================================================================
	//===========================================================================
	private void processError(Attribute deviceAttribute)
	{
		
		m_forwardPath.delete(0, m_forwardPath.capacity());
		
		// The message is appended exactly as getLastError returns it, and res_err_unknown is used
		// when there is none; both variants carry the device address.
		String errorMsg = deviceAttribute.getLastError();
		
		if (errorMsg == null)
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
		}
		else
		{				
			m_forwardPath.append("/ErrorPage.jsp?param=nouse")
				.append("&")	
				.append("message")	
				.append("=")		
				.append(errorMsg)
				.append("&")
				.append("device")
				.append("=")
				.append(m_device.getElement("address"));
		}

		return;
	}
	
}
