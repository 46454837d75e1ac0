/*
 * Plugs ProcessOrderSuppliesRequest into the dispatching servlet base; init adds nothing beyond
 * the superclass setup.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public
class OrderSuppliesServlet 
	extends DispatcheeServlet {

    /**
     * Do the initialization.
     */
    public void init() throws ServletException {
        
        // call super
        super.init();
    }

	public Dispatchee
	getDispatchee() {
		// A new instance is returned on every call.
		return new ProcessOrderSuppliesRequest();
	}
}
