package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Fetches resources from the web server of a device (its "address" and "Port" elements): one
 * HTTP/1.0 request per connection, whose reply is read to the end of the stream (the device
 * closes the connection after replying).
 */
public class Proxy implements IDevKitConstants
{
    /** How long to wait for the device, in milliseconds. */
    public static final int timeOut = 20000;

    /** The HTTP errors that have an error code of their own; others give errUnknown. */
    private static final ErrorCodesFromProxy[] httpErrors = {
        ErrorCodesFromProxy.errHttp301, ErrorCodesFromProxy.errHttp400, ErrorCodesFromProxy.errHttp401,
        ErrorCodesFromProxy.errHttp403, ErrorCodesFromProxy.errHttp404, ErrorCodesFromProxy.errHttp406,
        ErrorCodesFromProxy.errHttp407, ErrorCodesFromProxy.errHttp408, ErrorCodesFromProxy.errHttp410 };

    public Proxy()
    {
    }

    /**
     * GETs a path (with its query) from the device.
     */
    public ProxyReturnValue startProcessing(Device device, String path)
    {
        return sendRequest(device, new HttpRequest(device).createRequest(path));
    }

    /**
     * Sends a whole HTTP request to the device.
     */
    public ProxyReturnValue sendRequest(Device device, String request)
    {
        Object port = device.getElement("Port");
        return send((String)device.getElement("address"), (null == port) ? 80 : Integer.parseInt(port.toString()), request);
    }

    /**
     * Sends a request and reads the reply: errOK for a 2xx status, with the body, the status line
     * and headers; otherwise the error code of what failed.
     */
    protected ProxyReturnValue send(String address, int port, String request)
    {
        ProxyReturnValue ret = new ProxyReturnValue();
        EIOConnectionStream stream = new EIOConnectionStream(address, new Integer(port), new Integer(timeOut));
        ErrorCodesFromProxy err = ErrorCodesFromProxy.errConnection;
        byte[] reply;
        try
        {
            stream.openConnection(false);
            try
            {
                err = ErrorCodesFromProxy.errDeviceWriting;
                stream.m_output.write(request.getBytes("ISO-8859-1"));
                stream.m_output.flush();
                err = ErrorCodesFromProxy.errDeviceReading;
                reply = stream.m_input.readAllBytes();
                err = ErrorCodesFromProxy.errDeviceClose;
            }
            finally
            {
                stream.closeConnection();
            }
            err = ErrorCodesFromProxy.errDeviceReading;
            parseReply(reply, ret);
        }
        catch (IOProxyException e)
        {
            ret.setErrorCode(e.getErrorCode());
        }
        catch (SocketTimeoutException e)
        {
            ret.setErrorCode(ErrorCodesFromProxy.errConnectionTimeout);
        }
        catch (Exception e)
        {
            DebugOutput.println("-----> Proxy: (" + address + ":" + port + ") " + err + ": " + e, 2);
            ret.setErrorCode(err);
        }
        return ret;
    }

    /**
     * Splits the reply into status line and headers (ending at an empty line) and body.
     */
    protected void parseReply(byte[] reply, ProxyReturnValue ret) throws IOException
    {
        String text = new String(reply, "ISO-8859-1");
        int end = text.indexOf("\r\n\r\n");
        int bodyStart = end + 4;
        if (end < 0)
        {
            end = text.indexOf("\n\n");
            bodyStart = end + 2;
        }
        if (end < 0)
        {
            end = bodyStart = text.length();
        }
        HttpResponse response = new HttpResponse(text.substring(0, end).split("\r?\n"));
        byte[] body = new byte[reply.length - bodyStart];
        System.arraycopy(reply, bodyStart, body, 0, body.length);

        ErrorCodesFromProxy code = ErrorCodesFromProxy.errUnknown;
        if (response.getResponseCode().startsWith("2"))
        {
            code = ErrorCodesFromProxy.errOK;
        }
        for (int i = 0; i < httpErrors.length; i++)
        {
            if (httpErrors[i].toString().startsWith("res_err_http_" + response.getResponseCode() + "_"))
            {
                code = httpErrors[i];
            }
        }
        ret.setErrorCode(code);
        ret.setProxyHttpResponse(response);
        ret.setDeviceContent(body);
        ret.setChunked("chunked".equalsIgnoreCase(response.getHeaderValue("TRANSFER-ENCODING")));
    }
}
