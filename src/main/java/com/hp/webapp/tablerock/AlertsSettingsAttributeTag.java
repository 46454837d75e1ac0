/*
 * When its start tag is processed, this JSP tag takes the alert settings posted for one device,
 * stores them, hands them to the client's alerts-settings element and writes an HTML summary of
 * what was saved. The session supplies the Client ("DeviceManager") and the StringFactory
 * ("GlobalStrings"), and the request supplies the device address, model and each setting. The
 * settings take two routes: a "name^value$$" string saved through PersistenceManager under the key
 * "clientAddress-deviceAddress", and a map sent in an ElementChangeEvent. Rendering comes last and
 * reads only that map, the device's capability flags and localized strings, so the summary
 * reflects this request rather than anything stored earlier.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class AlertsSettingsAttributeTag extends TagSupport
															   implements IAlertsConstants,
																		  IDevKitConstants,
																		  IHWEPConstants
{
    /**
     * All five fields and the settings element below are reassigned on each doStartTag call, so
     * values from an earlier request are not reused for rendering.
     */
    Client m_theClient = null;
    Device m_theDevice = null;
    String m_clientName=null;
    String m_devAddress=null;
    String m_devModel=null;
	AlertsSettingsAttribute alertsSettingsAttribute=null;

	  public int doStartTag()
	  {
        // The caller's remote IP address serves as the client name; it prefixes the persistence
        // key and is also passed to PersistenceManager as the client.
        m_clientName = super.pageContext.getRequest().getRemoteAddr();
        String baseServerUri = (String)super.pageContext.getSession().getAttribute(
                "baseServerURI");
        String getClientURI = (new StringBuffer()
            .append(baseServerUri)
            .append("/controller/clientMgr/servlet.controller?clientMgr=getClient&clientAddress="))
            .append(m_clientName).toString();

        m_theClient = (Client)super.pageContext.getSession().getAttribute("DeviceManager");
        m_devAddress = super.pageContext.getRequest().getParameter("Address");
        m_devModel = super.pageContext.getRequest().getParameter("Model");
        try
        {
            // A lookup that throws is logged at debug level 1 and leaves the device null;
            // setStringFactoryDevice is then skipped below, so this call does not point the string
            // factory at any device.
            m_theDevice = m_theClient.getDevice(m_devAddress);
        }
        catch(Exception e)
        {
            DebugOutput.println(" Exception getting device: " + e.getMessage(), 1);
            m_theDevice = null;
        }
        StringFactory stringFactory = null;
        stringFactory = (StringFactory)super.pageContext.getSession().getAttribute(
                        "GlobalStrings");
        if (null != m_theDevice)
        {
            try
            {
                // Pointing the string factory at the device happens before any getString call in
                // the rendering below; a failure here is only printed to standard output and
                // rendering still goes ahead.
                stringFactory.setStringFactoryDevice(m_theDevice);
            }
            catch (Exception exception3)
            {
                System.out.println("Exception in setStringFactoryDevice: " +
                                    exception3.getMessage());
            }
        }

			// Each setting is read as a raw parameter; a setting absent from the request reads as
			// null.
			String alertsNotifyPopUp = super.pageContext.getRequest().getParameter("alertsNotifyPopUp");
			String alertsNotifySysTrayIcon = super.pageContext.getRequest().getParameter("alertsNotifySysTrayIcon");
			String errorAlerts = super.pageContext.getRequest().getParameter("errorAlerts");
			String scanToErrorAlerts = super.pageContext.getRequest().getParameter("scanToErrorAlerts");
			String warningAlerts = super.pageContext.getRequest().getParameter("warningAlerts");
			String supplyAlerts = super.pageContext.getRequest().getParameter("supplyAlerts");
			String alertsOnOff = super.pageContext.getRequest().getParameter("alertsOnOff");
			String alertsDevice = (String)super.pageContext.getSession().getAttribute("alertsDevice");
            HashMap userDevices = (HashMap)super.pageContext.getSession().getAttribute("userDevices");
            HashMap devIndexDevAddr =  (HashMap)super.pageContext.getSession().getAttribute("devIndexDevAddr");


			Map settingsMap = new HashMap();

			StringBuffer alertsSettingsString = new StringBuffer();
			Enumeration parmEnum = super.pageContext.getRequest().getParameterNames();
			Enumeration sessionEnum = super.pageContext.getSession().getAttributeNames();

			String changedParam = null;

			alertsSettingsString.delete(0, alertsSettingsString.capacity());
			while(parmEnum.hasMoreElements())
			{
				String queryString = parmEnum.nextElement().toString();

				if(   queryString.equalsIgnoreCase("errorAlerts")
				   || queryString.equalsIgnoreCase("alertsOnOff")
				   || queryString.equalsIgnoreCase("scanToErrorAlerts")
				   || queryString.equalsIgnoreCase("warningAlerts")
				   || queryString.equalsIgnoreCase("supplyAlerts")
				   || queryString.equalsIgnoreCase("alertsNotifyPopUp")
				   || queryString.equalsIgnoreCase("alertsNotifySysTrayIcon")
				   || queryString.equalsIgnoreCase("Address")
					)
				{
					alertsSettingsString.append(queryString);
					// getParameter returns the first value when a name is posted more than once,
					// so only that value is saved.
					alertsSettingsString.append("^").append(super.pageContext.getRequest().getParameter(queryString).toString());
					alertsSettingsString.append("$$");
				}

			}//end while(parmEnum.hasMoreElements())

			// The settings element is looked up on the client under "AlertsSettingsAttrib" and
			// cast; the change event below is delivered to it.
			alertsSettingsAttribute = (AlertsSettingsAttribute)m_theClient.getElement("AlertsSettingsAttrib");

            DebugOutput.println("device address : "+m_devAddress, 3);

			/**************PERSIST*****************************/
			PersistenceManager.SaveObject(new StringBuffer().append(m_clientName).append("-")
                                                            .append(m_devAddress).toString(),
				alertsSettingsString.toString(),
                m_devAddress,
				m_clientName);

			/**************PERSIST*****************************/

			settingsMap.put("errorAlerts", errorAlerts);
			// Unlike the saved string, the map always holds all nine keys, with null for any
			// setting missing from the request, and it also carries Model.
			settingsMap.put("scanToErrorAlerts", scanToErrorAlerts);
			settingsMap.put("warningAlerts", warningAlerts);
			settingsMap.put("alertsOnOff", alertsOnOff);
			settingsMap.put("supplyAlerts", supplyAlerts);
			settingsMap.put("alertsNotifyPopUp", alertsNotifyPopUp);
			settingsMap.put("alertsNotifySysTrayIcon", alertsNotifySysTrayIcon);
            settingsMap.put("Address", m_devAddress);
            settingsMap.put("Model", m_devModel);



			// The event carries this tag as source, the device address, null, and the map, and it
			// is sent before any HTML is written.
			ElementChangeEvent ece = new ElementChangeEvent(this, m_devAddress, null, settingsMap);
            alertsSettingsAttribute.elementChange(ece);

			// Any exception while writing, including I/O from the JspWriter or a failed string or
			// capability lookup, is logged to DebugOutput and LogFile, and the page continues
			// because the method still returns EVAL_BODY_INCLUDE.
			try
			{
                StringBuffer deviceName = new StringBuffer();
                deviceName.append(m_devModel);
                deviceName.append( (new  StringBuffer()).append(" (").append(m_devAddress).append(")").toString());
			    JspWriter out = super.pageContext.getOut();
			    out.println("<tr>");
				out.println("<td width=\"100%\" height=\"20\" bgcolor=\"#3366CC\">");
				out.println("<p style=\"margin-left: 5; margin-right: 5\">");
				out.println("<font class=\"shf\">");
				// Only a value equal to "On", ignoring case, counts as on; any other value gets
				// the off banner, and the detailed rows that follow are written only in the on
				// case.
				if(alertsOnOff.equalsIgnoreCase("On"))
		 			out.println(new StringBuffer().append(stringFactory.getString("res_Alerts_Are_Turned_On")).append("<br/>").toString());

				else
					out.println(new StringBuffer().append(  stringFactory.getString("res_Alerts_Are_Turned_Off") ).append( "<br/>").toString());
				out.println("</font>");
				out.println("</p>");
				out.println("</td><td>&nbsp;</td></tr>");

				if(alertsOnOff.equalsIgnoreCase("On"))
				{
					out.println("<tr><td width=\"100%\" nowrap align=\"left\" >");
					out.println("<font class=\"clf\">");
                    StringBuffer alertSettingsStatus = new StringBuffer();
 					alertSettingsStatus.append("<br/><b>").append( stringFactory.getString("res_Following_Settings_Selected_Have_Been_Saved_Colon")).append("</b><br/><br/>");
					out.println(alertSettingsStatus.toString());
					out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");
					out.println("<tr>");
					out.println("<td width=\"100%\" nowrap align=\"left\" >");
					out.println("<font class=\"clf\">");
					out.print( new StringBuffer().append( "&nbsp;&nbsp;<b>").append( stringFactory.getString("res_Show_Alert_As_Colon")).append("</b>").toString());
					out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");
					out.println("<tr>");
					out.println("<td width=\"100%\" nowrap align=\"left\" >");
					out.println("<font class=\"if\">");
					out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Printer_Cannot_Print")).append(":&nbsp;&nbsp;&nbsp;").toString());
					// The error row depends on whether the parameter was present, not on its
					// value: any posted value shows On, and only an absent one shows Off.
					if(null != settingsMap.get("errorAlerts"))
						out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/>").toString());

					else
						out.println(new StringBuffer().append("<b>").append((stringFactory.getString( "res_Off"))).append( "</b><br/>").toString());

					out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");
 					// The supply, warning and scan rows appear only when the device reports the
 					// matching capability element as Boolean true.
 					if(true == ((Boolean)m_theDevice.getElement("supportsSPSAlerts")).booleanValue())
					{
						// There are three cases: a present value other than "Not_Supported"
						// (ignoring case) shows On, an absent value shows Off, and "Not_Supported"
						// writes no row at all.
						if(null != settingsMap.get("supplyAlerts") && !((String)settingsMap.get("supplyAlerts")).equalsIgnoreCase("Not_Supported"))
						{
							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Print_Cartridge_Is_Low_Or_Non_HP_Detected")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
						else if(null == settingsMap.get("supplyAlerts")){
  							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Print_Cartridge_Is_Low_Or_Non_HP_Detected")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_Off")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
					}
					// Warning alerts follow the same three-way rule as supply alerts, gated by
					// supportsWarningAlerts.
					if(true == ((Boolean)m_theDevice.getElement("supportsWarningAlerts")).booleanValue())
					{
 						if(null != settingsMap.get("warningAlerts") && !((String)settingsMap.get("warningAlerts")).equalsIgnoreCase("Not_Supported"))
						{
							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Warning_Alerts_Info")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
						else if(null == settingsMap.get("warningAlerts"))
						{
							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Warning_Alerts_Info")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_Off")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
 					}
					// Scan errors follow the same three-way rule, gated by
					// supportsScanErrorAlerts.
					if(true == ((Boolean)m_theDevice.getElement("supportsScanErrorAlerts")).booleanValue())
					{
 						if(null != settingsMap.get("scanToErrorAlerts") && !((String)settingsMap.get("scanToErrorAlerts")).equalsIgnoreCase("Not_Supported"))
						{
							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_WhenDeviceCannotScan")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
 						else if(null == settingsMap.get("scanToErrorAlerts"))
						{
							out.println("<tr>");
							out.println("<td width=\"100%\" nowrap align=\"left\" >");
							out.println("<font class=\"if\">");
							out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_WhenDeviceCannotScan")).append(":&nbsp;&nbsp;&nbsp;").toString());
							out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_Off")).append("</b><br/>").toString());
							out.println("</td><td>&nbsp;</td></tr>");
						}
  					}
					out.println("</font>");

					out.println("<tr>");
					out.println("<td width=\"100%\" nowrap align=\"left\" >");
					out.println("<font class=\"clf\">");
					out.println(new StringBuffer().append("<br/>&nbsp;&nbsp;&nbsp;&nbsp;<b>").append(stringFactory.getString("res_Show_Alert_As_Colon")).append("</b><br/>").toString());
					out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");

					out.println("<tr>");
					out.println("<td width=\"100%\" nowrap align=\"left\" >");
					out.println("<font class=\"if\">");
					out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString( "res_Pop_Up_Message")).append(":&nbsp;&nbsp;&nbsp;").toString());
					// The pop-up and system-tray rows use the same presence rule as the error row:
					// a posted value shows On and an absent one shows Off.
					if(null != settingsMap.get("alertsNotifyPopUp"))
						out.println(new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/>").toString());
					else
 						out.println(new StringBuffer().append("<b>").append(stringFactory.getString( "res_Off")).append( "</b><br/>").toString());

					out.print(new StringBuffer().append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(stringFactory.getString("res_Sys_Tray_Icon")).append(":&nbsp;&nbsp;&nbsp;").toString());
					if(null != settingsMap.get("alertsNotifySysTrayIcon"))
 						out.println( new StringBuffer().append("<b>").append(stringFactory.getString("res_On")).append("</b><br/><br/>").toString());
					else
 						out.println( new StringBuffer().append("<b>").append(stringFactory.getString( "res_Off")).append( "</b><br><br>").toString());
					out.println("</td><td>&nbsp;</td></tr>");
                    out.println("</font>");
  			  }
			}
			catch(Exception e)
			{
				DebugOutput.println("AlertsSettingsAttributeTag: ", 1);
				DebugOutput.printStackTrace(e, 1);
                LogFile.msg( "AlertsSettingsAttributeTag " + e.toString());
 			}
			// EVAL_BODY_INCLUDE is returned whether or not the rendering above failed, so the tag
			// body is still evaluated after the summary.
			return EVAL_BODY_INCLUDE;
	  }

}
