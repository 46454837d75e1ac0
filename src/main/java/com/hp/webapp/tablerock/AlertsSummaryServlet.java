package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * AlertsSummaryServlet hands alerts summary requests to a
 * {@link ProcessAlerts} dispatchee.
 */

public class AlertsSummaryServlet extends DispatcheeServlet {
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
		// Each call returns a new ProcessAlerts, so no dispatchee instance is shared between
		// calls.
		return new ProcessAlerts();
	}
}
