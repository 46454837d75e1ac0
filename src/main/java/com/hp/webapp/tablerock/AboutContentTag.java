/*
 * Renders the body of the About Toolbox dialog as a two-column HTML table, written straight to the
 * JSP output from doStartTag. It writes label rows built from localized strings, then fills value
 * rows from four sources in order: the manifest's "version" section, the container's server-info
 * string, the java.version system property, and the devices listed by the session's
 * DeviceEnumerator. doStartTag sets m_sf and m_preColonSpace before it calls the display helpers,
 * and those helpers read both fields, so they only work after that setup. Failures are logged and
 * swallowed, and the tag still asks for its body to be included.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Manifest;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * AboutContentTag - This is a custom JSP tag designed to create the dynamic messages contained
 * in the About Toolbox dialog box.
 */ 
public class AboutContentTag extends TagSupport implements IHWEPConstants {
	/**
	 * Localized strings taken from the "GlobalStrings" session attribute on each doStartTag; the
	 * helpers depend on it being set first.
	 */
	private StringFactory m_sf;
	private Device m_currentDevice;
	private LayoutAttribute m_synthesizerAttrib;
	private Attribute m_languageAttribute;
	private String m_layout;
	
	private Integer m_selectedCategory = null;
	private Integer m_selectedPosition = null;

	/**
	 * Either "" or " ", placed before every ":" written by this tag, including the helper rows.
	 */
	private String m_preColonSpace = null;

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() {

		// Evaluate the body of the tag once
		int nReturnValue =  EVAL_BODY_INCLUDE;

		// Get the localized string factory
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute( "GlobalStrings" );

		/* *
		 * French puts a space before the ":" that follows a label; all other
		 * languages do not.
		 */

		// Default the preColonSpace to "" - the empty string
		m_preColonSpace = "";
	    // All labels are looked up before any output is written, so a lookup failure here happens
	    // before the table starts.
	    String toolboxVersion    = m_sf.getString("res_toolbox_version_2");			  
		String tomcatVersion = m_sf.getString("res_Tomcat_server_version");
	    String jreVersion = m_sf.getString("res_Java_run_time");
	    String installedDevices = m_sf.getString("res_Installed_Devices");	    
	    m_sf.getString("res_version");

  		// The comparison ignores case, so "FR" also selects the spaced colon.
  		if(m_sf.getLanguage().compareToIgnoreCase("fr") == 0)
  			m_preColonSpace = " ";

  		// An exception at any point stops the table part-way, and whatever was already written
  		// stays in the page.
  		try {
			super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			super.pageContext.getOut().println("  <tr> ");
			// The toolbox version label has no value cell of its own; the manifest rows written
			// next supply the values under it.
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + toolboxVersion + m_preColonSpace + ":</font> ");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("  </tr>");

			// Now read the manifest for the strings and build a table out of it
			displayToolboxWebAppVersion();
			
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td>");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("    <td> ");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("\t</td>");
			super.pageContext.getOut().println("  </tr>");

			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + tomcatVersion + m_preColonSpace + ":</font> ");
			super.pageContext.getOut().println("    </td>");
			// For the server version, the left cell holds the label and the right cell holds the
			// value, the same layout the JRE row uses.
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + getTomcatServerVersion() + "</font> " +
					"</td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td>");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("    <td> ");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("\t</td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + jreVersion + m_preColonSpace + ":</font> ");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + getJREVersion() + "</font> " +
					"</td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td>");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("    <td> ");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("\t</td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr> ");
			// The device label row leaves its right cell empty; displayDeviceContentVersions adds
			// one row per device below it.
			super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + installedDevices + m_preColonSpace + ":");
			super.pageContext.getOut().println("      </font> </td>");
			super.pageContext.getOut().println("    <td width=\"50%\">");
			super.pageContext.getOut().println("\t</td>");
			super.pageContext.getOut().println("  </tr>");

			// Now display the list of installed devices and their version strings
			displayDeviceContentVersions();
			
			super.pageContext.getOut().println("  <tr> ");
			super.pageContext.getOut().println("    <td>");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("    <td> ");
			super.pageContext.getOut().println("      <hr>");
			super.pageContext.getOut().println("\t</td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("</table>");
			super.pageContext.getOut().println("");		  		  		
  		} 
  		
		catch (Exception ex) {
      		// The error goes to both the debug output and the log file, and nReturnValue is still
      		// returned unchanged.
      		DebugOutput.println("Exception writing the About Toolbox page: " + ex.getMessage(), 0);
      		LogFile.msg("Exception writing the About Toolbox page: " + ex.getMessage());
		}
  		
    	return(nReturnValue);		
	}

	/**
	 * Returns EVAL_BODY_INCLUDE, which is not EVAL_BODY_AGAIN, so the body is never evaluated again.
	 */
	public int doAfterBody()
	{
	  	return(EVAL_BODY_INCLUDE);	
	}
	
    /**
     * Reads "manifest.txt" through Manifest, using the web app's real root path and the
     * "DocumentPath" context attribute, and writes one row per entry of its "version" section.
     * Each row has an empty left cell and "key: value" on the right.
     */
    private void displayToolboxWebAppVersion() 
   	{
   		// Read the manifest file contents here	
   	  	Manifest m = new Manifest("manifest.txt", super.pageContext.getServletContext().getRealPath("/"),
   	  			(String)super.pageContext.getServletContext().getAttribute("DocumentPath"));
   	    Hashtable deviceManifestVersion = null;

	    // Reading the section has its own try, so a read failure is logged apart from a write
	    // failure.
	    try {
	    	deviceManifestVersion = m.getSection("version");
	    }
	    catch(Exception ex) {
	   		DebugOutput.println("Exception writing the About Toolbox page: " + ex.getMessage(), 0);
      		LogFile.msg("Exception writing the About Toolbox page: " + ex.getMessage());
	    }
	    	  
	    // If the section could not be read, deviceManifestVersion is still null, the loop's size()
	    // call throws, and the catch below logs it without writing any rows.
	    try {	    
	    	String sValue;
			
		    // Entries are looked up by Integer keys 0 to size()-1, so the section is expected to
		    // be keyed by consecutive positions starting at zero.
		    for(int i=0; i< deviceManifestVersion.size(); i++)
	    	{
				super.pageContext.getOut().println("<tr>");
				super.pageContext.getOut().println(" <td width=\"50%\"></td>");
        		super.pageContext.getOut().println("<td width=\"50%\"><font class=\"if\">");
				// For example, key "Build" and value "42" give "Build: 42", or "Build : 42" when
				// m_preColonSpace is a space.
				sValue =   ((Manifest.ManifestElement)deviceManifestVersion.get(new Integer(i))).m_sKey + m_preColonSpace + ": " + ((Manifest.ManifestElement)deviceManifestVersion.get(new Integer(i))).m_sValue;
  				super.pageContext.getOut().println(sValue);
        		super.pageContext.getOut().println("</font></td></tr>");
	    	}
    	} 
      		
		catch (Exception ex) {
      		DebugOutput.println("Exception writing the About Toolbox page: " + ex.getMessage(), 0);
      		LogFile.msg("Exception writing the About Toolbox page: " + ex.getMessage());
		}
    }
    
    /**
	 * private function to get the Tomcat Server version string
     * @return Tomcat Server version
	 */
    private String getTomcatServerVersion()
    {
    	String tomcatVersion = null;
    	// ServletContext.getServerInfo returns "name/version" text, so splitting on "/" gives the
    	// product name first and the version second. For example, "Name/X.Y" yields "X.Y".
    	StringTokenizer stTomcat = new StringTokenizer(super.pageContext.getServletContext().getServerInfo(),"/");

    	// If the server-info string is empty, no token exists and the method returns null, which
    	// the caller prints as "null".
    	if (stTomcat.hasMoreElements() ) {
    		stTomcat.nextToken().trim(); // kill the product name
    		tomcatVersion = stTomcat.nextToken().trim();
    	}
    	
        return tomcatVersion;
    }

    /**
	 * private function to get the Java Runtime Environment version
     * @return JRE version
	 */
    private String getJREVersion()
    {
        // This is the version of the JVM running the container, not a value read from the
        // application.
        return System.getProperty("java.version");
    }
    
    
    /**
	 * private function to display each of the installed devices and their versions
     */
    private void displayDeviceContentVersions()
    {
	    // Device names come from Enumerate(null), and each name is then resolved through
	    // getDevice. If the "DeviceManager" session attribute is missing or enumeration throws,
	    // itDevice stays null and no device rows are written.
	    Iterator itDevice = null;

		DeviceEnumerator deviceManager = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
  	    try {
  	    	if (deviceManager != null) {
  	    		itDevice = deviceManager.Enumerate(null);
  	    	}
        } catch(Exception ex) {
        	DebugOutput.println("Exception writing the device names and versions to the Toolbox About page: " + ex.getMessage(), 0);
        	LogFile.msg( "AboutContentTag: displayDeviceContentVersions: " + ex.toString() );
        }

  	    while(itDevice != null && itDevice.hasNext() ) {
  	    	String deviceName = (String)itDevice.next();

            // Each device has its own try, so one failing device is skipped and the remaining
            // devices are still listed.
            try {
            	Device dTemp = deviceManager.getDevice(deviceName);

            	// A name that resolves to no device is skipped without output.
            	if (dTemp != null) {
        			super.pageContext.getOut().println("<tr>");
        			super.pageContext.getOut().println(" <td width=\"50%\"></td>");
	        		super.pageContext.getOut().println("<td width=\"50%\"><font class=\"if\">");
	        		// For example, a name element "Printer" with a deviceVersion element "2.1" is
	        		// written as "Printer: 2.1".
	        		super.pageContext.getOut().println(dTemp.getElement("name") + m_preColonSpace + ": " + dTemp.getElement("deviceVersion"));
    	    		super.pageContext.getOut().println("</font></td></tr>");
        		}
            } 
      		
			catch (Exception ex) {
      			// Unlike the other handlers, a per-device failure goes only to debug output and is
      			// not written to the log file.
      			DebugOutput.println("Exception writing the device names and versions to the Toolbox About page: " + ex.getMessage(), 0);
        	}
        }
    }
}
