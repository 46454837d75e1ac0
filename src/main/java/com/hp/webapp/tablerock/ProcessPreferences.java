package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  *	Handles the request for the preferences pages.
  *	
  */

public class ProcessPreferences extends ComboDispatchee implements IToolBoxConstants
{
        /**
   * doRequest
   *
   *	Determines what is being done to the preferences and then determines which file 
   * 	to return as a result.
   *
   * @param request - Contains all relevant information of the servlet request
   * @param response - Contains the serlvet response
   * @returns no return value
   *
   * 
   */
    public void doRequest( HttpServletRequest request,  HttpServletResponse response )
    {
        determinePreferencesInfo(request, response);                                                
    }

    /**
   * determinePreferencesInfo
   *
   *	Checks that the requested resource exists locally and forwards to the
   *    error page if it does not.
   *
   * @param request - Contains all relevant information of the servlet request
   * @param response - Contains the serlvet response
   * @returns no return value
   *
   * 
   */
     public void determinePreferencesInfo(HttpServletRequest    request, 
                                                         HttpServletResponse   response )                                                                          
    {
        StringBuffer filePath = new StringBuffer(getResourceURI(true,false,false));
        
        if(!(this.doesResourceExistLocally(filePath,
                                                            request.getSession().getServletContext())))
        {
            m_forwardPath.delete(0,
                                       m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                                    .append("&")
                                    .append("message")
                                    .append("=")
                                    .append("res_err_file_not_found");
            m_request.setAttribute("additionalInfo",filePath);            
         
        }
        
    }
}
