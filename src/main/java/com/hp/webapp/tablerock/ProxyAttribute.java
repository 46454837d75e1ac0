package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.HttpResponse;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is the base class for proxy implementation.
 */
public class ProxyAttribute extends Attribute
{
    /** pointer to the device */
    protected Device m_device;

    /** map of URLs */
    protected TreeMap m_URLMap;

    /** the proxy (http comm) object */
    protected Proxy m_ewsProxy;

    /** the response returned by the proxy */
    protected ProxyReturnValue m_response;

    /** instance variable to hold all the values related to Http response per proxy device */
     protected HttpResponse m_proxyHttpResponse;


    /**
     * ProxyAttribute constructor
     * @param initialResourceURL - URL to the resource we want to retrieve
     * @param deviceObj - The device to set the attribute
     * @param loadInitialResource - flag that indicates if we want to load the initial resource now
     */
    public ProxyAttribute(String initialResourceURL, Device deviceObj, Boolean loadInitialResource)
            throws Exception
    {
        m_device = deviceObj;

        // Create our Proxy object used to communicate with the web server inside the product
        m_ewsProxy = new Proxy();

        // Load the startingpage resource
        if(loadInitialResource == true)
        {
            if (loadURL(initialResourceURL) == false)
                throw new Exception ("Could not load URL");
        }
    }

     /**
       * Duplicating a ProxyAttribute object (copy constructor)
       * @param at - Attribute object to copy
       */
      public ProxyAttribute(ProxyAttribute at)
      {
        super(at);
        m_device = at.m_device;

        // Share the Proxy object of the copied attribute
        m_ewsProxy = at.m_ewsProxy;
      }

    /**
     * update
     * @param command - How to interpret the value
     * @param value - Path of the resource to load
     * @return true if successful
     */
    public boolean update(String command, String value)
    {
        // a complete update starts from an empty tree
        if(command.equals(updateComplete))
            m_Tree.clear();

        return loadURL(value);
    }

    /**
     * duplicate
     * @return the copied object
     */
    public Attribute duplicate()
    {
        return new ProxyAttribute(this);
    }

     /**
     * loadURL
     * Retrieves the resource through the proxy, or from a test file for prototype UIs.
     * @param path - Path of the resource to retrieve
     * @return true if successful
     */
      protected boolean loadURL(String path)
      {
            if (((Boolean)m_device.getElement("prototypeUI")).booleanValue() == true)
            {
              return loadTestURL(path);
            }

            m_response = m_ewsProxy.startProcessing(m_device, path);
            ErrorCodesFromProxy errCode = m_response.getErrorCode();
            if (errCode == ErrorCodesFromProxy.errOK)
            {
               setProxyHttpResponse();
               setDeviceContent();
               return true;
            }
            else
            {
               DebugOutput.println("ProxyAttribute loadURL(): Error in proxy(" + m_device.getElement("address") + "): " + errCode.toString() + " resource=" + path,3);
               setLastError(errCode.toString());
               return false;
            }
     }

   /**
     * loadTestURL
     * Reads the resource content from a local test XML file.
     * @param path - Path of the resource to retrieve
     * @return true if successful
     */
      protected boolean loadTestURL(String path)
      {
            boolean result = true;

            DebugOutput.println("----> ProxyAttribute: (" + m_device.getElement("address") + ") " + "loadTestURL(), getting data from XML file...",3);

            String xmlFilePath = getXmlFilename(path);
            if (!xmlFilePath.equalsIgnoreCase(""))
            {
               String currentDir = Preferences.getValue("HomePath")+((String)m_device.getElement("baseProductURI")) + "/";
               xmlFilePath = currentDir+"testXML/"+"test_"+xmlFilePath;
               DebugOutput.println("----> ProxyAttribute: (" + m_device.getElement("address") + ") " + "loadTestURL(), getting data from XML file: "+xmlFilePath,3);

               // Create a File object for parameter
               File xmlFile = new File(xmlFilePath);
               try
               {
                  FileInputStream fis = new FileInputStream(xmlFile);
                  byte[] dataBytes = new byte[(int)xmlFile.length()];
                  for (int nBytesTotal = 0; nBytesTotal < dataBytes.length; nBytesTotal += fis.read(dataBytes, nBytesTotal, dataBytes.length-nBytesTotal)) {}
                  fis.close();
               // Fake everything to work
                  String status[] = {"HTTP/1.1 200 OK"};
                  m_proxyHttpResponse = new HttpResponse(status);
                  setElement("proxyDeviceContent", dataBytes);
               }
               catch (IOException e)
               {
                  setLastError("res_parse_failed");
                  DebugOutput.println("----> ProxyAttribute: (" + m_device.getElement("address") + ") " + "in loadTestURL, could not read: "+xmlFile.getAbsoluteFile()+", "+e.getMessage(),2);
                  result = false;
               }

            }
         DebugOutput.println("----> ProxyAttribute: (" + m_device.getElement("address") + ") " + "exiting loadTestURL()...",3);
         return result;
      }

      private String getXmlFilename(String path)
      {
          String xmlFilePath = "";
          int idx = path.indexOf(".xml");

          if (idx > -1)
          {
              xmlFilePath = path.substring(0, idx);
              idx = xmlFilePath.lastIndexOf("/");
              if  (idx > -1)
              {
                  xmlFilePath = xmlFilePath.substring(idx + 1);
              }

              xmlFilePath = xmlFilePath + ".xml";
          }
          return xmlFilePath;
      }

      private void setProxyHttpResponse()
      {
        m_proxyHttpResponse = m_response.getProxyHttpResponse();
      }

      private void setDeviceContent()
      {
        setElement("proxyDeviceContent", m_response.getDeviceContent());
      }

      public HttpResponse getProxyHttpResponse()
      {
         return m_proxyHttpResponse;
      }

      public byte[] getDeviceContent()
      {
        return (byte[])getElement("proxyDeviceContent");
      }

    public String toString()
    {
        StringBuffer strBuf = new StringBuffer("com.hp.webapp.tablerock.ProxyAttribute: ");
        strBuf.append("\r\n");
        TreeSet tempTree = new TreeSet(m_Tree.keySet());
        Iterator myIterator = tempTree.iterator();
        for (int c0=0;c0<tempTree.size();c0++)
        {
            String myName=(String)myIterator.next();
            strBuf.append("  - " + myName + " = '" + m_Tree.get(myName) + "'" + "\r\n");
        }

        return strBuf.toString();
    }
}
