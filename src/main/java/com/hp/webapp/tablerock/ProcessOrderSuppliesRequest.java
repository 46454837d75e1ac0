/*
 * Builds an order-supplies page for a device in three steps: an optional SNMPv3 login redirect,
 * then fetching supplies data from the device, then forwarding to the JSP named by the
 * orderSupplies parameter under the product's base URI. The device's createOrderSuppliesXML
 * element chooses how the data is fetched. In one way, the language attribute answers the XML
 * request and the XML document is assembled here and by SuppliesXML. In the other, the raw reply
 * of an HttpRequest is kept as it is, and both ways end as bytes in the devResponse request
 * attribute. initializeParameters must run first, and any failure leaves an error-page path in the
 * inherited m_forwardPath.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOrderSuppliesRequest extends ComboDispatchee  {


    /////// Data Members
    private String              m_orderSuppliesJSPFile;	
    private String              m_orderSuppliesDevice;
    private String              m_orderSuppliesXMLFile;
    private ServletContext      m_servletContext;
	private Device				m_device;
	private String				m_baseProductURI;
	private String				m_baseServerURI;
	private HttpServletRequest	m_request;
	private HttpServletResponse	m_response;
	private String 				m_requestURI;
	private Boolean 			m_createOrderSuppliesXMLFile;
    private Attribute           m_langAttribute;
	

	//================================================================
	//================================================================
	public void doRequest (HttpServletRequest request, HttpServletResponse response ) throws EnumerationException, IOException {

	
		initializeParameters(request, response);
		// True means the login redirect is already in m_forwardPath, so the device is not
		// contacted.
		if (!configDeviceCommunication(request, response, m_device))  
		{
			// The JSP is resolved only after the device data is in the request, so a failed fetch
			// keeps the path that processError wrote.
			if (processDevice(m_orderSuppliesXMLFile))
			{			
				determineOrderSuppliesInfo(request, response);
			}
		}
		else
		{
			//SNMPv3 login required.  The m_forwardPath was built in the called method.
		}
			
	}

	//=================================================================
    //=================================================================
    private boolean configDeviceCommunication(HttpServletRequest request, HttpServletResponse response, Device device) 
    {
       
        boolean returnStatus = false;
        
        DeviceAttributeContextManager daContextMgr = new DeviceAttributeContextManager (request, device);
        String contextPath = request.getContextPath();
        
        // When a login is needed, setPrevRequestInfo records the current request, and the forward
        // path becomes a redirect to the context path followed by the manager's authentication
        // link.
        if (daContextMgr.isSNMPv3Required()) {
        
        	daContextMgr.setPrevRequestInfo();
        	
        	String loginURL = new StringBuffer().append(contextPath).append(
            daContextMgr.getSNMPv3AuthenticationLink()).toString();
        	
        	m_forwardPath.delete(0, m_forwardPath.capacity());
        	m_forwardPath.append(loginURL);
        	m_returnType = returnRedirect;
        	returnStatus = true;
        }
        
        return returnStatus;
    }

	
	//================================================================
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response) throws IOException, EnumerationException {
	
		m_request = request;
		m_response = response; 
	    m_servletContext = request.getSession().getServletContext();
	    m_requestURI = request.getRequestURI();
	    
	    // orderSupplies names the JSP relative to the product's base URI, osDev names the device,
	    // and osXMLFile names the request that is sent to the device.
	    m_orderSuppliesJSPFile = request.getParameter("orderSupplies");
	    m_orderSuppliesDevice = request.getParameter("osDev");
			
		m_device = getDevice(m_orderSuppliesDevice);

		m_orderSuppliesXMLFile = request.getParameter("osXMLFile");
		// A device without the createOrderSuppliesXML element counts as false, so processDevice
		// can unbox this field without meeting a null.
		m_createOrderSuppliesXMLFile = (Boolean)m_device.getElement("createOrderSuppliesXML");
		if (m_createOrderSuppliesXMLFile == null) {m_createOrderSuppliesXMLFile = Boolean.FALSE;}		
	}
	
	//================================================================
	//================================================================
	public void determineOrderSuppliesInfo(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException {
		
		// A null name, or one with a .. segment such as ../x.jsp, goes to the invalid-request page
		// before any file lookup.
		if ((m_orderSuppliesJSPFile != null) && !hasParentSegment(m_orderSuppliesJSPFile))
		{
			m_baseProductURI = (String)m_device.getElement("baseProductURI");
			m_baseServerURI = request.getContextPath();
			
			
			StringBuffer localPath = new StringBuffer(new StringBuffer().append(m_baseProductURI).append("/").append(m_orderSuppliesJSPFile).toString());
			
			
			// Example: base URI prod and orderSupplies os.jsp are checked as prod/os.jsp and, when
			// that file exists, forwarded to as /prod/os.jsp; a missing file gives the
			// file-not-found page with that path as additionalInfo.
			if (!doesResourceExistLocally(localPath, request.getSession().getServletContext())) 
			{
				m_forwardPath.delete(0, m_forwardPath.capacity());
                m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                            .append("&")
                            .append("message")
                            .append("=")
                            .append("res_err_file_not_found");

				m_request.setAttribute("additionalInfo", localPath);
			} 
			else
			{
				m_forwardPath.delete(0, m_forwardPath.capacity());
				m_forwardPath.append(new StringBuffer().append("/").append(localPath).toString());

				request.setAttribute("device", m_device.getElement("address"));
			
			}
		}
		else
		{
			m_forwardPath.delete(0, m_forwardPath.capacity());
			
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                        .append("&")
                        .append("message")
                        .append("=")
                        .append("res_err_invalid_device_request");
		}
	
	}
	
	//================================================================
    private boolean processDevice(String orderSuppliesXMLFile) 
    {         
        boolean orderSuppliesStatus = false;
               
        //if "createOrderSuppliesXML" is false send it on it's merry way...
        if (m_createOrderSuppliesXMLFile)
        {
	        //send and store in memory the device language
	        m_langAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");
			
	        if (m_langAttribute != null) 
	        {
	             // update with updateComplete sends the XML request and reports whether the device
	             // answered; on success, the attribute holds the reply fields read below.
	             boolean success = m_langAttribute.update(Attribute.updateComplete, orderSuppliesXMLFile);
	        
	            if (success)
	            {
				 DebugOutput.println(m_langAttribute.toString(), 5);
				 SuppliesXML suppliesXML  = new SuppliesXML();
				 
				 StringBuffer orderSuppliesXMLStringBuf =new StringBuffer();
				 // The printer block is written first and leaves the Printers element open;
				 // SuppliesXML then appends the supplies content to the same buffer.
				 writePrinterInformationContent(orderSuppliesXMLStringBuf);
				 suppliesXML.writeSuppliesContent(orderSuppliesXMLStringBuf, m_langAttribute);
				 
				 byte[] responseByteArray =  null;
				 // getBytes without a charset encodes with the platform default, so the stored
				 // bytes depend on the server's default encoding.
				 responseByteArray = orderSuppliesXMLStringBuf.toString().getBytes();
			             m_request.setAttribute("devResponse", responseByteArray); 
			             orderSuppliesStatus = true;
	            }
	            else //(success==false)
	            {
	                processError(m_langAttribute.getLastError());
	            }
	       }
	        else //(m_langAttribute == null)
	        {
	            processError("res_err_no_device_language_attrib");
	        }
        }
        else //(m_createOrderSuppliesXMLFile==false)
        {
        
	 		// In this branch the reply is not parsed: createRequest builds the request from the
	 		// XML file name, and the raw response bytes are stored under devResponse.
	 		HttpRequest request = new HttpRequest(m_request, m_device);
	        
	        boolean success2 = request.SendRequest(request.createRequest(orderSuppliesXMLFile));
	        
	        if (success2) 
	        {
	            new String(request.getResponse());

	             //Store the response bytes in the request
			 m_request.setAttribute("devResponse", request.getResponse()); 

	             orderSuppliesStatus = true;
	            }
	            else //(success2==false)
	            {
	                // A null getLastError becomes res_err_unknown in processError.
	                processError(request.getLastError());
	            }  
		}
        
     	return orderSuppliesStatus;
    }


	//=================================================================
	// Returns true if the relative path contains a ".." segment
	//=================================================================
	private boolean hasParentSegment(String relativePath) {
		// Splits on both / and \ and trims each segment, so a/../b.jsp and a\ .. \b.jsp return
		// true, while a/..b.jsp returns false because ..b.jsp is not exactly two dots.
		for (String segment : relativePath.split("[/\\\\]")) {
			if (segment.trim().equals("..")) return true;
		}
		return false;
	}

	//=================================================================
	// Returns the value escaped for XML text content, or "" for null
	//=================================================================
	private String verifyInput(String valueToBeChecked){
		// Ampersands are replaced before the angle brackets so that the entities just produced are
		// not escaped again: A&B<C becomes A&amp;B&lt;C. Quotes are left as they are.
		if(valueToBeChecked == null) return "";
		else if (valueToBeChecked.length()==0) return "";
		else return valueToBeChecked.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	//=================================================================
	//=================================================================
	private void writePrinterInformationContent(StringBuffer xmlSB) {
		xmlSB.append("<Printers>\n");
		xmlSB.append("<XML_Version>1.0</XML_Version>\n");
		xmlSB.append("<Device_Configuration>\n");				   
		xmlSB.append("<Printer_Information>\n");
		// Each value is cast to String and escaped, so a missing element becomes an empty tag such
		// as <Product_Name></Product_Name>.
		xmlSB.append(new StringBuffer().append("<Product_Name>").append((verifyInput((String)m_langAttribute.getElement("Product_Name")))).append("</Product_Name>\n").toString());
		xmlSB.append(new StringBuffer().append("<Printer_Name>").append((verifyInput((String)m_langAttribute.getElement("Printer_Name")))).append("</Printer_Name>\n").toString());
        xmlSB.append(new StringBuffer().append("<Printer_Number>").append((verifyInput((String)m_langAttribute.getElement("Printer_Number")))).append("</Printer_Number>\n").toString());
        xmlSB.append(new StringBuffer().append("<Serial_Number>").append((verifyInput((String)m_langAttribute.getElement("Serial_Number")))).append("</Serial_Number>\n").toString());
		xmlSB.append("</Printer_Information>\n");        		
		xmlSB.append("</Device_Configuration>\n");
	}

	//================================================================
	//================================================================
	private void processError(String error) 
	{
		m_forwardPath.delete(0, m_forwardPath.capacity());
		
		// Needs a StringFactory in the session under GlobalStrings; its res_err_v2 text is set as
		// additionalInfo for both messages.
		String additionalInfo = ((StringFactory)m_request.getSession().getAttribute("GlobalStrings")).getString("res_err_v2");

		// Without error text, the generic res_err_unknown key is used; otherwise the message goes
		// into the URL as given, followed by the device address.
		if (error == null)
		{							
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                .append("&")    
                .append("message")    
                .append("=")        
                .append("res_err_unknown")
                .append("&")
                .append("device")
                .append("=")
                .append(m_device.getElement("address"));
            m_request.setAttribute("additionalInfo", additionalInfo);
 		}
        else
        {			
            m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                .append("&")    
                .append("message")    
                .append("=")        
                .append(error)
                .append("&")
                .append("device")
                .append("=")
                .append(m_device.getElement("address"));
            m_request.setAttribute("additionalInfo", additionalInfo);
        }

		return;
	}
	
}
