/*
 * Handles the about request by checking that the about resource exists locally and, when it does
 * not, redirecting the forward path to the error page with the missing path attached.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public
class ProcessAboutRequest	
	extends ComboDispatchee
	implements IToolBoxConstants {

	//------------------------------------------------
	public void
	doRequest(HttpServletRequest request, HttpServletResponse response) {
		determineAboutInfo(request, response);
    }

	//------------------------------------------------
	public void
	determineAboutInfo(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer	aboutFilePath = new StringBuffer(getResourceURI(true, true, false, false));
		if(!doesResourceExistLocally(aboutFilePath, request.getSession().getServletContext()) ) {
			// delete clamps an end past the length, so passing capacity empties the whole buffer.
			m_forwardPath.delete(0,m_forwardPath.capacity());
			m_forwardPath.append("/ErrorPage.jsp?param=nouse" 
												 +"&"+"message"+"="+"res_err_file_not_found");
			m_request.setAttribute("additionalInfo", aboutFilePath);
		}
	}
}
