/*
 * Servlet whose DispatcheeServlet base takes its handler from getDispatchee, which creates a new
 * ProcessDeviceRequest on every call.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DeviceServlet extends DispatcheeServlet {
	public void init() throws ServletException {
        super.init();
    }

    public Dispatchee getDispatchee() {
        return new ProcessDeviceRequest();
    }
}
