/*
 * Asks UtilityProxy for a device's connection type, passing the request, method and simulator flag
 * taken from parms. When parms holds a ThisDevice entry, the result is stored on that device
 * before being returned.
 */
package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.UtilityProxy;

import java.util.Map;

public class ConnectionType implements IDevKitConstants {

        public ConnectionType() {
    	  ;
        }

	public String getConnectionTypeFromAddress( String address, int port, Map parms )
	{

		String connectionType = "";

		UtilityProxy dp = new UtilityProxy();

		// parms must be non-null, and the casts throw ClassCastException if these entries hold
		// values of other types.
		connectionType = dp.getConnectionType( address, port, (String)parms.get("connectionRequest"), (String)parms.get("requestMethod"), (Boolean)parms.get("trySimulator") );

		Device thisDevice = (Device)parms.get("ThisDevice");

		if(thisDevice != null) {

			thisDevice.setConnectionType(connectionType);
			}

		return connectionType;
	}
}
