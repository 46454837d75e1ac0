package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class should be used ONLY INTERNALLY in IOProxy
 * It provides a socket connection to the device and handles threads.
 *
 */
public class EIOConnectionStream extends ConnectionStream
{
    private int m_portNo;
    private int m_timeOut;
    private Socket m_socket;

    private Integer m_creationTimeOut;
    private Integer m_readingTimeOut;

    /**
     * Indicates whether the socket is closed or open.
     */
    private boolean m_isClosed;

    private int m_nThreadNum;

  /**
   * Creates new EIOConnectionStream
   * @param address
   * @param portNo
   * @param timeOut
   */
    public EIOConnectionStream( String address, Integer portNo, Integer timeOut )
    {
        super(address);

        m_portNo = portNo.intValue();
        m_timeOut = timeOut.intValue();
        m_creationTimeOut = timeOut; // sets the separate timeouts for creation and reading of socket
        m_readingTimeOut = timeOut;
        m_isClosed = true;
        m_nThreadNum = 0;
    }

    /**
     * Reserves the socket connection, waiting if it is already open.
     * @throws IOException
     * @param useSSL, indicates an SSL connection is wanted
     */
    public synchronized void openConnection(boolean useSSL) throws java.io.IOException
    {
        m_nThreadNum++;
        DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " + ", ThreadNum just went to = " + m_nThreadNum + ", isClosed = " + m_isClosed, 3);

        if (m_isClosed == false)
        {
            try
            {
                DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"waiting...", 3);
                wait();
            }
            catch (InterruptedException ex)
            {
            }

        }
        else
        {
            try
            {
                createEIOSocket(useSSL);

                if(null != m_socket)
                {
                    if( useSSL )
                    {
                        DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Got an SSL socket", 3);
                    }
                    else
                    {
                        DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Got a socket", 3);
                    }
                }

                m_output = m_socket.getOutputStream();
                m_input = m_socket.getInputStream();

                m_isClosed = false;
            }
            catch (SocketException ex)
            {
               throw new java.io.IOException("------> EIOConnectionStream: ("+m_address+") " +"openConnection error, " + ex.getMessage());
            }
            catch (java.io.IOException ex)
            {
               DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " + ": " + ex.getMessage(), 1);
               throw ex;
            }
        }
    }

    /**
     * Used for retrying device connection
     * Closes the socket and creates a new one.
     * @throws java.io.IOException
     * @param useSSL, indicates an SSL connection is wanted
     */
    public void reOpenConnection(boolean useSSL) throws java.io.IOException
    {
    	m_socket.close();   // kill the socket
    	m_socket = null;
    	
    	// now create a new one
    	createEIOSocket(useSSL);
    	
    	 if( useSSL )
         {
             DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"reOpenConnection: Got an SSL socket", 3);
         }
         else
         {
             DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"reOpenConnection: Got a socket", 3);
         }

         m_output = m_socket.getOutputStream();
         m_input = m_socket.getInputStream();
    }

    
    /**
     * Releases the socket connection and notifies a waiting thread.
     * After a call to checkConnection() the socket is null, so
     * closeConnection() skips closing it.
     */
    public synchronized void closeConnection() throws java.io.IOException
    {
        DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Closing, ThreadNum = " + m_nThreadNum, 3);

        if(m_nThreadNum > 0)
        {
            m_nThreadNum--;
            DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Closing, ThreadNum just went to " + m_nThreadNum, 3);
            if (m_nThreadNum <= 0 && null != m_socket)
            {
                DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Socket is not null, closing", 3);
                // Close the socket.
                m_isClosed = true;
                m_socket.close();
    
                m_socket = null;
            }
            notify();

            DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Notified next thread it may proceed...", 3);
        }

}

  public boolean isConnectionClosed()
  {
      return m_isClosed;
  }

  /**
   ** Create a socket, looking at SSL or not.
   */

  private void createEIOSocket(boolean useSSL) throws SocketException,IOException
  {

      m_socket = SocketOpener.openSocket(m_address,m_portNo,m_creationTimeOut,useSSL);

      if (null == m_socket)
      {
          throw new IOProxyException(SocketOpener.getLastError());
      }

      m_socket.setSoTimeout(m_readingTimeOut);
      m_socket.setSendBufferSize(getBufferSize());
      m_socket.setReceiveBufferSize(getBufferSize());
  }

  // Closes the socket, drops its reference and sets the flag m_isClosed to true
  public void checkConnection()
  {
    DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"Entering checkConnection", 3);
    try
    {
      if (null != m_socket)
        m_socket.close();
    }
    catch (IOException ex)
    {
    }
    m_socket = null;
    m_isClosed = true;
    DebugOutput.println("------> EIOConnectionStream: ("+m_address+") " +"In checkConnection ... just killed the socket"+" and set m_isClosed flag to true", 3);
  }


}
