package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * AdministrativeSettingsServlet
 *
 */
public class AdministrativeSettingsServlet extends DispatcheeServlet {

	/**
	 * AdministrativeSettingsServlet
	 * 
	 * Default constructor.
	 *  
	 */
	public AdministrativeSettingsServlet() {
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
		// Initialization is left entirely to DispatcheeServlet.
		super.init();
	} // init()

	/**
	 * getDispatchee
	 * 
	 * Return a new instance of the AdministrativeSettings dispatchee servant.
	 * 
	 * @return Dispatchee
	 */
	public Dispatchee getDispatchee() {
		// A new dispatchee is created on every call, so no request state is shared between calls.
		return new ProcessAdministrativeSettingsRequest();
	} // getDispatchee()

} // AdministrativeSettingsServlet
