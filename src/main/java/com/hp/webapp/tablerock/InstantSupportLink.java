package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public class InstantSupportLink implements IHWEPConstants, IDevKitConstants {

    /**
     * Creates a link to the instant support jsp page
     * @param theDevice device to link to
     * @param fullyQualified whether to prefix the link with theServletName
     * @param theServletName prefix used for a fully qualified link
     * @return String containing link to jsp page
     */
    public static String getInstantSupportLink(Device theDevice, Boolean fullyQualified, String theServletName) {
        String link = null;
        String address = null;
        String deviceBaseURI = null;
        String instantSupportRelativePath = null;

        // Get the device base URI and address
        deviceBaseURI = (String)theDevice.getElement("baseDeviceURI");
        address = (String)theDevice.getElement("address");

        // For address "dev1" this gives
        // controller/instantSupport/dev1/InstantSupport.jsp?device=dev1&instantSupportXMLFile=InstantSupport.xml.
        instantSupportRelativePath = "controller" +"/"+ "instantSupport"+"/"+ address +"/"+ "InstantSupport.jsp";
        link = instantSupportRelativePath + "?" + "device" + "=" + address + "&" + "instantSupportXMLFile" + "=" + "InstantSupport.xml";
        // fullyQualified must not be null, because unboxing a null Boolean throws
        // NullPointerException.
        if ( fullyQualified.booleanValue() ) {
            link = theServletName + "/" + link;
        }

        DebugOutput.println("InstantSupportLink = " + link,5);

        return (link);
    }

    public static String getInstantSupportLink(Device theDevice) {
        String servletName = null;

        servletName = "http://localhost" + ":"+ "5225" + "/" + "Toolbox";
        return (InstantSupportLink.getInstantSupportLink(theDevice, Boolean.TRUE, servletName));
    }
}
