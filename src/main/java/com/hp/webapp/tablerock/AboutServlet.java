package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * AboutServlet
 *
 * Dispatchee servlet whose requests are handled by ProcessAboutRequest.
 */
public class AboutServlet extends DispatcheeServlet
{    							    					 
	/**
	* @see javax.servlet.Servlet#init()      	 
	*/
  	public void init() throws ServletException{			
    	super.init();
	}

	/**
	 * Each call creates a new ProcessAboutRequest, so no handler state is shared between calls.
	 */
	public Dispatchee getDispatchee(){
		return new ProcessAboutRequest();
	}
}
