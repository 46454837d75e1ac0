package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 DispatcheeServlet that hands its requests to a RetrieveDevices instance.
 */
public class RetrieveDevicesServlet extends DispatcheeServlet
{
	public void init() throws ServletException
	{
		super.init();
	}

	public Dispatchee getDispatchee()
	{
		// Each call creates a new RetrieveDevices, so no instance is reused across calls.
		return new RetrieveDevices();
	}
}
