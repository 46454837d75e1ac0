package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A dispatchee class that stores whether a device's pages are always shown as text only for the
 * browser's host (PersistenceManager "alwaysTextOnly", "true" or "false", by device address and
 * remote address, as DeviceSelectTag reads it): textOnly=true turns it on, its absence off. Posted
 * to /controller/alwaysTextOnly/<address>/?alwaysTextOnly=<address>; the browser then goes to the
 * home page, whose device links follow the choice.
 */
public class ProcessAlwaysTextOnlyRequest extends ComboDispatchee implements IToolBoxConstants
{
	public void doRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, EnumerationException
	{
		m_device = getDevice(request.getParameter("alwaysTextOnly"));

		String textOnly = "true".equals(request.getParameter("textOnly")) ? "true" : "false";
		PersistenceManager.SaveObject("alwaysTextOnly", textOnly, (String)m_device.getElement("address"), request.getRemoteAddr());
	}
}
