/*
 * Hands the dispatch framework a ProcessSNMPv3Settings handler built with the inherited
 * m_theContext field; init adds nothing beyond the superclass setup.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class SNMPv3SettingsServlet extends DispatcheeServlet {
	public void init() throws ServletException
	{
		super.init();
	}
	public Dispatchee getDispatchee()
	{
		// A new handler is built on every call, taking whatever m_theContext holds at that moment.
		return new ProcessSNMPv3Settings(m_theContext);
	}
}
