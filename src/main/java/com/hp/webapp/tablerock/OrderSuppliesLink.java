package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**
 * Creates the link to the servlet that will forward the request to the
 * order supplies page
 */
public class OrderSuppliesLink implements IHWEPConstants, IDevKitConstants 
{

	/**
	 * Creates the link to the servlet based on the specified device
	 *
	 * @param device The device to create the link for
	 * @param hasBaseDeviceUri Flag indicating whether the base URL is prepended. If set, this method
	 *								creates an absolute URI instead of a relative URI.
	 * @param baseUrl The base URL to use if the hasBaseDeviceUri flag is set to true.
	 * @return The link to the order supplies servlet with all of the necessary parameters
	 */
	public static String getOrderSuppliesLink(Device device, Boolean hasBaseDeviceUri, String baseUrl)
	{
		StringBuffer sb = null;
		String host = null, port = null, protocol = null, baseProductURI = null, baseDeviceURI = null, address = null; 

		baseDeviceURI = (String) device.getElement("baseDeviceURI");
		protocol = (String) device.getElement("Connection");
		address = (String) device.getElement("address");

		sb = new StringBuffer().append("controller").append("/").append("orderSupplies").append("/")
				.append(device.getElement("address")).append("?").append("orderSupplies").append("=")
				.append("OrderSupplies.jsp").append("&").append("osDev").append("=")
				.append(address).append("&").append("osXMLFile").append("=")
				.append("/hp/device/osp.xml");

		if(hasBaseDeviceUri)
		{
			sb = new StringBuffer().append(baseUrl).append("/").append(sb.toString());
		}

		DebugOutput.println("OrderSuppliesLink = " + sb.toString(), 5);

		return(sb.toString());
	}

	/**
     * Creates a link to the servlet using the local Toolbox base URL.
     */
	public static String getOrderSuppliesLink(Device device)
	{
		StringBuffer sb = null;
		String host = null, port = null, protocol = null, baseProductURI = null, baseDeviceURI = null, address = null; 


		protocol = "http";
		host = "localhost";
		port = "5225";
		baseProductURI = "Toolbox";

		sb = new StringBuffer(protocol).append("://").append(host).append(":").append(port).append("/").append(baseProductURI);
		return(getOrderSuppliesLink(device, Boolean.TRUE, sb.toString()));
	}
}
