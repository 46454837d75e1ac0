package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/*
*  Handle requests for InstantSupport.jsp page
*/
public class InstantSupportServlet
    extends DispatcheeServlet {
    /**
     * @see javax.servlet.GenericServlet#init()
     */
    public void init()
        throws ServletException {
        super.init();
    }

    /*
     *  Creates the Dispatchee object.
     */
    public Dispatchee getDispatchee() {
        // Returns a fresh ProcessInstantSupportRequest on every call rather than one shared
        // instance.
        return (new ProcessInstantSupportRequest());
    }
}
