package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Describes the error code from IOProxy
 *
 */
public final class ErrorCodesFromProxy
{
   protected String m_errMessage;

   /**
    * Creates new ErrorCodesFromProxy with the provided error value
    */
   protected ErrorCodesFromProxy(String errMessage)
   {
      m_errMessage = errMessage;
   }

   /** Returns string representation of the error code. */
   public String toString()
   {
      return m_errMessage;
   }

   /**
    * ALL ERROR CODES GO HERE
    * Constant for error code OK.
    */
   public static final ErrorCodesFromProxy errOK = new ErrorCodesFromProxy("OK");

   /**
    * Generic, unknown error code
    */
   public static final ErrorCodesFromProxy errUnknown = new ErrorCodesFromProxy("res_err_unknown");

   /**
    * the dot4 library is not available
    */
   public static final ErrorCodesFromProxy errNoLibrary = new ErrorCodesFromProxy("res_err_d4_library_not_available");

   /**
    * invalid device
    */
   public static final ErrorCodesFromProxy errInvalidDevice = new ErrorCodesFromProxy("res_err_invalid_device");

   /**
     * no connection, timeout
   **/
   public static final ErrorCodesFromProxy errConnectionTimeout = new ErrorCodesFromProxy("res_err_no_connection_timeout");

   /**
     * Generic error when failing to connect to device
    */
   public static final ErrorCodesFromProxy errConnection = new ErrorCodesFromProxy("res_err_no_connection");

   /**
     * writing to the device failed
    */
   public static final ErrorCodesFromProxy errDeviceWriting = new ErrorCodesFromProxy("res_err_dev_write");

   /**
     * reading from the device failed
    */
    public static final ErrorCodesFromProxy errDeviceReading = new ErrorCodesFromProxy("res_err_dev_read");

   /**
    * failed to close connection to device
   */
   public static final ErrorCodesFromProxy errDeviceClose = new ErrorCodesFromProxy("res_err_close_connection");

   // errors relating to the device
   /**
    * HTTP 301, moved permanently
   **/
   public static final ErrorCodesFromProxy errHttp301 = new ErrorCodesFromProxy("res_err_http_301_moved_permanently");

   /**
    * HTTP 400, bad request
   **/
   public static final ErrorCodesFromProxy errHttp400 = new ErrorCodesFromProxy("res_err_http_400_bad_request");

   /**
    * HTTP 401, unauthorized
   **/
   public static final ErrorCodesFromProxy errHttp401 = new ErrorCodesFromProxy("res_err_http_401_unauthorized");

   /**
    * HTTP 403, forbidden
   **/
   public static final ErrorCodesFromProxy errHttp403 = new ErrorCodesFromProxy("res_err_http_403_forbidden");

   /**
    * HTTP 404, not found
   **/
   public static final ErrorCodesFromProxy errHttp404 = new ErrorCodesFromProxy("res_err_http_404_not_found");

   /**
    * HTTP 406, not acceptable
   **/
   public static final ErrorCodesFromProxy errHttp406 = new ErrorCodesFromProxy("res_err_http_406_not_acceptable");

   /**
    * HTTP 407, proxy authentication required
   **/
   public static final ErrorCodesFromProxy errHttp407 = new ErrorCodesFromProxy("res_err_http_407_proxy_authentication_required");

    /**
    * HTTP 408, request timeout
   **/
  public static final ErrorCodesFromProxy errHttp408 = new ErrorCodesFromProxy("res_err_http_408_request_timeout");

   /**
    * HTTP 410, gone
   **/
   public static final ErrorCodesFromProxy errHttp410 = new ErrorCodesFromProxy("res_err_http_410_gone");
}
