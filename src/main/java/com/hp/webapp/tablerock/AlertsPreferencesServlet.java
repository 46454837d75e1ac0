package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Servlet that hands alerts-preferences requests to a ProcessAlerts dispatchee.
 */
public class AlertsPreferencesServlet extends DispatcheeServlet {
	
	/**
	 * AlertsPreferencesServlet
	 * 
	 * Default constructor.
	 *  
	 */
	public AlertsPreferencesServlet() {
	
		super();
	
	}

	/**
	 * init
	 * 
	 * The servlet container calls this method to initilize the servlet. This method is called
	 * before the servlet can service its first request.
	 * 
	 * @throws ServletException
	 */
	public void init() throws ServletException {
		super.init();
	} // init()

	/**
	 * getDispatchee
	 * 
	 * Return a new instance of the AlertsPreferences dispatchee servant.
	 * 
	 * @return Dispatchee
	 */
	public Dispatchee getDispatchee() {
		// This traces every dispatchee request at debug level 1.
		DebugOutput.println("AlertsPreferencesServlet:", 1);
		// A fresh ProcessAlerts is returned on each call, so instances are not shared.
		return new ProcessAlerts();
	} // getDispatchee()
	
   
} // AlertsPreferencesServlet
