package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.Device;

/**
 * Facts about a device that decide how the Toolbox talks to it.
 */
public class DeviceUtilities
{
    /**
     * How the device's pages reach the browser, from the device definition's value
     * "contentDeliveryType": 0 the device's own web pages, through the proxy; 1 pages the
     * synthesizer builds from the device's XML documents; 2 the same for a device that has no web
     * pages of its own. -1 when the definition does not say.
     */
    public static int contentDeliveryType(Device device)
    {
        Object type = device.getElement("contentDeliveryType");
        return (null == type) ? -1 : Integer.parseInt(type.toString().trim());
    }
}
