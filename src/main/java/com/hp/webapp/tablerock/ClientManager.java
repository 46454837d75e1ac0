package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ContextWrapper;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationData;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The ClientManager servlet controls the creation of the Client object associated
 * with the client browser.  It stores the Client object in the session and creates
 * ie, obtains and stores a ClientDevice on a per device basis in response to client
 * requests.
 * The ClientManager retrieves the persisted singleton JSDK Manager object (called
 * JDManager and can obtain the JSDK Device object from the Manager as needed).
 * Side/unintended affect: After server reboot the clients don't have to reload their
 * initial pages to get back up and running with respect to getting their associated Client
 * objects and JDevice objects - the server goes out and proactively gets the Manager and 
 * JSDK Device objects, creates the Client object and sets up all their variables according.
 * 
 * Client timeout and cleanup are handled by the ClientScrubber.
 *
 */
public class ClientManager extends Manager {

	// These members are initialized with each call to doRequest.
	private HttpServletRequest  m_request;
	private HttpServletResponse m_response;
	private String              m_queryString;
	private ServletContext		m_servletContext;
	private HttpSession         m_session;
	private String 				m_docPath;
	private String              m_defFile;
	private String              m_clientAddress;
	private Map                 m_substitutions;
	private Client		        m_client;
	private StatusClientMonitor m_statusClientMonitor;
	private StatusClientServer  m_statusClientServer;
	private ClientScrubber      m_clientScrubber = null;

	private String defaultClientAddress = "127.0.0.1";
	// Collection of all clients, keyed by address
	protected Map m_allClients = null; 
	protected Set m_clientParams = null;
	
	/**
	 * constructor.
	 */
	public ClientManager( ContextWrapper context ) {

		super(context.getContext());
		DebugOutput.println("ClientManager constructor >", 3); 
		m_servletContext = context.getContext();

		// set it in the persistence manager too so that we'll have the servlet context
		PersistenceManager.SetPath(m_servletContext.getRealPath("/"));
		new ToolboxUtilities();
		
		// call handshake method here to check if we have a ToolboxManager to connect to
		StringBuffer serverXMLPath = new StringBuffer(PersistenceManager.GetAppPath());
		serverXMLPath.append("server.xml");
		String filePath = serverXMLPath.toString();
		
		StringBuffer findTBMgrStyleSheetPath = new StringBuffer(PersistenceManager.GetAppPath());
		findTBMgrStyleSheetPath.append("findToolboxManager.xsl");
		String styleSheetPath = findTBMgrStyleSheetPath.toString();
		ToolboxUtilities.setToolboxManagerConnected(styleSheetPath, m_servletContext);
		
		// instantiate Status Client Monitor here as we need an active listener
		m_statusClientMonitor =  (StatusClientMonitor)m_servletContext.getAttribute( "StatClientMonitor" );
		
		if( null == m_statusClientMonitor )
		{
			// NOTE: StatusClientServer MUST be started BEFORE StatusClientMonitor
			// since StatusClientMonitor's runThread looks in the ServletContext (sc) for the
			// StatusClientServer object on startup.  StatusClientServer must be listening
			// BEFORE the StatusClientMonitor thread looks for own handshake data else no status client
			// found.
			m_statusClientServer = new StatusClientServer(m_servletContext);
		
			// next, start the status client monitor to get the last 4 bytes - the status client port number
			m_statusClientMonitor = new StatusClientMonitor(m_statusClientServer, m_servletContext);
			//build enumerator linkage to StatusClient - singleton
			EnumerationData enumerationData = new EnumerationData(m_servletContext);
			m_servletContext.setAttribute( "enumerationDataObject", enumerationData );
			
			// instantiate native application launcher
			NativeAppLauncher nativeAppLauncher = new NativeAppLauncher(m_servletContext);
		}
		
		
		m_allClients = (Map)m_servletContext.getAttribute("deviceManagerContainer");
		if (null != m_servletContext)
		{
		   initClientManager(m_servletContext);
		}
		else
		{
		   m_clientParams = new HashSet();
		}
		
		m_clientScrubber = new ClientScrubber( m_allClients );
		m_clientScrubber.start();

		// the devices the clients share
		new DeviceScrubber( DeviceEnumerator.getDevContainer(m_servletContext) ).start();
		
		
		// Bind ClientManager to the servlet context.
		m_servletContext.setAttribute("ClientMgrObject", this);
		
		String isStatusClient = Preferences.getValue( "HOOKED_TO_STATUSCLIENT" );
		if ( null != isStatusClient && isStatusClient.equalsIgnoreCase( "false" ) )
		{
			if( null == m_statusClientServer )
			{
				m_statusClientServer = new StatusClientServer(m_servletContext);
			}
			
			String statusClientTxtEnum = m_statusClientServer.createStatusClientTxtEnum();
		
			m_statusClientServer.sendDataToMonitor( statusClientTxtEnum );

		}
		// Don't do this if managed by toolbox manager.
		else if( !ToolboxUtilities.getIsToolboxManagerConnected(m_servletContext) )
		{
			m_statusClientServer.setIsListeningOnPort( true );
			DebugOutput.println( "ClientManager: called StatusClientServer.setIsListeningOnPort( true )", 1 );	
		}

		DebugOutput.println("ClientManager constructor <", 3); 
	}


	/**
	 * main method for handling servlet requests.
	 * @param req HttpServletRequest
	 * @param resp HttpServletResponse
	 */
	public synchronized void
	doRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		initRequestParams(req, resp);
		DebugOutput.println("DispatchServlet: forwardPath = " + m_forwardPath, 3); 

		String pStartStatClient;

		pStartStatClient = Preferences.getValue( "HOOKED_TO_STATUSCLIENT" );
		
		boolean startStatClient;
		// unset, it counts as true, as in the constructor
		if( null == pStartStatClient || pStartStatClient.equalsIgnoreCase("true") )
		{
			startStatClient = true;
		}
		else
		{
			startStatClient = false;
		}

		
		if( m_request.getParameter("clientMgr").equalsIgnoreCase("getClient") )
		{
			m_client = null;

			if( startStatClient )
			{
			   m_client = getClient( m_clientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions );
			}
			else
			{
			   m_client = getClient( defaultClientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions );
			}
			
			if ( null != m_client )
			{
			   m_request.setAttribute("clientAddress", m_clientAddress);
			}
			else
			{
			   m_request.setAttribute("clientAddress", null);
			}
			m_session.setAttribute("DeviceManager", m_client);
		}
		else
		{
			throw new NullPointerException("**** Code should not reach here ****");
		}
	}
	


	private void initRequestParams(HttpServletRequest req, HttpServletResponse resp) {
		
		// usual stuff
		m_request = req;
		m_response = resp;
		m_session = req.getSession();
		
		// Set client address. If client address is not provided use remote address
		m_clientAddress = req.getParameter("clientAddress");
		// Set substitution map
		m_substitutions = (Map) req.getAttribute("Substitutions");

		if (null == m_clientAddress) {
			m_clientAddress = req.getRemoteAddr();
		}

		if (null == m_clientAddress) { throw new NullPointerException("client address does not exist."); }
		
		m_statusClientMonitor.setBaseServerURI(req.getContextPath());

	}


	private void initCMParams() {

		m_docPath = (String) m_servletContext.getAttribute("DocumentPath");
		m_defFile = (String) m_servletContext.getAttribute("DefinitionFile");
	}



	/**
	 * Get the JSDK Client.
	 */
	public synchronized Client
	getClient(String clientAddr)
	{
		// use params from persistent storage
		return getClient(clientAddr, m_docPath, m_defFile, m_servletContext, m_substitutions);
	}
	
	/**
	 * Get the JSDK Client.
	 */
	public synchronized Client
	getClient(String clientAddr, String docPath, String defFile, ServletContext servletContext, Map substitutions)
	{
		if (null == clientAddr || 0 == clientAddr.trim().length()) {
			DebugOutput.println("Client Address is null",1);
			return null;
		}
		
		if ( null != m_allClients && false == m_allClients.isEmpty() )
		{
			if ((true == m_allClients.containsKey(clientAddr)) ) 
			{
				return (Client) m_allClients.get(clientAddr);
			}
		}
		
		Client newClient = createClient(clientAddr, docPath, defFile, servletContext, substitutions);
		
		if (null != newClient)
		{
			//TODO: What if client already exists here and con fails?? History or something must have been lost.
			storeClientParams(clientAddr, docPath, defFile,substitutions);
		}
		return newClient;
	}

	/**
	 * Initialize ClientManager with data restored from persistence
	 * 
	 * @param servletContext
	 */
	protected void initClientManager(ServletContext servletContext)
	{
		Client client = null;
		
		// we first have to restore all the important info from persistent storage !!!
		initCMParams();
		restoreClientParams();
		
		if (null != m_clientParams)
		{
			   Iterator iter = m_clientParams.iterator();
			   while( iter.hasNext() )
			   {
				   ClientParams param = (ClientParams)iter.next();
				   
				   // add to map.
				   client = createClient(param.clientAddress, param.docPath, param.defFile, servletContext, param.substitutions);
				   
				   // remove from persistence if we can't get client
				   if (null == client )
				   {
					   removeClientParam(param);
				   }
			   }	
		}
		else
		   m_clientParams = new HashSet();
	}

	
	
	/**
	 * Save clientParams in persistence Manager
	 * 
	 * @param clientAddress
	 */
	protected void storeClientParams(String clientAddress, String docPath, String defFile, Map substitutions)
	{
		
		ClientParams params = new ClientParams(clientAddress, docPath, defFile, substitutions);
		m_clientParams.add(params);
		PersistenceManager.SaveObject("clientMgrPersistenceMgrKey",m_clientParams);
        
	}
	
	/**
	 * Remove client params stored in persistence Manager
	 * 
	 * @param clientAddress
	 */
	public void removeClientFromPersistence(String clientAddress)
	{
		ClientParams params = new ClientParams(clientAddress, m_docPath, m_defFile, m_substitutions);
		removeClientParam(params);
	}
	
	
	public void removeClientParam( ClientParams params )
	{
	   
	   if ( null != params )
	   {
		  m_clientParams.remove( params );
		  PersistenceManager.SaveObject("clientMgrPersistenceMgrKey", m_clientParams);
	   }
	}
	
	/**
	 * 
	 * Get the clientParams in persistence Manager
	 */
	protected void restoreClientParams()
	{
		m_clientParams = (HashSet)PersistenceManager.GetObject("clientMgrPersistenceMgrKey");
        
	}
	
	private Client createClient(String clientAddress, String docPath, String defFile, ServletContext servletContext, Map substitutions)
	{
		if (null == clientAddress || 0 == clientAddress.trim().length()) {
			DebugOutput.println("Client Address is null",1);
			return null;
		}

		Client newClient = new Client(clientAddress, docPath, defFile, servletContext, substitutions);

		if ( null != newClient )
		{
			Boolean isStatusClient = (Boolean) m_statusClientMonitor.getStatusClientData(clientAddress, "-SupportsStatusAlerts" );
			  
			// use persisted value if not found in first place. This may be true through a re-boot
			if( null == isStatusClient )
			{
				StringBuffer lookupKey = new StringBuffer();
				lookupKey.append(clientAddress);
				lookupKey.append("-SupportsStatusAlerts");
   			   
				isStatusClient = (Boolean) PersistenceManager.GetObject(lookupKey.toString());		   
			}

			// force our status client parameters back into the Client object
			if( null != isStatusClient )
			{
				newClient.putInContainer( "scSupportsStatusAlerts", isStatusClient );
			}
			else
			{
				newClient.putInContainer( "scSupportsStatusAlerts", Boolean.TRUE );
			}
			
			m_allClients.put(clientAddress, newClient);
			
		}
		else
		{
			DebugOutput.println("Client creation failed",1);
			return null;
		}
		return newClient;
	}
	
	public void createClient( String clientAddress )
	{
	   if ( null == clientAddress )
	   {
	       return;
	   }
	   
	   if ( m_allClients.containsKey(clientAddress) )
	   {
		       return;
	   }
	   
	   createClient(clientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions); 
	}
	
	public DeviceEnumerator getDeviceManager(String clientAddress) {

		DeviceEnumerator deviceManager;
		// If the deviceManager container doesn't have the device then it has not been browsed to.
		if(null == (deviceManager = (DeviceEnumerator) m_allClients.get(clientAddress)))
		{
			deviceManager = getClient(clientAddress, m_docPath, m_defFile, m_servletContext, null);	
		}
		return deviceManager;
	}
}
