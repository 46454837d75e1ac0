/*
 * Servlet whose getDispatchee creates a new ProcessSpecialPagesRequest on each call;
 * initialization is left to DispatcheeServlet.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Servlet whose dispatchee processes special-page requests.
 */
public class SpecialPagesServlet extends DispatcheeServlet
{
	public void init() throws ServletException {
		super.init();
	}
	
	public Dispatchee getDispatchee() {
		return new ProcessSpecialPagesRequest();
	}
	
}
