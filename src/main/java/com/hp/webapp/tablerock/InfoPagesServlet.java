package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Each dispatched request is handled by a ProcessInfoPagesRequest.
 */
public class InfoPagesServlet extends DispatcheeServlet {

    /**
     *    Override the servlet give subclass a chance to do its own thing.
     **/
    public void init() throws ServletException{

        super.init();

    }

    /**
     *    Return a Dispatchee. This method is called whenever this
     *    servlet dispatches the task to a new instance of
     *    Dispatchee. Typically, the servlet will create a new
     *    Dispatchee of a particular
     *    type, and then pass the request to this new entity.
     **/
    public Dispatchee getDispatchee(){

           // A new instance is returned on every call, so dispatches share no handler state.
           return new ProcessInfoPagesRequest();

        }
}
