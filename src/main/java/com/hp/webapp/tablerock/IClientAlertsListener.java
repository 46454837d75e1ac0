package com.hp.webapp.tablerock;

/**
 * What a client is told of the alerts of its devices (DeviceAlertsHandler).
 */
public interface IClientAlertsListener {

	/**
	 * An alert the client's preferences let through has appeared on a device.
	 */
	public void newAlert(AlertInfo ai, String sClientAddress);

	/**
	 * An alert the client was told of is gone (or the client's preferences no longer want it).
	 */
	public void clearedAlert(AlertInfo ai);

	public boolean isSpoolerEmpty(String sClientAddress);
}
