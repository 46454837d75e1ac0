package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A dispatchee class for a device settings page, a page of the device's product folder whose form
 * posts to /controller/deviceSettings/<address>/<page>?deviceSettings=<address>&cat=..&pos=..
 * (the page's position in the device's layout; textMap too in the text map): the form's fields
 * are written to the device's printer objects (its MapEmbeddedAttribute, the SNMP attribute whose
 * SNMPv3 context the device servlet sees to), then the browser goes back to the device page, which
 * shows the device's values.
 */
public class ProcessDeviceSettingsRequest extends ComboDispatchee implements IToolBoxConstants
{
	private String	m_queryString;
	private String	m_displayTextMapParam;

	public void doRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, EnumerationException
	{
		m_request = request;
		m_queryString = request.getQueryString();
		m_displayTextMapParam = request.getParameter("textMap");
		m_device = getDevice(request.getParameter(getDeviceParameter()));

		if (createAndProcessRequest())
		{
			setForwardPath();
		}
	}

	/**
	 * @return the parameter holding the device's address: the servlet's key
	 */
	protected String getDeviceParameter()
	{
		return "deviceSettings";
	}

	/**
	 * Writes every parameter that is not in the query string (the form's fields) to the device.
	 * @return false if the device did not take them; the forward path is then the error page
	 */
	protected boolean createAndProcessRequest()
	{
		HashMap<String, String> paramMap = new HashMap<String, String>();
		for (Enumeration iter = m_request.getParameterNames(); iter.hasMoreElements(); )
		{
			String paramName = (String)iter.nextElement();
			String paramValue = m_request.getParameter(paramName);
			if (m_queryString.indexOf(paramName + "=" + paramValue) == -1)
			{
				paramMap.put(paramName, paramValue);
			}
		}

		Attribute printerObjects = (Attribute)m_device.getElement("MapEmbeddedAttribute");
		boolean stat = printerObjects.setMultipleElements(paramMap);
		if (!stat)
		{
			processError((printerObjects.getLastError() == null) ? "res_err_unknown" : printerObjects.getLastError());
		}
		return stat;
	}

	protected void processError(String message)
	{
		m_forwardPath.append("/ErrorPage.jsp?param=nouse");
		m_forwardPath.append("&").append("message").append("=").append(message);
		m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
	}

	/**
	 * As ProcessAdministrativeSettingsRequest: to the device page at the request's category and
	 * position (the settings page is the content of a position), or to its text map.
	 */
	protected void setForwardPath()
	{
		String resourceURI = getResourceURI(true, true, true, false);
		StringBuffer filePath = new StringBuffer((String)m_device.getElement("baseProductURI")).append("/").append(resourceURI);

		if (!doesResourceExistLocally(filePath, m_request.getSession().getServletContext()))
		{
			m_request.setAttribute("additionalInfo", filePath);
			processError("res_err_file_not_found");
			return;
		}
		m_forwardPath.append(m_request.getContextPath()).append("/").append("controller");
		m_forwardPath.append("/").append("device").append("/").append(m_device.getElement("address"));
		m_forwardPath.append((m_displayTextMapParam == null) ? "/DeviceContent.jsp?param=nouse" : "/DeviceTextMap.jsp?param=nouse");
		m_forwardPath.append("&").append("device").append("=").append(m_device.getElement("address"));
		m_forwardPath.append("&").append("cat").append("=").append(m_request.getParameter("cat"));
		m_forwardPath.append("&").append("pos").append("=").append(m_request.getParameter("pos"));
		if (m_displayTextMapParam != null)
		{
			m_forwardPath.append("&").append("textMap").append("=").append(m_displayTextMapParam);
		}
		m_returnType = returnRedirect;
	}
}
