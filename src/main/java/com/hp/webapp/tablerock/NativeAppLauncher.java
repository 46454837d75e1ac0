package com.hp.webapp.tablerock;

import javax.servlet.ServletContext;

/**
 * Launcher of the native applications that work with the web application. The status client is
 * started outside the web application (README, stubs/start-devices.sh), so there is nothing to
 * launch; the launcher stores itself on the context as "NativeAppLauncher".
 */
public class NativeAppLauncher {

	public NativeAppLauncher(ServletContext context) {

		context.setAttribute("NativeAppLauncher", this);
	}
}
