/*
 * Servlet for device settings; getDispatchee hands the DispatcheeServlet base a new
 * ProcessDeviceSettingsRequest on every call.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DeviceSettingsServlet extends DispatcheeServlet {
	public void init() throws ServletException {
        super.init();
    }

    public Dispatchee getDispatchee() {
        return new ProcessDeviceSettingsRequest();
    }
}
