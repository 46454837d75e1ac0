/*
 * Sends an HTTP GET to a given URL and records whether it answered 200 as a Boolean under
 * "ToolboxManager" in the servlet context. The query runs either inline, returning its result, or
 * on this object's own thread. In threaded mode the caller gets false at once and must read the
 * outcome later from the context attribute or the getters. The getters report the state left by
 * the last connect.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletContext;

public class ManagerQuery
    extends Thread implements IHWEPConstants {

     protected String m_location;
     protected byte[] m_response;
     protected HttpURLConnection m_connection;
     protected String m_lastError;
     /**
      * Fixed at construction: true runs connect on a new thread, false runs it in the caller's
      * thread.
      */
     protected boolean m_useThreading;
     protected int m_responseCode;


     /**
      * connect writes here, so queries must go through sendRequestToToolboxManager, which sets it,
      * and not through run or start called directly.
      */
     protected ServletContext m_servletContext;



    public ManagerQuery(String location) {
        m_location = location;
        m_useThreading = false;
    }
    
     public ManagerQuery(String location, boolean useThreading) {
        m_location = location;
        m_useThreading = useThreading;
    }

    // When threading is used the query runs in the background and false is returned
    public boolean sendRequestToToolboxManager(ServletContext servletContext) {
        m_servletContext = servletContext;

        boolean response = false;
       if (m_useThreading) {
           // A Thread can be started only once, so a second threaded call on the same object
           // throws IllegalThreadStateException.
           start();
       }
       else {
           response = connect();
           
       }

       return response;
    }

    public byte[] getResponse(){
        return m_response;
    }
    
    public int getResponseCode(){
        return m_responseCode;
    }
    
    public URLConnection getConnection(){
        return m_connection;
    }
    
    public String getLastError() {
        return m_lastError;
    }

    protected void setLastError(String lastError) {
        m_lastError = lastError;
    }

    protected boolean connect() {

        boolean rc = false;

        try {

                     // m_location must be an http or https URL, since the cast requires an
                     // HttpURLConnection.
                     HttpURLConnection request = (HttpURLConnection)(new URL(m_location)).openConnection();

                     m_connection = request;

                     request.setDoOutput(true);
                     request.setDoInput(true);
                     request.setRequestMethod("GET");

                     // This flag is static and applies to every HttpURLConnection in the JVM, not
                     // just this one.
                     HttpURLConnection.setFollowRedirects(true);

                     request.connect();

                     m_responseCode = request.getResponseCode();

                     // Any status other than 200 marks the manager unavailable, including -1 for a
                     // response that is not valid HTTP. Only 400 records the server's reason
                     // phrase; other codes leave the error as it was.
                     if (m_responseCode != 200) {
                         m_servletContext.setAttribute("ToolboxManager", new Boolean(false));
                         if (m_responseCode == 400) {
                             setLastError(request.getResponseMessage());
                         }
                         DebugOutput.println("-------> ManagerQuery: " +
                                 "run(), sendRequestToToolboxManager(), response code from: " +
                                 m_location + ", was not 200.  It was " +
                                 m_responseCode, 1);

                     } else {
                         m_servletContext.setAttribute("ToolboxManager", new Boolean(true));
                         rc = true;
                     }


          } catch (java.io.InterruptedIOException exceptionInterruptedIO) {
                    DebugOutput.println("-------> ManagerQuery: " +
                        "run(), sendRequestToToolboxManager(), InterruptedIOException from: " +
                        m_location+", "+exceptionInterruptedIO.getMessage(), 1);
                        setLastError("-------> ManagerQuery: " +
                                                 "run(), sendRequestToToolboxManager(), InterruptedIOException from: " +
                                                 m_location+", "+exceptionInterruptedIO.getMessage());
           } catch (java.net.MalformedURLException exceptionMalformedURL) {
                    DebugOutput.println("-------> ManagerQuery: " +
                        "run(), sendRequestToToolboxManager(), MalformedURLException from: " +
                        m_location+", "+exceptionMalformedURL.getMessage(), 1);
                        setLastError("-------> ManagerQuery: " +
                                                 "run(), sendRequestToToolboxManager(), MalformedURLException from: " +
                                                 m_location+", "+exceptionMalformedURL.getMessage());
           } catch (java.io.IOException exceptionIO) {
                    DebugOutput.println("-------> ManagerQuery: " +
                        "run(), sendRequestToToolboxManager(), IOException from: " +
                        m_location+", "+exceptionIO.getMessage(), 1);
                        setLastError("-------> ManagerQuery: " +
                                                 "run(), sendRequestToToolboxManager(), IOException from: " +
                                                 m_location+", "+exceptionIO.getMessage());
           }
        

        return rc;
    }

    public void run() {
       // The result is discarded, so a threaded query reports only through the context attribute
       // and the getters.
       connect();
    }
    
}
