package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Handles requests that change the status of the server.
*/
public class ProcessServerStatusRequest extends ComboDispatchee implements IToolBoxConstants
{
    /**
    * Shuts the server down when the serverstatus parameter is "shutdown".
    *
    * @param request - Contains all relevant information of the servlet request
    * @param response - Contains the serlvet response
    * @returns no return value
    *
    */
    public void doRequest( HttpServletRequest request,  HttpServletResponse response )
    {
        String serverstatus   = request.getParameter("serverstatus"); 
        if (serverstatus != null && 0 == serverstatus.compareTo("shutdown"))
        {
            System.exit(0);
        }
    }
}
