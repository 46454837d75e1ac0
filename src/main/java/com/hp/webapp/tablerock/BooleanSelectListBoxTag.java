/*
 * JSP tag that renders a two-option select list, with values 0 and 1, for the device named in the
 * request. doStartTag finds the device through the session's DeviceManager. It builds the two
 * labels by mapping a key through the device's DeviceStringMap and then through the session's
 * GlobalStrings StringFactory. It prints the select with the option matching selectedItem marked.
 * A missing device name, or a failed lookup, skips the body and prints no list.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

public class BooleanSelectListBoxTag extends TagSupport implements IHWEPConstants, IDevKitConstants
{
  String listFormat = "DefaultFormat";
  /**
   * The default matches neither 0 nor 1, so unless the page sets it, no option is marked selected
   * and the browser shows the first.
   */
  String selectedItem = "DefaultSelected";
  String selectName = "DefaultName";
  String selectId = "DefaultId";
  String selectAccesskey = "DefaultAccesskey";
  
  private Device          m_currentDevice;
  private StringFactory   m_sf;
  private DeviceStringMap m_dsm;
  
  public void setListFormat(String _listFormat)
  {
    listFormat = _listFormat;
  }

  public void setSelectedItem(String _selectedItem)
  {
    selectedItem = _selectedItem;
  }

  public void setSelectName(String _selectName)
  {
    selectName = _selectName;
  }

  public void setSelectId(String _selectId)
  {
    selectId = _selectId;
  }

  public void setSelectAccesskey(String _selectAccesskey)
  {
    selectAccesskey = _selectAccesskey;
  }

  public int doStartTag()
  {
    // Get the device name from the request.
    String deviceName = (String)super.pageContext.getRequest().getAttribute("device");
    // The device request attribute wins; the advDevice parameter is read only when the attribute
    // is absent.
    if(deviceName == null)
    {
      deviceName = super.pageContext.getRequest().getParameter("advDevice");
    }
    if(deviceName == null) return SKIP_BODY;
    
    try
    {
      DeviceEnumerator devMgr = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
      m_currentDevice = devMgr.getDevice(deviceName);
    }
    catch (EnumerationException e)
    {
      LogFile.msg("BooleanSelectListBoxTag: doStartTag: " + e.toString());

      try
      {
        // Any failure of the include is swallowed, and SKIP_BODY is still returned.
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
    
    // As in BooleanMapperTag, an unknown format falls back to the digits themselves as labels.
    String item0 = "0";
    String item1 = "1";
    if(listFormat.compareTo("OffOn") == 0)
    {
      // Each label takes two lookups: for example, offOnZero is first turned into a key by the
      // device's string map, and that key is then resolved by the global StringFactory.
      item0 = m_sf.getString(m_dsm.getString("offOnZero"));
      item1 = m_sf.getString(m_dsm.getString("offOnOne"));
    }
    else if(listFormat.compareTo("NoYes") == 0)
    {
      item0 = m_sf.getString(m_dsm.getString("noYesZero"));
      item1 = m_sf.getString(m_dsm.getString("noYesOne"));
    }
  
    try
    {
      super.pageContext.getOut().println("<select id=\"" + selectId + "\" name=\"" + selectName + "\" accesskey=\"" + selectAccesskey + "\" >");
      super.pageContext.getOut().print("  <option value=0");
      // The null check covers a page that explicitly set selectedItem to null; only an exact 0 or
      // 1 marks an option.
      if(selectedItem != null && selectedItem.compareTo("0") == 0)
      {
        super.pageContext.getOut().print(" selected");
      }
      super.pageContext.getOut().println(">" + item0 + "</option>");
  
      super.pageContext.getOut().print("  <option value=1");
      if(selectedItem != null && selectedItem.compareTo("1") == 0)
      {
        super.pageContext.getOut().print(" selected");
      }
      super.pageContext.getOut().println(">" + item1 + "</option>");
  
      super.pageContext.getOut().println("</select>");
    }
    catch (Exception e)
    {
      // A write error is logged at debug level 0 and EVAL_BODY_INCLUDE is still returned, so the
      // list may be left half written.
      DebugOutput.println("Exception writing BooleanSelectListBoxTag: " + e.getMessage(), 0);
    }
    
    return EVAL_BODY_INCLUDE;
  }
}
