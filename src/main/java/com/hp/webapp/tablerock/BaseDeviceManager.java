/*
 * Sets up device management on the servlet context and routes requests by how many devices are
 * found. The constructor builds the status client server and monitor only when no
 * StatClientMonitor is on the context yet. It then creates a DeviceManager for the local host,
 * stores it under theDevManager in a map shared on the context, enumerates once and registers
 * itself as DeviceManager. doRequest optionally re-enumerates, then fills m_forwardPath with an
 * error page, a device redirect or the selection page.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationData;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseDeviceManager extends Manager
{
	/**
	 * Assigned only on that first setup; when a monitor already exists on the context this stays
	 * null.
	 */
	protected StatusClientServer m_statusClientServer;
	protected StatusClientMonitor m_statusClientMonitor;
  protected DeviceManager      m_devMgr;
  protected Map          m_allDevMgs;
	
	public BaseDeviceManager (ServletContext servletContext)
	{
		super(servletContext);

        	// Stand up the status client server and monitor.
  	m_statusClientMonitor = (StatusClientMonitor)servletContext.getAttribute("StatClientMonitor");
  	if(m_statusClientMonitor == null)  //make sure initializaion data has not already been run
    {
       // Runs only on first setup, using the web application's root directory as the persistence
       // path.
       PersistenceManager.SetPath( servletContext.getRealPath("/") );  //set path for persistence manager

  		m_statusClientServer = new StatusClientServer(servletContext);
  		m_statusClientMonitor = new StatusClientMonitor(m_statusClientServer, servletContext);
    	
  		// Create an object for saving enumeration data.
    		servletContext.setAttribute( "enumerationDataObject", new EnumerationData(servletContext) );

    		if (!ToolboxUtilities.getIsToolboxManagerConnected(servletContext))
    		{
    			m_statusClientServer.setIsListeningOnPort(true);
    		}
    }
    try
    {
      // A null host name resolves to the loopback address, so the DeviceManager is given something
      // like 127.0.0.1.
      InetAddress mySelf = InetAddress.getByName(null);
      Map allDevKits = (Map)servletContext.getAttribute("manifest");
      String docPath = (String)servletContext.getAttribute("DocumentPath");
      m_devMgr = new DeviceManager(mySelf.getHostAddress(), docPath, servletContext);
      // "deviceManagerContainer" is made here when no one has put it on the context yet.
      m_allDevMgs = (Map)servletContext.getAttribute("deviceManagerContainer");
      if (null == m_allDevMgs)
      {
        m_allDevMgs = new Hashtable();
        servletContext.setAttribute("deviceManagerContainer", m_allDevMgs);
      }

      // We need to add this to a container on the servlet context that knows channel names to DeviceManagers.

      m_allDevMgs.put("theDevManager", m_devMgr);
      try
      {
        // An enumeration failure is ignored, so setup still registers this manager; any other
        // exception goes to the outer catch and skips that registration.
        m_devMgr.Enumerate(null);
      }
      catch (EnumerationException e)
      {
      }

    		servletContext.setAttribute( "DeviceManager", this );
    	
    } catch(Exception e){
      LogFile.msg("BaseDeviceManager: setup failed: " + e.toString());
    }
  }
  
    /**
     * Base Class -- do Request based on underlying devkit behavior
     */
    public void doRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException, EnumerationException
    {
        if (null != req.getQueryString())
        {
          String refresh = req.getParameter("refresh");
          if ((null != refresh) && (refresh.equalsIgnoreCase("true")))
          {
            try
            {
              DebugOutput.println("ReEnumerating.", 3);
              // Only a query string whose refresh parameter equals true in any case triggers this;
              // a failure is only logged, and routing below uses the device count as it stands.
              m_devMgr.ReEnumerate(null);
            }
            catch (EnumerationException e)
            {
              DebugOutput.println("Error ReEnumerating Devices.", 1);
            }
          }
        }
        if (0 == m_devMgr.getDevCount())
        {
          // Forward to no devices page
          m_forwardPath.delete(0, m_forwardPath.capacity());
          String errPage = "/ErrorPage.jsp?param=nouse" +
              "&" + "message" + "=" + "res_err_no_device" +
              "&" + "addRefreshLink" + "=" + "true";
          m_forwardPath.append(errPage);
        }
        else if (1 == m_devMgr.getDevCount())
        {
          // Enumerate just to get the name of the device.
          Iterator iter = m_devMgr.Enumerate(null);
          Device theDevice = m_devMgr.getDevice((String)iter.next());
          
          // The context path comes from m_request held by Manager, not the req argument; with
          // context /app the path becomes /app/servlet followed directly by the ServletString
          // value, with no separator added.
          String contextPath = m_request.getContextPath();
          m_forwardPath.delete(0, m_forwardPath.capacity());
          m_forwardPath.append(contextPath).append("/").append("servlet").append(theDevice.getElement("ServletString"));
          DebugOutput.println("forward path = " + m_forwardPath.toString(), 3);
  
          // Only the single-device branch sets a redirect; the other two leave m_returnType as it
          // was.
          m_returnType = returnRedirect;
        }
        else
        {
          // Forward to the device selection page
          m_forwardPath.delete(0, m_forwardPath.capacity());
          m_forwardPath.append("DeviceSelect.jsp");
        }
    }

    public DeviceEnumerator getDeviceManager(String channel)
    {
      // The channel argument is not consulted: the DeviceManager stored under theDevManager is
      // returned for any channel.
      return (DeviceManager)m_allDevMgs.get("theDevManager");
    }
}
