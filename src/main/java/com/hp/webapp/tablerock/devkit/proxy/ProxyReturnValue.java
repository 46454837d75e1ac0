package com.hp.webapp.tablerock.devkit.proxy;

/**
 * The ProxyReturnValue class is to make it easy to return all the necessary
 * information from the IO Proxy.
 */

public class ProxyReturnValue
{

    // error code returned from the IO Proxy
    private ErrorCodesFromProxy m_errCode = null;

    // the content of the device
    private byte[] m_deviceContent = null;

    // is Chunked or not.
    private boolean m_bChunked = false;

    // the HTTP Response object from the device response
    private HttpResponse m_response;

    /**
    * This method is to retrieve the error code from the proxy after a
    * proxy utility method has been invoked.
    *
    * @return an <code>ErrorCodesFromProxy</code> value
    */
    public ErrorCodesFromProxy getErrorCode()
    {
        return m_errCode;
    }

    /**
    * This method is to retrieve the device content from the proxy after a
    * proxy utility method has been invoked.
    *
    * @return a  <code>byte []</code> value
    */
    public byte [] getDeviceContent()
    {
        return m_deviceContent;
    }

    /**
    * This method determines if the contents returned from the device are
    * chunked.
    *
    * @return the  <code>boolean </code> value
    */
    public boolean isDevContentChunked()
    {
        return m_bChunked;
    }
    
    /**
    * This method is to retrieve the Http Response from the proxy after a
    * proxy utility method has been invoked. It can be used when studying the
    * response headers sent by the device.
    *
    * @return a  <code>HttpResponse </code> value
    */
    public HttpResponse getProxyHttpResponse()
    {
        return m_response;
    }

    ///////////////////// methods to set the values of the return parameters ////////////////////////

   /**
    * sets the errorCode
    */
   protected void setErrorCode(ErrorCodesFromProxy errCode)
   {
       m_errCode = errCode;
   }

   /**
    * sets the device content
    */
   protected void setDeviceContent(byte[] deviceContent)
   {
       m_deviceContent = deviceContent;
   }

   /**
    * sets the chunked variable
    */
   protected void setChunked(boolean bChunked)
   {
       m_bChunked = bChunked;
   }
   
   /**
    * sets the http response variable
    */
   protected void setProxyHttpResponse(HttpResponse response)
   {
       m_response = response;
   }
  
}
