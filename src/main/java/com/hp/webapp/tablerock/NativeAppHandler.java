/*
 * Abstract base for handlers that receive element change events; it brings in the shared constant
 * interfaces and leaves elementChange to subclasses.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public abstract
class NativeAppHandler 
	implements IAlertsConstants,
			   INotificationsConstants,
			   IDevKitConstants,
			   ElementChangeListener {

	//-----------------------------------
	public abstract void
	elementChange(ElementChangeEvent e);

}
