package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The e-mail alerts page of a device (parameter device):
 * /controller/emailAlerts/<address>/<page>?device=<address>. A GET shows the page. A POST writes
 * the page's fields (the addresses, which of them get alerts, the SMTP server, the domain, e-mail
 * alerts on or off) to the device's "emailAlertsRequest" document, as a form; with TestEmail the
 * device is also asked to send a test message to them. The browser is then sent back to the page.
 */
public class ProcessEmailAlertRequest extends ComboDispatchee implements IToolBoxConstants
{
	private static final String[] fields = {EmailAddr1, EmailAddr1Alerts, EmailAddr2, EmailAddr2Alerts,
		EmailAddr3, EmailAddr3Alerts, EmailAddr4, EmailAddr4Alerts, SMTPServer, DomainName, EmailAlerts};

	public void doRequest(HttpServletRequest req, HttpServletResponse res) throws EnumerationException, UnsupportedEncodingException
	{
		String address = req.getParameter("device");
		Device device = getDevice(address);
		String page = getResourceURI(true, true, true);

		if (null == device)
		{
			m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_invalid_device");
		}
		else if (!doesResourceExistLocally(new StringBuffer(page), req.getSession().getServletContext()))
		{
			m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_file_not_found");
			req.setAttribute("additionalInfo", page);
		}
		else if (!req.getMethod().equals("POST"))
		{
			m_forwardPath.append(page).append("?").append(req.getQueryString());
		}
		else
		{
			// a box not ticked is sent empty, so that the device turns it off
			StringBuffer form = new StringBuffer();
			for (int i = 0; i < fields.length; i++)
			{
				String value = req.getParameter(fields[i]);
				form.append(fields[i]).append("=").append(URLEncoder.encode((null == value) ? "" : value, "UTF-8")).append("&");
			}
			if (null != req.getParameter(TestEmail))
			{
				form.append(TestEmail).append("=1&");
			}
			byte[] body = form.toString().getBytes("UTF-8");
			HttpRequest http = new HttpRequest(req, device);
			String request = "POST " + device.getElement("emailAlertsRequest") + " HTTP/1.0\r\nHost: " + address
				+ "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length + "\r\n\r\n" + form;
			if (http.SendRequest(request))
			{
				m_returnType = returnRedirect;
				m_forwardPath.append(req.getContextPath()).append("/controller/emailAlerts/").append(address)
					.append("/").append(page).append("?device=").append(URLEncoder.encode(address, "UTF-8"));
			}
			else
			{
				m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=").append(http.getLastError());
			}
		}
	}
}
