/*
 * Chooses which alerts page to show from two request parameters. alSummary=display, matched
 * exactly, runs the summary check. Otherwise alDlgTester=display, in any case, runs the
 * preferences check. Each check resolves a resource URI and writes an error page path when it is
 * missing locally.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class determines the type of Alert Jsp to ask 
 * the user to display.
 *
 */
public class ProcessAlerts extends ComboDispatchee
{
	public void doRequest(HttpServletRequest request, HttpServletResponse response)
	{
		String alSummaryStr, alDlgTester;
		
		// Clearing first means that when neither parameter asks for a display, the forward path
		// ends up empty.
		m_forwardPath.delete(0, m_forwardPath.capacity() );
		// the pages list the devices of the session's client, also in a new session
		getDeviceManager();
		
		alSummaryStr = request.getParameter( "alSummary" );
		alDlgTester = request.getParameter( "alDlgTester" );
		// alSummary wins when both parameters are sent; alDlgTester is then ignored even if it
		// says display.
		if (alSummaryStr != null)
		{
			if(alSummaryStr.equals("display"))
			{
				determineAlertsSummary(request, response);
			}
		}
		else if (alDlgTester != null)
		{
			if(alDlgTester.equalsIgnoreCase("display"))
			{
				determineAlertsPrefs(request, response);
			}
		}
	}

	public void determineAlertsSummary(HttpServletRequest request, HttpServletResponse response)
	{
		// The four-argument getResourceURI overload is used here, while the preferences check uses
		// the three-argument one.
		String resURI = getResourceURI(true, true, false, false);
		StringBuffer filePath = new StringBuffer(resURI);

		// On success the forward path is left as the base class set it.
		if(!doesResourceExistLocally(filePath, request.getSession().getServletContext()))
		{
			m_forwardPath.delete( 0, m_forwardPath.capacity() );
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", filePath);
		}
	}

	public void determineAlertsPrefs(HttpServletRequest request, HttpServletResponse response)
	{
		String resURI = getResourceURI(true, false, false);
		StringBuffer filePath = new StringBuffer(resURI);

		if(!doesResourceExistLocally(filePath, request.getSession().getServletContext()))
		{
			m_forwardPath.delete( 0, m_forwardPath.capacity() );
			m_forwardPath.append("/ErrorPage.jsp?param=nouse");		//nouse = throw away
			m_forwardPath.append("&").append("message").append("=").append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", filePath);
		}
		else
		{
			// Appended to the path as it stands after getResourceURI, without clearing it first.
			m_forwardPath.append("&alSelect=alDialogTester");

			DebugOutput.println( m_forwardPath.toString(), 1);
		}

	}
}
