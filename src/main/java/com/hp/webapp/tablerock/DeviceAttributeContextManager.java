package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

import javax.servlet.http.HttpServletRequest;

/**
 *  This class is used for SNMPv3 related validations
 */

public class DeviceAttributeContextManager implements IHWEPConstants, IDevKitConstants
{
    private Device m_device = null;
    private SNMPAttribute m_embeddedAttrib = null;
    private HttpServletRequest m_request = null;
    private boolean m_v3Verification = true;
    private String m_requestURL = null;
    
    /**
     * Instantiates the DeviceAttributeContextManager class
     */       
    public DeviceAttributeContextManager(HttpServletRequest request, Device device)
    {
       initializeParameters(request, device);
    }
    
    /**
     * initializes the parameters required
     */        
    private void initializeParameters(HttpServletRequest request, Device device)
    {
        m_request = request;
        m_device = device;
    }
     
    /**
     * Determines if a page should be redirected to SNMPv3 Authentication
     */     
    public boolean isSNMPv3Required()
    {      
        // isSNMPConnection must run first, since it is what assigns m_embeddedAttrib. The && keeps
        // that order.
        if (m_device != null && isSNMPConnection())
        {
            // With an SNMPv3 context and no saved redirect path, the context is cleared and
            // authentication is required.
            if (((Integer)m_embeddedAttrib.getElement(":::ContextVersion")).intValue() == 3 && getPrevRequestInfo() == null)
            {  
                m_embeddedAttrib.setElement(":::Context", null);
                return true;
            }
            else
            {
                // Otherwise the device's version-usage flag decides. It is unboxed, so the element
                // must be a Boolean.
                return (Boolean)m_embeddedAttrib.getElement(":::SNMPVersionUsage");
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Determines whether the protocol used to communicate with the device is SNMP.
     * @return boolean true if SNMP, false otherwise.
     */
    private boolean isSNMPConnection()
    {       
        Attribute attrib = (Attribute)this.m_device.getElement("MapEmbeddedAttribute");
        // Only an SNMPAttribute counts as SNMP. Any other attribute type leaves m_embeddedAttrib
        // unchanged.
        boolean validSNMPMap = attrib != null && attrib instanceof SNMPAttribute;
        if(validSNMPMap)
        {
            m_embeddedAttrib = (SNMPAttribute)attrib;
        }
       return validSNMPMap;
    }
    
    /**
     * store the request path and query string in the session if not already set
     */        
    public void setPrevRequestInfo()
    {
        // Only the first request is kept, so later requests do not overwrite the page to return to
        // after authentication.
        if (m_request.getSession().getAttribute("RedirectPath") == null)
        {
            m_request.getSession().setAttribute("RedirectPath", m_request.getRequestURL().toString());
            m_request.getSession().setAttribute("RedirectQuery", m_request.getQueryString());
        }
    }
    
    /**
     * return the request path 
     */       
    protected String getPrevRequestInfo()
    {
        return (String)m_request.getSession().getAttribute("RedirectPath");
    }
    
    /**
     * returns the SNMPv3 Authentication page
     */      
    public String getSNMPv3AuthenticationLink()
    {
        String theAddress = null;
        theAddress=(String)m_device.getElement("address");
        // For address "X" this gives
        // "/controller/SNMPv3Authentication/X?SNMPv3Authentication=SNMPv3Authentication.jsp&osDev=X".
        return ("/" + "controller" +"/" + "SNMPv3Authentication/" + theAddress + "?" +"SNMPv3Authentication" + "=" +"SNMPv3Authentication.jsp" +"&"+"osDev"+"="+theAddress);
    }
    
}
