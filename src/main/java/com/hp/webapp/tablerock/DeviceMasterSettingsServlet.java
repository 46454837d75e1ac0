/*
 * Servlet whose dispatch work is done by a new ProcessDeviceMasterSettings object, created on each
 * getDispatchee call; init just runs the inherited setup.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DeviceMasterSettingsServlet extends DispatcheeServlet
{
    public void init() throws ServletException
    {
        super.init();
    }

    public Dispatchee getDispatchee()
    {
        return new ProcessDeviceMasterSettings();
    }
}
