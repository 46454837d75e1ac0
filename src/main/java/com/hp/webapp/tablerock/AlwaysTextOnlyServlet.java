/*
 * Servlet that returns a new ProcessAlwaysTextOnlyRequest as the dispatchee on each getDispatchee
 * call; its init only defers to DispatcheeServlet.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class AlwaysTextOnlyServlet extends DispatcheeServlet {

	public void init() throws ServletException
	{
		super.init();
	}

	/**
	 * Creates the dispatchee that handles the request.
	 *
	 * @see com.hp.webapp.tablerock.dispatch.DispatcheeServlet#getDispatchee()
	 */
	public Dispatchee getDispatchee() {
		return new ProcessAlwaysTextOnlyRequest();
	}
}
