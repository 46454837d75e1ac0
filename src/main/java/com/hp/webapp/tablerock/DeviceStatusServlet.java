/*
 * Ties the dispatch servlet base to device status work: each getDispatchee call returns a new
 * ProcessDeviceStatusRequest.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DeviceStatusServlet extends DispatcheeServlet {
	public void init () throws ServletException {
		super.init();
	}
	
	public Dispatchee getDispatchee() {
		return new ProcessDeviceStatusRequest();
	}
}
