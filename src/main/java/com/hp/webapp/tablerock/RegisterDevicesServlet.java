package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.IConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that asks the RegisterDevices handler of every registered client
 * to set the alert bits of its devices.
 */

public class RegisterDevicesServlet extends HttpServlet implements IConstants
{
/***********************************/
	protected ServletContext m_theContext;
/***********************************/
public void init() throws ServletException
	{
		m_theContext		= getServletContext();
	}
/***********************************/
/*-----------------------------------------------------------------------------------
 * overrides the HttpServlet.doGet method.
 *
 * Gets the different clients registered within this webApp. It iterates through the
 * client map indexed by client name and obtains each client object. Then it obtains
 * the register devices handler and uses it to initialize the alerts.
 *
 *-----------------------------------------------------------------------------------*/
public void doGet(HttpServletRequest req, HttpServletResponse res)
	{
		String				name			= null;
		// The context attribute "deviceManagerContainer" maps client names to Client objects. It
		// must be set before any GET, or keySet throws.
		Map					hmDeviceMgrs	= (Map)m_theContext.getAttribute("deviceManagerContainer");
		Set					ks				= hmDeviceMgrs.keySet();
		Iterator			ksi				= ks.iterator();
		Client				oClient			= null;
		RegisterDevices		oRegDevHandler	= null;

		while(ksi.hasNext())
		{
			name			= (String)ksi.next();
			oClient			= (Client)hmDeviceMgrs.get(name);
			// Every client must hold a "RegisterDevices" element. An exception for one client ends
			// the loop, so later clients are not initialised. No response body is written.
			oRegDevHandler	= (RegisterDevices)oClient.getElement("RegisterDevices");
			oRegDevHandler.initializeAlerts();
		}
	}
}
