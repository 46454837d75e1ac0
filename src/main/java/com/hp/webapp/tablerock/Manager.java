package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.Manifest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletContext;

/**
 * Manager is the default class for ToolboxTM agent.
 */
public abstract class Manager extends ComboDispatchee {
    
    // Context for this agent instance.
    ServletContext m_theContext;

    /**
     * Reads manifest.txt from the web application root. This instance is published as the
     * "theManager" context attribute only if its class name equals the first "managers" entry.
     * Manifest errors are logged and leave it unregistered.
     */
    public Manager(ServletContext theContext) {
        m_theContext = theContext;
        /*  Read Manifest  */
        new Manifest("manifest.txt", m_theContext.getRealPath("/"), (String) m_theContext.getAttribute("DocumentPath"));
        try {
            // Register this instance if it is the first manager listed in the manifest
            Manifest.ManifestElement myManager;
            myManager = (Manifest.ManifestElement)Manifest.getSection("managers").get(new Integer(0));
            String myManagerFile = this.getClass().getName();
            if(myManager.m_sValue.equals(myManagerFile)) {
                theContext.setAttribute("theManager", this);
            }
        }
        catch (Exception e) {
            DebugOutput.println("Error reading manifest: " + e.getMessage(), 4);
        }
    }

    public abstract DeviceEnumerator getDeviceManager(String theClassName);
}
