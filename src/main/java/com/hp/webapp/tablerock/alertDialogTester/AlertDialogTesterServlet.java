package com.hp.webapp.tablerock.alertDialogTester;

import com.hp.webapp.tablerock.ProcessAlerts;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Servlet that hands requests to the alerts processor.
 */
public class AlertDialogTesterServlet extends DispatcheeServlet {

    /**
     * Calls the superclass init() method.
     */
    public void init() throws ServletException {

	    super.init();

	}

    /**
     * Creates the Alerts Dispatchee.
     *
     * @return Dispatchee that processes alerts
     */
    public Dispatchee getDispatchee() {
        DebugOutput.println("AlertDialogTesterServlet:", 1);
        return new ProcessAlerts();
    }
}
