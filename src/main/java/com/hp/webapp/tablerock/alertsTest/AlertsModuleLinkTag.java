/*
 * Emits a link to the alerts preferences page with the test-module selection, with the URL-encoded
 * device parameter appended. The link is written only when a device parameter is present and the
 * session's DeviceManager knows that device. doStartTag resolves the device through
 * DeviceEnumerator, writes the anchor, and reports any exception to standard output and LogFile;
 * encodeParam prepares the query value. The tag body is always skipped.
 */
package com.hp.webapp.tablerock.alertsTest;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertsModuleLinkTag extends TagSupport implements IHWEPConstants {

	public int doStartTag() {

		String device = super.pageContext.getRequest().getParameter("device");

		StringFactory strings = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

		String name = "Test Alerts Module";

		String testAlerts_Description = "For testing the Alerts Module only";

		String tag1 = "<a href=\"";
		String tag2 = "><font class=\"olf\">";
		String tag3 = "</font></a>";
		String tag4 = "";

		String baseServerURL = (String)super.pageContext.getRequest().getAttribute("baseServerURI");

		String alertsPrefsLink = baseServerURL + "/controller/AlertsPreferences.jsp?alPrefs=display&alSelect=alTestModule";
		String deviceQuery = "&device=";
		String deviceParam = super.pageContext.getRequest().getParameter("device");
		// Example: a device value of "a b&c" encodes to "a+b%26c", so the link ends
		// "&device=a+b%26c". With no device parameter the link ends "&device=null", but that link
		// is never printed because the device check below fails.
		String deviceLink = alertsPrefsLink + deviceQuery + encodeParam(deviceParam);

		try {

			if (device != null) {

				DeviceEnumerator em = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");

					// An unknown device ends the tag with no output. A missing DeviceManager
					// attribute makes em null, and the NullPointerException here is caught and
					// logged below.
					Device dev = em.getDevice(device);
					if(dev == null) {
						return SKIP_BODY;
					}

				String printerAddress = (String)dev.getElement("address");
				String deviceType = (String)dev.getElement("baseProductURI");
				String vendorURI = (String)dev.getElement("baseDeviceURI");

					super.pageContext.getOut().println(tag1 + deviceLink + "\"" +
							" title=" + "\"" + testAlerts_Description + "\"" +
							tag2 + name + tag3);

				}
			}
		catch (Exception e){
			System.out.println("Exception writing out interface link: " + e.getMessage());
			LogFile.msg("Exception writing out interface link: " +e.toString());
			}


		return SKIP_BODY;
		}

	/**
	 * Null passes through as null. UTF-8 is a charset every Java platform must support, so the
	 * empty-string branch is not reached in practice.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
