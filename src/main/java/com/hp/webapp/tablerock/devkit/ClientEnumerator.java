package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks a device for its identity.
 */
public class ClientEnumerator implements IDevKitConstants {

	/**
	 * Reads the "model=" line of the device's /hp/device/identity.txt, on the port of preference
	 * DevicePort. Only devices reached over the network are asked.
	 *
	 * @return the model, or null if it cannot be had
	 */
	public static String getModelFromDevice(String connectionType, String address) {

		if (null == connectionType || !connectionType.startsWith("Network")) {
			return null;
		}
		try {
			URL url = new URL("http", address, Integer.parseInt(Preferences.getValue("DevicePort")), "/hp/device/identity.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			try {
				String line;
				while (null != (line = in.readLine())) {
					if (line.startsWith("model=")) {
						return line.substring(6).trim();
					}
				}
			}
			finally {
				in.close();
			}
		}
		catch (Exception e) {
			DebugOutput.println("ClientEnumerator: getModelFromDevice(" + address + "): " + e, 1);
		}
		return null;
	}
}
