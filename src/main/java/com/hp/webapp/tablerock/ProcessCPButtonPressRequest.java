/*
 * Sends one control panel command from a device page to the device, then redirects back. doRequest
 * first loads the device and its language attribute, then createAndProcessRequest turns at most
 * one pressed button into attribute writes. A failed write makes processError build an error page
 * path, and setForwardPath is skipped. Otherwise setForwardPath rebuilds the redirect from the
 * original query string, so the page reloads with the same parameters.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A dispatchee class that forwards control panel button presses
 * (pause/resume, cancel job, continue) to a device.
 */
public class ProcessCPButtonPressRequest extends ComboDispatchee implements IToolBoxConstants
{
	private HttpServletRequest			m_request				= null;
	private String						m_queryString			= null;

	/**
	 * Resolved from the device parameter; initializeParameters throws when that parameter is
	 * absent, so later methods may rely on it.
	 */
	private Device						m_device;
	private String						m_position;
	private String						m_category;
	private String						m_displayTextMapParam;

	/**
	 * Target of every command write and source of the current pause and job state.
	 */
	private Attribute					m_langAttribute;

	public void doRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException, EnumerationException
	{
		initializeParameters(request, response);
		if (createAndProcessRequest()) // run the cmds
		{
			setForwardPath();
		}
	}
	
	/**
	 *	Sets the forward path. Points to the error page when the resource
	 *	does not exist locally, otherwise to the advanced or device page.
	 */
	private void setForwardPath()
	{
		// The filePath and error branch match the other device dispatchees.
		String 	resourceURI = getResourceURI(true, true, true, false);
		StringBuffer filePath;
				
		filePath = new StringBuffer((String)m_device.getElement("baseProductURI")).append("/").append(resourceURI);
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
			String contextPath = m_request.getContextPath();
			String displayPage = "";
			// A layout parameter routes through the synthesizer controller, with the page name,
			// the device address as advDevice and the whole original query appended.
			if(m_request.getParameter("layout") != null)
			{
				if (m_displayTextMapParam != null) {
					displayPage = "DeviceTextMap.jsp";
				} else {
					displayPage = "Advanced.jsp";
				}

				m_forwardPath.append(contextPath).append("/").append("controller");
				m_forwardPath.append("/").append("synthesizer");
				m_forwardPath.append("/").append(m_device.getElement("address"));
				m_forwardPath.append("/").append("servlet.controller");
				m_forwardPath.append("?");
				m_forwardPath.append("synthesizer").append("=").append(displayPage);
				m_forwardPath.append("&").append("advDevice").append("=").append(m_device.getElement("address")).append("&");
				// The raw query string is appended unchanged, so a request without one adds the
				// text "null".
				m_forwardPath.append(m_queryString);
			}else{
				if (m_displayTextMapParam != null) {
					displayPage = "DeviceTextMap.jsp";
				} else {
					displayPage = "DeviceContent.jsp";
				}
				m_forwardPath.append(contextPath).append("/").append("controller");
				m_forwardPath.append("/").append("device");
				m_forwardPath.append("/").append(m_device.getElement("address"));
			
				m_forwardPath.append("/").append(displayPage).append("?");
				m_forwardPath.append(m_queryString);
			}
			// Only the success branch switches to a redirect; the error page keeps the default
			// return type.
			m_returnType = returnRedirect;
			m_request.setAttribute("device", m_device.getElement("address"));
		}
	}
	
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response)	throws java.io.IOException,
			EnumerationException
	{
		m_request = request;
		m_queryString = request.getQueryString();
		
		m_category = m_request.getParameter("cat");
		m_position = m_request.getParameter("pos");
		m_displayTextMapParam = m_request.getParameter("textMap");

		String device = m_request.getParameter( "device");

		if (device != null)
		{
			m_device = getDevice(device);
		}
		else
		{
			throw new EnumerationException("no device parameter");
		}

		m_langAttribute = (Attribute) m_device.getElement("DeviceLanguageAttribute");
	}

	/**
	 * Based on the request parameter, update synthesizer attribute.  
	 * We only process 1 command at at time. 
	 */
	private boolean createAndProcessRequest()
	{
		boolean result = true;
		String  jobId,
				jobType,
				pausePrint;
		HashMap<String, String> pairs = new HashMap<String, String>(); // list of attributes and their value

		// Image submit buttons send name.x, so this tests which button was pressed; the else-if
		// chain means only the first of PauseResume, CancelJob or Continue is handled.
		if (m_request.getParameter("PauseResume.x") != null)
		{
			if ( (pausePrint = (String) m_langAttribute.getDynElement("PauseResume", null)) != null )
			{
				// Toggles the state: "1" becomes "2" and any other value becomes "1"; with no
				// current value nothing is sent.
				if(pausePrint.equals("1"))
				{
					pairs.put("PauseResume", "2");
				}
				else
				{
					pairs.put("PauseResume", "1");
				}
			}
		}
		else if (m_request.getParameter("CancelJob.x") != null)
		{
			// A job is cancelled only when a current job id exists, is not "-1", and its type,
			// looked up by that id, is "1".
			if ( ( (jobId = (String) m_langAttribute.getDynElement("CurrentJobId", null)) != null ) &&
				 !(jobId.equals("-1")) )
			{
				DebugOutput.println( "CurrentJobId: " + jobId, 5);

				if ( (jobType = (String) m_langAttribute.getDynElement("CurrentJobType", jobId)) != null )
				{
					if(jobType.equals("1"))
					{
						DebugOutput.println( "CurrentJobType: " + jobType, 5);
	
						pairs.put("CancelJob", jobId);
					}
				}
			}
		}
		else if (m_request.getParameter("Continue.x") != null)
		{
			pairs.put("Continue", "1");
		}
		
		// With no command queued, result stays true and the page is simply reloaded.
		if(!pairs.isEmpty())
		{
			result = m_langAttribute.setMultipleElements(pairs);
			// On failure doRequest skips setForwardPath, so the error path built here is kept.
			if(result == false)
				processError(m_langAttribute);
		}
		
		return result;
	}
	
	/**
	 * Builds the error page path from the last error of the device attribute.
	 * 
	 * @param langAttribute the attribute that wasn't updated
	 */
	private void processError(Attribute langAttribute)
	{
		m_forwardPath.delete(0, m_forwardPath.capacity() );
		// The attribute's last error becomes the message; without one, res_err_unknown is used.
		// The device address is appended in both cases.
		String errorString = langAttribute.getLastError();
		
		if(errorString == null)
		{
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_unknown");
			
			m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
		}
		else
		{
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append(errorString);
			m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
		}
	}
} // end class ProcessCPButtonPressRequest
