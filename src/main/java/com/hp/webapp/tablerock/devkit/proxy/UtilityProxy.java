package com.hp.webapp.tablerock.devkit.proxy;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Probes a device to learn how it is connected.
 */
public class UtilityProxy extends Proxy
{
    public UtilityProxy()
    {
    }

    /**
     * Sends "requestMethod connectionRequest" to the device. A device that answers is on the
     * network: its connection type is the value of a "connection=" line of the reply (as in the
     * device's /hp/device/identity.txt), or "Network" when there is none. A device that does not
     * answer gives "" (there is no simulator to try here).
     */
    public String getConnectionType(String address, int port, String connectionRequest, String requestMethod, Boolean trySimulator)
    {
        ProxyReturnValue ret = send(address, port, requestMethod + " " + connectionRequest + " HTTP/1.0\r\nHost: " + address + "\r\n\r\n");
        if (ErrorCodesFromProxy.errOK != ret.getErrorCode())
        {
            return "";
        }
        String type = "Network";
        try
        {
            BufferedReader lines = new BufferedReader(new StringReader(new String(ret.getDeviceContent(), "ISO-8859-1")));
            for (String line; (line = lines.readLine()) != null; )
            {
                if (line.startsWith("connection="))
                {
                    type = line.substring("connection=".length()).trim();
                }
            }
        }
        catch (Exception e)
        {
        }
        return type;
    }
}
