package zalmeLin.system;

import com.hp.webapp.tablerock.ProcessDeviceSettingsRequest;

import java.util.Calendar;

/**
 * A dispatchee class that sets a device's date and time from its page (posted to
 * /controller/dateTimeSetup/<address>/<page>?dateTimeSetup=<address>&cat=..&pos=..): the fields Year, Month
 * (1-12), Day, Hour (0-23) and Minute must make a real date; they are then written to the device
 * as ProcessDeviceSettingsRequest writes a settings page, else the error page tells so.
 */
public class ProcessDateTimeSetupRequest extends ProcessDeviceSettingsRequest
{
	protected String getDeviceParameter()
	{
		return "dateTimeSetup";
	}

	protected boolean createAndProcessRequest()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		try
		{
			calendar.set(Integer.parseInt(m_request.getParameter("Year")), Integer.parseInt(m_request.getParameter("Month")) - 1,
					Integer.parseInt(m_request.getParameter("Day")), Integer.parseInt(m_request.getParameter("Hour")),
					Integer.parseInt(m_request.getParameter("Minute")), 0);
			calendar.getTime();
		}
		catch (IllegalArgumentException e)
		{
			processError("res_err_invalid_date");
			return false;
		}
		return super.createAndProcessRequest();
	}
}
