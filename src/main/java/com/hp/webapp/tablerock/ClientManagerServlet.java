/*
 * Servlet that supplies the dispatcher with a ClientManager, reusing m_theDispatchee when set and
 * otherwise building one around the servlet context.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.ContextWrapper;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * This class is the ClientManagerServlet to all ClientDevice creations.
 */
public class ClientManagerServlet extends DispatcheeServlet {
	
	public ClientManagerServlet() {
	}

	public void init() throws ServletException {
		super.init();
	}

	public Dispatchee getDispatchee()
	{
		if ( m_theDispatchee != null ) 
			return m_theDispatchee;

		// This method does not store the result, so each call made while m_theDispatchee is null
		// runs the ClientManager constructor again, which starts scrubber threads and rebinds
		// "ClientMgrObject" in the servlet context.
		return new ClientManager( new ContextWrapper( m_theContext ) );
	}

}
