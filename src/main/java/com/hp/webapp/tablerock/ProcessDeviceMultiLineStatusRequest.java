package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A dispatchee class for device multi-line status requests. The status XML
 * of the requested category and position is parsed by
 * <code>DeviceMultiLineStatusXMLParser</code> and the resulting container
 * is passed to the page as a request attribute.
 */
public class ProcessDeviceMultiLineStatusRequest extends ComboDispatchee implements IToolBoxConstants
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
	 * Starts with no device so doRequest takes the default resource route when no device is found.
	 */
	public ProcessDeviceMultiLineStatusRequest()
	{
		m_device = null;
		m_category = null;
		m_position = null;
		m_displayTextMapParam = null;
	}

	public void doRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException, EnumerationException
	{
		try
		{
			// An IOException during initialization is dropped; the device check below then picks
			// the route.
			initializeParameters(request, response);
		} 
		catch (java.io.IOException ex){}
		
		// if device param is specified in the request
		if (m_device != null)
		{
			// Parsing runs before the forward path is built, so the status set is on the request
			// even when the page turns out to be missing.
			parseDeviceMultiLineStatus();
			processDeviceParameter();
		}
		else
		{
			// go with default resource
			handleResourceURI(true);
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

		// The string factory is set up only when a device was found, from its
		// "localizationBaseName" element.
		if (m_device != null)
		{
			m_propFilename = (String) m_device.getElement("localizationBaseName");
			setStringFactory(m_request, m_propFilename);
		}
	}
	
	/**
	 *	Parses the multi-line status XML of the requested category and position
	 *	and adds the resulting <code>Set</code> as a request attribute.
	 */
	private void parseDeviceMultiLineStatus()
	{
		// Looks up layout, then category by cat, then position by pos; the position's "xmlURL"
		// element gives the status XML location for the parser.
		CategoryAttribute catAtt = (CategoryAttribute)((LayoutAttribute) m_device.getElement("LayoutAttribute")).getElement(m_category);
		PositionAttribute posAttRemote = (PositionAttribute)catAtt.getElement(m_position);
		String deviceMultiLineStatusXMLLocation = (String) posAttRemote.getElement("xmlURL");

		DeviceMultiLineStatusXMLParser multiLineStatusParser = new DeviceMultiLineStatusXMLParser(m_device, deviceMultiLineStatusXMLLocation);

		//	the data from the conversion process
		Set deviceMultiLineStatusContainer = multiLineStatusParser.getDeviceMultiLineStatusContainer();

		//	feed it to the jsp
		m_request.setAttribute("deviceStatusContainer", deviceMultiLineStatusContainer);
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

		// The local check here prefixes only "/", e.g. resource "a/b.jsp" checks "/a/b.jsp".
		filePath = new StringBuffer("/").append(resourceURI);
		if(!doesResourceExistLocally(filePath, m_request.getSession().getServletContext()))
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", filePath);
		}
		else
		{
			m_forwardPath.delete(0, m_forwardPath.capacity() );
			// E.g. resource "x.jsp" and query "device=1" give "x.jsp?device=1"; the return type is
			// left unchanged here.
			m_forwardPath.append(resourceURI).append("?").append(m_queryString);
		}
		
		// The device address is set on both the found and error paths.
		m_request.setAttribute("device", m_device.getElement("address"));
	}
} // end class ProcessDeviceMultiLineStatusRequest
