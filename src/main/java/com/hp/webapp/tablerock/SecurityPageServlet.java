package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Handles request from a client for the device SECURITY config page.
 *
 */
public class SecurityPageServlet extends DispatcheeServlet
{

	public void init() throws ServletException
	{
		super.init();
	}

	/**
	 * Creates our dispatchee object.
	 *
	 */
	public Dispatchee getDispatchee()
	{
		// Each call builds a new handler; this servlet keeps no handler of its own.
		return new ProcessSecurityRequest();
	}
}
