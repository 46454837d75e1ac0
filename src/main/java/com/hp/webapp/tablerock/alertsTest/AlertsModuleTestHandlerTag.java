/*
 * Copies alert settings from request parameters into a GenericAttribute and delivers them to the
 * DeviceAlertsHandler stored on the selected device. doStartTag looks the device up through the
 * session's DeviceManager Client; if that lookup throws EnumerationException, it includes an error
 * page and stops. Otherwise it prints the parameter names to standard output, sets one element per
 * known parameter and calls elementChange. The fields hold per-call state that each doStartTag
 * overwrites, so a tag instance reused by the container keeps the previous request's values until
 * the next call. The body is included on success.
 */
package com.hp.webapp.tablerock.alertsTest;

import com.hp.webapp.tablerock.DeviceAlertsHandler;
import com.hp.webapp.tablerock.GenericAttribute;
import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagSupport;

/**Passes the alert settings from the request to the
   alerts handler of the selected device.
   */

 public class AlertsModuleTestHandlerTag
 		extends TagSupport implements IAlertsConstants, IDevKitConstants, IHWEPConstants {

 	Client m_theClient = null;
 	Device m_theDevice = null;

  String m_clientName = null;
	String m_devAddress = null;
	String m_devModel = null;

	GenericAttribute alertsAttribute = null;
	DeviceAlertsHandler devAlertsHandler = null;

 	public int doStartTag(){

    // A fresh attribute on every call keeps settings from an earlier request out of this event.
    alertsAttribute = new GenericAttribute();

 		//the client is identified by the remote address
 		m_clientName = super.pageContext.getRequest().getRemoteAddr();


 		String baseServerURL = (String)super.pageContext.getSession().getAttribute("baseServerURI");

 	  String deviceRequest = baseServerURL + "/controller/clientMgr/servlet.controller?clientMgr=getClient&clientAddress=" + m_clientName;

 		String device = super.pageContext.getRequest().getParameter("device");

 		//get a Client for our device
 		m_theClient = (Client) super.pageContext.getSession().getAttribute("DeviceManager");
 		// Only EnumerationException is handled here. If the DeviceManager session attribute is
 		// missing, m_theClient is null and the resulting NullPointerException leaves the method
 		// uncaught.
 		try {
 			m_theDevice = m_theClient.getDevice(device);
 		}
 		catch (EnumerationException ee) {
 			LogFile.msg("AlertsModuleTestHandlerTag: " + ee.toString());
 			try {
 				// Any failure of the include itself is ignored, so the tag still ends with
 				// SKIP_BODY after an error page attempt.
 				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + '&' + "message" + '=' + "res_err_v1");
 			}
 			catch (Exception e) { /* Do nothing */ }
 			return SKIP_BODY;
 		}

    StringFactory strings = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

    String emailAddress = super.pageContext.getRequest().getParameter("emailAddress");

    String devStatusReady = super.pageContext.getRequest().getParameter("devStatusReady");
    String prtInsufficientMemory = super.pageContext.getRequest().getParameter("prtInsufficientMemory");
    String prtManualFeedMode = super.pageContext.getRequest().getParameter("prtManualFeedMode");
    String prtEngineMispick = super.pageContext.getRequest().getParameter("prtEngineMispick");
    String prtEnginePaperJam = super.pageContext.getRequest().getParameter("prtEnginePaperJam");
    String prtEngineDoorOpen = super.pageContext.getRequest().getParameter("prtEngineDoorOpen");
    String prtEnginePaperOut = super.pageContext.getRequest().getParameter("prtEnginePaperOut");
    String prtEngineTonerMissing = super.pageContext.getRequest().getParameter("prtEngineTonerMissing");

    String blkCartridgeLow = super.pageContext.getRequest().getParameter("blkCartridgeLow");
    String nonHPBlkSupplyDetected = super.pageContext.getRequest().getParameter("nonHPBlkSupplyDetected");

    int counter = 0;

    Boolean success = null;
    String tempStr = null;

    // The debug loop below consumes this enumeration, so it cannot be walked again later in the
    // method.
    Enumeration enum2 = super.pageContext.getRequest().getParameterNames();

  //Debugging
  System.out.println("AlertsModuleTestHandler: PARAMNAMES:");
  while (enum2.hasMoreElements()){
    String parName = (String)enum2.nextElement();
    System.out.println(parName);
  }

  System.out.println("device address : " + device);




  // Each element key pairs with one request parameter. An absent parameter is passed as a null
  // value, and GenericAttribute decides how that null is stored.
  alertsAttribute.setElement("EmailAddress1", emailAddress);
    alertsAttribute.setElement("AlertTree.DeviceReady", devStatusReady);
    alertsAttribute.setElement("PrinterAlertsSupport.PrintInsufficientMemory", prtInsufficientMemory);
    alertsAttribute.setElement("PrinterAlertsSupport.PrintManualFeedMode", prtManualFeedMode);
    alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineMispick", prtEngineMispick );
    alertsAttribute.setElement("PrinterAlertsSupport.PrintEnginePaperJam", prtEnginePaperJam);
    alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineDoorOpen", prtEngineDoorOpen );
    alertsAttribute.setElement("PrinterAlertsSupport.PrintEnginePaperOut", prtEnginePaperOut);
    alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineCartridgeMissing", prtEngineTonerMissing);

    alertsAttribute.setElement("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow", blkCartridgeLow);
    alertsAttribute.setElement("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected", nonHPBlkSupplyDetected);


  // The filled attribute travels inside the event together with the device parameter. The handler
  // is called directly, so its work finishes before the body is evaluated.
  ElementChangeEvent devElementEvent = new ElementChangeEvent(this, device, null, alertsAttribute);


  // The cast assumes the device stores a DeviceAlertsHandler under this name. A missing element
  // yields null, and elementChange then throws NullPointerException.
  devAlertsHandler = (DeviceAlertsHandler)m_theDevice.getElement("DeviceAlertsHandler");

  devAlertsHandler.elementChange(devElementEvent);


  return EVAL_BODY_INCLUDE;
    }

}
