package com.hp.webapp.tablerock;

public class ClientMonitor implements IClientAlertsListener {

	// This is when an alert has been triggered.
	public void newAlert( AlertInfo ai, String sClientAddress )
	{
		System.out.println( "Got a new alert" );
	}

	// This is the alert notification that the alert is no longer valid.
	public void clearedAlert( AlertInfo ai )
	{
		System.out.println( "Alert cleared" );
	}

	// This is called when the spooler has become empty.  The client address is used
	// to identify what Client object called this method.
	public boolean isSpoolerEmpty( String sClientAddress )
	{
		return true;
	}

}
