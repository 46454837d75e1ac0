package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.proxy.DeviceUtilities;

/**
 * Class to return the appropriate servlet to handle a request.
 *
 */
public class ServletSelector

	implements IDevKitConstants
{
	/** The String always returned, which is the the actual servlet to process the downsteam request. */
	private String			servletString = "";
	/** The device.  Useful to know for selecting the proper pathway to the served pages. */
	private Device			m_device;
	/** Usually empty. Included in case we need to redirect to a port other than what is provided in the current host of the request. */
	private String			port = "";

	/**
	 * Constructor which needs the <a href=Device.html>Device</a>.
	 *
	 * Remember that when you pass in a Device specific value into the parameter of a servlet like from a dropdown box, to
	 * properly encode the String, use java.net.URLEncoder.encode to escape out characters that could cause the http request
	 * not to function properly.
	 * @param device - The <a href=Device.html>Device</a> in order to make this class useful.
	 */
	public ServletSelector(
	Device				device) throws Exception
	{
		m_device = device;
		createServletString();
	}

	/**
	 * Picks the servlet path by the content delivery type of the device.
	 */
	private void createServletString() throws Exception
	{
		// Type 0 uses the proxy, and types 1 and 2 use the synthesizer. Any other type throws, and
		// the constructor fails with it.
		switch ( DeviceUtilities.contentDeliveryType(m_device) )
		{
			case 0:
				usesProxy();
				
				break;
			case 1:
				usesSynthesizer();
				
				break;
			case 2:
				usesSynthesizer();
				
				break;

			default:
				throw new Exception("ServletSelector error, content type cannot be determined");
		}
	}

	/**
	 * True if the device delivers its content through the proxy.
	 */
	private boolean servesWebPages()
	{
		boolean		servesWebPages = false;

		// True only for type 0, the same case that selects usesProxy.
		if ( DeviceUtilities.contentDeliveryType(m_device) == 0 )
		{
			servesWebPages = true;
		}

		return servesWebPages;
	}

	/**
	 * Builds the proxy path to the device.
	 */
	private void usesProxy()
	{
		String address = m_device.getElement("address").toString();
		// For example, address "dev1" gives "/proxy/dev1/hp/device/this.LCDispatcher". port is
		// appended directly, so a non-empty port must carry its own ":".
		servletString = "/proxy/" + address + port + "/hp/device/this.LCDispatcher";
	}

	/**
	 * Builds the synthesizer request for the device.
	 */
	private void usesSynthesizer()
	{
		// For example, address "dev1" gives
		// "/servlet.synthRequest?synthesizer=Advanced.jsp&advDevice=dev1&cat=0&pos=0". cat and pos
		// are always 0.
		servletString =
			"/servlet." +
			"synthRequest" +
			"?" +
			"synthesizer" + "=" + "Advanced.jsp" +
			"&" +
			"advDevice" + "=" + m_device.getElement("address").toString() +
			port +
			"&" +
			"cat" + "=" + "0" +
			"&" + "pos" + "=" + "0";
	}

	public String toString()
	{
		// After construction succeeds this is never empty, because every accepted type sets it.
		return servletString;
	}
}
