/*
 * JSP tag that enumerates devices from the session's DeviceManager and chooses what the body sees
 * by device count. With more than one device the body is included as is; with exactly one, it sets
 * "SingleDevice" and publishes that device's address and base URIs as page attributes; with none,
 * it sets "NoDevice". An enumeration failure renders the error include and skips the body.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;

import javax.servlet.jsp.tagext.TagSupport;

public class HandleDevicesTag extends TagSupport implements IHWEPConstants, IDevKitConstants {
  public int doStartTag()
  {
    // Get the DeviceEnumerator from the session and enumerate the devices.
    try {
      DeviceEnumerator devices = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
      Iterator         di;

			// This flag indicates from where this call originated.
      String clientMgr  = super.pageContext.getRequest().getParameter("clientMgr");
      String refresh    = super.pageContext.getRequest().getParameter("refresh");
			// A fresh enumeration is forced only when clientMgr is "getClient" and refresh is
			// "true"; otherwise Enumerate is used.
			if((clientMgr  != null) && clientMgr.equals("getClient")   &&
		     (refresh    != null) && refresh.equals("true") )
        di = devices.ReEnumerate(null);
		  else
        di = devices.Enumerate(null);

      if (devices.getDevCount() > 1) return EVAL_BODY_INCLUDE;
      else if (devices.getDevCount() == 1) {
        // Single device, bye-bye home page.
        super.pageContext.setAttribute("SingleDevice", "true");
        // The iterator yields device keys as strings; with one device, its single entry is the key
        // used to look that device up.
        Device current = devices.getDevice((String)di.next());
        if (current != null) {
          String make    = (String)current.getElement("Model");
          String address = (String)current.getElement("address");
          String bpURI   = (String)current.getElement("baseProductURI");
          String bdURI   = (String)current.getElement("baseDeviceURI");

          // Put the commonly used attributes into the pageContext.
          super.pageContext.setAttribute("Controller", "servlet.controller");
          super.pageContext.setAttribute("address", address);
          super.pageContext.setAttribute("baseProductURI", bpURI);
          super.pageContext.setAttribute("baseDeviceURI", bdURI);
  				super.pageContext.setAttribute("baseServerURI", (String) super.pageContext.getSession().getAttribute("baseServerURI"));
          return EVAL_BODY_INCLUDE;
        }
      }
      else {
        // Jackpot!  We get to render the static "no devices" page!
        super.pageContext.setAttribute("NoDevice", "true");
        return EVAL_BODY_INCLUDE;
      }
    }
		catch (EnumerationException e)
		{
			LogFile.msg("HandleDevicesTag: " + e.toString());
			try
			{
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1");
			}
			catch (Exception e2)
			{
			}
		}
  	// Reached after an enumeration error, or when the single device lookup returns null.
  	return SKIP_BODY;
  }
}
