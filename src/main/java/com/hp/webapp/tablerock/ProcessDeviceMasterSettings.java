package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;

/**
 * A dispatchee class that turns the polling of a device on (turnOnOffDevicePolling=1) or off
 * (any other value) through the client's DevicePollingMasterSwitchObject; the form posts to
 * /controller/deviceMasterSettings/<address>/<page>?deviceMasterSettings=<address>&cat=..&pos=..,
 * and the browser goes back to the device page as from ProcessDeviceSettingsRequest.
 */
public class ProcessDeviceMasterSettings extends ProcessDeviceSettingsRequest
{
	protected String getDeviceParameter()
	{
		return "deviceMasterSettings";
	}

	protected boolean createAndProcessRequest()
	{
		String device = (String)m_device.getElement("address");
		Client client = (Client)m_request.getSession().getAttribute("DeviceManager");
		DevicePollingMasterSwitchManager masterSwitch =
				(DevicePollingMasterSwitchManager)client.getElement("DevicePollingMasterSwitchObject");

		// the switch of a device it has not met yet is created (on) here
		Boolean oldValue = DevicePollingMasterSwitchManager.getDevicePollingOnOff(device, (String)client.getElement("ClientName"));
		Boolean newValue = Boolean.valueOf("1".equals(m_request.getParameter("turnOnOffDevicePolling")));
		masterSwitch.elementChange(new ElementChangeEvent(this, device, oldValue, newValue));
		return true;
	}
}
