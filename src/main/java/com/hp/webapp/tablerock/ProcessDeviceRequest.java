/*
 * Handles a request for a device page. The device named by the device parameter, if any, is loaded
 * along with its localization strings. configDeviceCommunication runs next and, when SNMPv3
 * authentication is needed, replaces the forward path with a redirect to the authentication page,
 * ending the request. Otherwise a known device is forwarded to its resource with the original
 * query string, or the default resource is used when no device was named.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A dispatchee class for device requests. Redirects to the SNMPv3
 * authentication page when the device requires it, otherwise forwards
 * to the requested device resource.
 */
public class ProcessDeviceRequest extends ComboDispatchee implements IToolBoxConstants
{
	private HttpServletRequest	m_request				= null;
	private HttpServletResponse	m_response				= null;
	private String		m_remoteHost				= null;
	@SuppressWarnings("unused")
	private String		m_requestHeaders;
	private String		m_queryString				= null;
	private String		m_requestURI				= null;
	private String		m_propFilename;
	private ServletContext		m_servletContext			= null;
	private HttpSession			m_sessionContext			= null;

	//	request parameters
	private String				m_position;
	private String				m_category;
	private String				m_displayTextMapParam;

	/**
	 * m_device is inherited; resetting it here is what lets doRequest tell a missing device
	 * parameter apart.
	 */
	public ProcessDeviceRequest()
	{
		m_device = null;
		m_category = null;
		m_position = null;
		m_displayTextMapParam = null;
	}

	public void doRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException, EnumerationException
	{
		// An IOException from initialization is dropped, while an EnumerationException still
		// propagates to the caller.
		try
		{
			initializeParameters(request, response);
		} 
		catch (java.io.IOException ex){}
		
		// The authentication check runs even when m_device is null.
		if (!configDeviceCommunication(request, response, m_device))
		{
			// m_device stays null when no device parameter was sent.
			if (m_device != null)
			{
				processDeviceParameter();
			}
			else
			{
				// go with default resource
				handleResourceURI(true);
			}
		}
	}

	

	/**
	 * 
	 *	@throws java.io.IOException
	 */
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response)	throws java.io.IOException,
			EnumerationException
	{
		m_request = request;
		m_response = response;

		m_requestURI = request.getRequestURI();
		m_remoteHost = m_request.getRemoteHost();
		m_queryString = m_request.getQueryString();

		m_sessionContext = request.getSession();
		m_servletContext = request.getSession().getServletContext();

		String device = m_request.getParameter( "device");
		m_category = m_request.getParameter("cat");
		m_position = m_request.getParameter("pos");
		m_displayTextMapParam = m_request.getParameter("textMap");
		
		if (device != null)
			m_device = getDevice(device);

		if (m_device != null)
		{
			// The device's localizationBaseName selects the string bundle used for this request.
			m_propFilename = (String) m_device.getElement("localizationBaseName");
			setStringFactory(m_request, m_propFilename);
		}
	}
	
	/**
	 *	Sets the forward path. Points to the error page when the resource
	 *	does not exist locally, otherwise to the resource with the query string.
	 */
	private void processDeviceParameter() throws ServletException, java.io.IOException
	{
		m_forwardPath.delete(0, m_forwardPath.capacity() );
		String resourceURI = getResourceURI(true, true, true, false);
		StringBuffer filePath;

		// Unlike the other device dispatchees, the existence check uses only "/" plus the resource
		// URI, without the device's base product URI.
		filePath = new StringBuffer("/").append(resourceURI);
		if(!doesResourceExistLocally(filePath, m_request.getSession().getServletContext()))
		{
			m_forwardPath.delete(0, m_forwardPath.capacity() );
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", filePath);
		}
		else
		{
			m_forwardPath.delete(0, m_forwardPath.capacity() );
			// Example: resource "/x.jsp" and query "device=a" forward to "/x.jsp?device=a".
			m_forwardPath.append(resourceURI).append("?").append(m_queryString);
		}
		
		// Set on both branches, so the error page also receives the device address.
		m_request.setAttribute("device", m_device.getElement("address"));
	}
	
	private boolean configDeviceCommunication ( HttpServletRequest request, HttpServletResponse response, Device device) 
		throws javax.servlet.ServletException, java.io.IOException {

		boolean isAuthentication = false;
		
		DeviceAttributeContextManager deviceContext = new DeviceAttributeContextManager(request, device);
		
		String contextPath = request.getContextPath();
		
		if (deviceContext.isSNMPv3Required()) {
			deviceContext.setPrevRequestInfo();
			// The authentication link from the context manager is prefixed with the web
			// application's context path.
			String authLink = new StringBuffer()
					.append(contextPath)
					.append(deviceContext.getSNMPv3AuthenticationLink()).toString();

			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append(authLink);
			m_returnType = returnRedirect;
			isAuthentication = true;
		}
		
		// true tells doRequest that the redirect is already set and no resource should be
		// resolved.
		return isAuthentication;
	}
} // end class ProcessDeviceRequest
