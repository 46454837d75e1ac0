package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Dispatchee that retrieves the devices of the current client and adds the
 * results to the forward path.
 */
public class RetrieveDevices extends ComboDispatchee implements IToolBoxConstants 
{

	private ServletContext m_servletContext;

	private String m_remoteHost = null;
	private HttpSession m_sessionContext = null;

/*******Constructor***********************************/
public RetrieveDevices()
	{
		m_servletContext		= null;
	}

/*****************************
 * This overrides the parent's doRequest method.  It stores the session
 * and the remote host, and then calls the retrieveAndStoreDevices(...) method.
 @param request HttpServletRequest The parent's request object
 @param response HttpServletResponse The object to give a response to the user.
 @exception ServletException Standard Servlet exceptions.
 @exception IOException Standard IO exceptions
 @exception EnumerationException Exceptions from the DeviceEnumerator interface
***************************/
public void doRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException, EnumerationException
	{
		// These fields must be set before retrieveAndStoreDevices runs, because it passes
		// m_remoteHost on to clientMgr.
		m_servletContext =request.getSession().getServletContext();
		m_sessionContext =request.getSession();
		m_remoteHost = request.getRemoteHost();
		retrieveAndStoreDevices(request, response);
	}

/*****************************
 * This method retrieves the devices from the back end.  If it can't find the device manager
 * in the session, it asks the clientMgr servlet to provide a client.
 @param request HttpServletRequest	The parent's request object
 @param response HttpServletResponse
 @exception ServletException Standard Servlet exceptions.
 @exception IOException Standard IO exceptions
 @exception EnumerationException Exceptions from the DeviceEnumerator interface
***************************/
public void retrieveAndStoreDevices(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException, EnumerationException
	{
		String clientAddress					= null;
		DeviceEnumerator deviceManager			= (DeviceEnumerator)request.getSession().getAttribute("DeviceManager");
		// check if we have a client that contains the device manager
		// if we don't, ask the clientMgr to create one
		if (deviceManager==null)
			{
				try
					{
						// The remote host goes to the included clientMgr through the request
						// attribute "clientAddress".
						request.setAttribute("clientAddress",m_remoteHost );
						// Get the clientMgr and ask it for a client
						RequestDispatcher rd=request.getRequestDispatcher("controller/clientMgr/servlet.controller?clientMgr=getClient");
						// include, unlike forward, returns here. Its failures are only logged and
						// processing continues.
						rd.include(request, response);
					}
				catch (ServletException se)
					{
						LogFile.msg("RetrieveDevices retrieveAndStoreDevices(): ServletException: "+se.toString());
					}
				catch (IOException ie)
					{
						LogFile.msg("RetrieveDevices retrieveAndStoreDevices(): IOException: "+ie.toString());
					}
				// The Client is taken from the session only when the request attribute is still
				// set after the include.
				clientAddress			= (String)request.getAttribute("clientAddress");
				if (clientAddress != null)
					{
						deviceManager = (Client)request.getSession().getAttribute("DeviceManager");
					}
		 		}

		// now that we have a device manager, get all of the devices
		Iterator it = null;
		try
			{
				it = deviceManager.Enumerate(null);
				// if there is only one device, make it the current view
				if (deviceManager.getDevCount() == 1)
					{
						activateCurrentView(getDevice((String)it.next()),"0" , "0");
					}
			}
		catch(EnumerationException ee)
			{
				LogFile.msg("RetrieveDevices: "+ee.toString());
			}
		// This flag is appended even when enumeration failed.
		m_forwardPath.append("&"). append("devicesRetrieved").append("=").append("true");
	}

/*****************************
 * Adds the device address and the layout of the given device to the forward path.
 @param gotOne Device The device to be loaded into the current view
 @param position String The position parameter that gets appended to the layout
 @param category String The category parameter that gets appended to the layout
***************************/
private void activateCurrentView(Device gotOne, String position, String category) throws ServletException, IOException
	{
		// Indicate the device address in the path
		m_forwardPath.append("&"). append("device").append("=").append( gotOne.getElement("address"));
		// if both params null then set it all to 0,0; if only category is null, use 0 for it
		if ( (position == null) && (category == null) )
			{
			    // The layout value is written as position then category, for example "&layout=2,0"
			    // for position "2" with no category.
			    m_forwardPath.append("&"). append("layout").append("=").append("0").
					append(",").append("0");
			}
		else if ( position != null )		// verify that position is not null, then find category
			{
				// A null category alone becomes 0. A null position with a non-null category
				// appends no layout.
				if (category == null)
					{
						m_forwardPath.append("&"). append("layout").append("=").append(position).
							append(",").append("0");
					}
				else			// neither position or category are null, write out the normal call
					{
						m_forwardPath.append("&"). append("layout").append("=").append(position).
							append(",").append(category);
					}
			}
	}
}
