package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Prints the localized label for a boolean entry "0" or "1", or prints the entry unchanged when
 * rawOutput is "true".
 */
public class BooleanMapperTag extends TagSupport implements IHWEPConstants, IDevKitConstants
{
  String booleanFormat = "DefaultFormat";
  String entryNumber = "Default";
  String rawOutput = "false";
  
  private Device              m_currentDevice;
  private StringFactory       m_sf;
  private DeviceStringMap     m_dsm;
  
  public void setBooleanFormat(String _booleanFormat)
  {
    booleanFormat = _booleanFormat;
  }

  public void setEntryNumber(String _entryNumber)
  {
    entryNumber = _entryNumber;
  }

  public void setRawOutput(String _rawOutput)
  {
    rawOutput = _rawOutput;
  }

  public int doStartTag()
  {
    // Get the device name from the request.
    String deviceName = (String)super.pageContext.getRequest().getAttribute("device");
    // The device name comes from the "device" request attribute, else from the "advDevice"
    // parameter. With neither, SKIP_BODY is returned and nothing is printed.
    if(deviceName == null)
    {
      deviceName = super.pageContext.getRequest().getParameter("advDevice");
    }
    if(deviceName == null) return SKIP_BODY;
    
    try
    {
      // Only EnumerationException is handled here. That path tries to include the error fragment,
      // swallows any include failure, and skips the body.
      DeviceEnumerator devMgr = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
      m_currentDevice = devMgr.getDevice(deviceName);
    }
    catch (EnumerationException e)
    {
      LogFile.msg("BooleanMapperTag: doStartTag: " + e.toString());

      try
      {
        super.pageContext.include("/"+ "/ErrorPageInclude.jsp?param=nouse" +
          "&" + "message" + "=" + "res_err_v1");
      }
      catch(Exception eee) {}
// For an error page, prefer the forward rather than include.
// However, the middle of a page can have no forward so, we'll be JSP centric.
      return SKIP_BODY;
    }
    
    m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
    m_dsm = (DeviceStringMap)m_currentDevice.getElement("DeviceStringMap");
    
    
    try
    {
      String booleanString = "";
      String item0 = "0";
      String item1 = "1";
      if(rawOutput.compareTo("true") == 0)
      {
        booleanString = entryNumber;
      }
      else
      {
        // A format other than OffOn or NoYes leaves the digits themselves as labels.
        if(booleanFormat.compareTo("OffOn") == 0)
        {
          // Each label takes two lookups: the device string map gives a key, and the StringFactory
          // gives the text for that key.
          item0 = m_sf.getString(m_dsm.getString("offOnZero"));
          item1 = m_sf.getString(m_dsm.getString("offOnOne"));
        }
        else if(booleanFormat.compareTo("NoYes") == 0)
        {
          item0 = m_sf.getString(m_dsm.getString("noYesZero"));
          item1 = m_sf.getString(m_dsm.getString("noYesOne"));
        }
  
        if(entryNumber.compareTo("0") == 0)
        {
          booleanString = item0;
        }
        else if(entryNumber.compareTo("1") == 0)
        {
          booleanString = item1;
        }
        else
        {
          // Any entry other than "0" or "1" is logged, and an empty line is printed.
          DebugOutput.println("Boolean Mapper Tag:  Illegal value received for boolean mapping: " + entryNumber, 0);
        }
      }
      super.pageContext.getOut().println(booleanString);
    }
    catch (Exception e)
    {
      DebugOutput.println("Exception writing BooleanMapperTag: Bad data Static XML tree?" + e.getMessage(), 0);
    }
    
    // Returns EVAL_BODY_INCLUDE even after a write failure.
    return EVAL_BODY_INCLUDE;
  }
}
