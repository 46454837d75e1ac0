package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * ServerStatusServlet hands server status requests to a
 * {@link com.hp.webapp.tablerock.ProcessServerStatusRequest ProcessServerStatusRequest} dispatchee.
 *
 */
public class ServerStatusServlet extends DispatcheeServlet
{
	public void init() throws ServletException
	{
		super.init();
	}
		
	public Dispatchee getDispatchee()
	{
		// Each call returns a new dispatchee, so no state is shared between calls through it.
		return new ProcessServerStatusRequest();
	}
}
