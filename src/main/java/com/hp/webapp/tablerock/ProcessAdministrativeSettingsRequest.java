/*
 * Saves a poll rate chosen on a device's administrative settings form, then redirects back to the
 * device page. doRequest calls initializeParameters first, which loads the device named by
 * adminSettingsDevice, the session's Client and the device's three allowed poll rates into fields.
 * gatherAndSetAdminPreferences then checks the submitted pollrate against those fields, so it must
 * run after initialization. Only when a rate was stored does setForwardPath build the redirect
 * from the same fields and the request. On rejection the inherited forward path is left untouched.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A dispatchee class that stores the alerts poll rate chosen in the
 * administrative settings of a device.
 */
public class ProcessAdministrativeSettingsRequest extends ComboDispatchee implements IAlertsConstants
{
	/**
	 * Set on each call by initializeParameters; every later step reads the request from here
	 * rather than from a parameter.
	 */
	private HttpServletRequest	m_request						= null;
	private HttpServletResponse	m_response						= null;
	private String		m_remoteHost					= null;
	@SuppressWarnings("unused")
	private String		m_requestHeaders;
	private String		m_queryString					= null;
	private String		m_requestURI					= null;
	private ServletContext		m_servletContext				= null;
	@SuppressWarnings("unused")
	private HttpSession			m_sessionContext				= null;

	/**
	 * Resolved from the adminSettingsDevice parameter; never null once initializeParameters
	 * returns, because a missing parameter throws first.
	 */
	private Device				m_device;
	private String				m_position;
	private String				m_category;
	private Client				m_client;

    /**
     * Raw adminSettingsDevice value, kept as the key under which the chosen poll rate is
     * persisted.
     */
    private String device;
	private String m_hostAddress;
	
	/**
	 * These three rates are read from the device as strings and are the only values pollrate may
	 * take.
	 */
	private String moreOftenPollRate;
	private String defaultPollRate;
	private String lessOftenPollRate;
	
	public void doRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException,   
        EnumerationException
	{
		// An absent adminSettingsDevice parameter raises EnumerationException here, so nothing is
		// saved and no forward path is built.
		initializeParameters(request, response);
		if (gatherAndSetAdminPreferences()) // run the cmds for updating prefs 
		{
			setForwardPath();
		}
	}
	
	/**
	 *	Sets the forward path. Points to the error page when the resource
	 *	does not exist locally, otherwise to the device content or text map page.
	 */
	private void setForwardPath()
	{
		String resourceURI = getResourceURI(true, true, true, false);
		StringBuffer filePath;

		// Example: baseProductURI "/p" and resource "a.jsp" give "/p/a.jsp", which is checked for
		// existence in the servlet context.
		filePath = new StringBuffer((String)m_device.getElement("baseProductURI")).append("/").append(resourceURI);
		if(!doesResourceExistLocally(filePath, m_request.getSession().getServletContext()))
		{
			// capacity() is at least length() and StringBuffer.delete clamps the end to the
			// length, so this empties the whole buffer.
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", filePath);
		}
		else
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
			String displayTextMapParam = m_request.getParameter("textMap" ),
				   contextPath = m_request.getContextPath();

			m_forwardPath.append(contextPath).append("/").append("controller");
			m_forwardPath.append("/").append("device").append("/").append(m_device.getElement("address"));

			// Without textMap the content page gets cat and pos exactly as requested; a missing
			// one is appended as the text "null".
			if( displayTextMapParam == null)
			{
				m_forwardPath.append("/DeviceContent.jsp?param=nouse");
				m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
				m_forwardPath.append("&").append("cat").append("=").append(m_category);
				m_forwardPath.append("&").append("pos").append("=").append(m_position);
			}
			else
			{
				m_forwardPath.append("/DeviceTextMap.jsp?param=nouse");
				m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
				// The text map page gets cat only when present, with pos defaulting to "0" when it
				// is absent.
				if(m_category != null)
				{
					if(m_position == null)
					{
						m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&").append("pos").append("=").append("0");
					}
					else
					{
						m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&").append("pos").append("=").append(m_position);
					}
				}
				// This branch is entered only when textMap was given, so the parameter is always
				// carried over here.
				if(displayTextMapParam != null)
					m_forwardPath.append("&").append("textMap").append("=").append(displayTextMapParam);
			}
			
			// Both non-error pages are sent as redirects, not forwards.
			m_returnType = returnRedirect;
			m_request.setAttribute("device", m_device.getElement("address"));
		}
	}
	
	/**
	 *	Extracts the request parameters, the client and the device poll rates.
	 *	
	 *	@throws java.io.IOException
	 */
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response)	throws java.io.IOException,
			EnumerationException
	{
		m_request = request;
		m_response = response;
		
		device = m_request.getParameter("adminSettingsDevice");
		
		m_category = m_request.getParameter("cat");
		m_position = m_request.getParameter("pos");

		if (device != null)
		{
			m_device = getDevice(device);
		}
		else
		{
			throw new EnumerationException("no adminSettingsDevice parameter");
		}
		
		// Expects the session to hold a Client under "DeviceManager".
		m_client = (Client) m_request.getSession().getAttribute("DeviceManager");
		m_hostAddress = (String) m_client.getElement("ClientName");
		
		moreOftenPollRate = (String) m_device.getElement("moreOftenPollRate");
		defaultPollRate = (String) m_device.getElement("defaultPollRate");
		lessOftenPollRate = (String) m_device.getElement("lessOftenPollRate");
	}
	
	/**
	 *	Save settings entered in Admin Settings
	 */
	private boolean gatherAndSetAdminPreferences()
	{
		boolean prefMissing = false;
		String pollRate = m_request.getParameter("pollrate");
				
		Attribute langAttribute = (Attribute) m_device.getElement("DeviceLanguageAttribute");
				
		// The submitted rate must equal one of the three device rates exactly, with case and
		// whitespace counting; anything else, or none, returns false and nothing is stored.
		if (null == pollRate || !pollRate.equals(lessOftenPollRate) &&
				!pollRate.equals(defaultPollRate) &&
				!pollRate.equals(moreOftenPollRate)) 
		{
			prefMissing = true;
		}
		else 
		{
			// The matched rate is also stored as an Integer under ":::PollRate"; a rate that is
			// not a decimal int makes the Integer constructor throw NumberFormatException before
			// anything is persisted.
			langAttribute.setElement(":::PollRate", new Integer(
					pollRate));
			// Persisted as the original string, keyed by the raw device parameter.
			PersistenceManager.SaveObject( "alertsPollRate", pollRate, device);
		}
		
		// true means a rate was stored and tells doRequest to build the redirect.
		return (!prefMissing);
	}
} // end class ProcessAdministrativeSettingsRequest
