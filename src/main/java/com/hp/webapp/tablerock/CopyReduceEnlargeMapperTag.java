package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP tag that prints one reduce/enlarge copy setting as text, resolved from the current device's
 * attribute tree and optionally localized. The setters take raw tag attribute strings.
 */
public class CopyReduceEnlargeMapperTag extends TagSupport
                                        implements IHWEPConstants,
                                                   IDevKitConstants
{
  String reduceEnlargeEnumeration = "Default";
  String reduceEnlargeEntryNumber = "Default";
  String standardSizesEntryNumber = "Default";
  String standardSizesEnumeration = "StandardSizesSupport";
  String pagesPerSheetEntryNumber = "Default";
  String pagesPerSheetEnumeration = "PagesPerSheetSupport";
  String customScaleEntryNumber   = "Default";
  String orientationEntryNumber   = "Default";
  String orientationEnumeration   = "CopyOrientationSupport";
  /**
   * Only the exact string "true" turns localization off. "TRUE" or "yes" leave it on.
   */
  String noLocalize               = "false";
  String toUpperCase              = "false";
  private Device m_currentDevice;
  private StringFactory m_sf;
  private DeviceStringMap m_dsm;

  public CopyReduceEnlargeMapperTag()
  {
  }

  public void setReduceEnlargeEnumeration(String reduceEnlargeEnumeration)
  {
     this.reduceEnlargeEnumeration = reduceEnlargeEnumeration;
  }

  /**
   * Set the name of the entry in the device's attribute file
   * for this reduce/enlarge scaling
   * @param reduceEnlargeEntryNumber the enum btree entry
   *        to look-up in the device's attribute tree
   */
  public void setReduceEnlargeEntryNumber(String reduceEnlargeEntryNumber)
  {
    this.reduceEnlargeEntryNumber = reduceEnlargeEntryNumber;
  }
  public void setStandardSizesEntryNumber(String standardSizesEntryNumber)
  {
    this.standardSizesEntryNumber = standardSizesEntryNumber;
  }
  public void setPagesPerSheetEntryNumber(String pagesPerSheetEntryNumber)
  {
    this.pagesPerSheetEntryNumber = pagesPerSheetEntryNumber;
  }
  public void setCustomScaleEntryNumber(String customScaleEntryNumber)
  {
    this.customScaleEntryNumber = customScaleEntryNumber;
  }
  public void setOrientationEntryNumber(String orientationEntryNumber)
  {
    this.orientationEntryNumber = orientationEntryNumber;
  }
  public void setNoLocalize(String noLocalize)
  {
    this.noLocalize = noLocalize;
  }
  public void setToUpperCase(String toUpperCase)
  {
    this.toUpperCase = toUpperCase;
  }
  /**
   * Returns the last dot-separated part of the name whose value equals entryNumber, mapped through
   * the device string map and, unless noLocalize is "true", localized.
   */
  private String ResolveXMLEnum(Attribute deviceInfo,
                                String enumerationString, 
                                String entryNumber )
    {
      Iterator nameIt = null;
      StringBuffer nameWalk = new StringBuffer();
      String localize_text = null;
      String loc_text = null;
      String outputText = null;
      String key = null;
      // We need to produce the key (and optionally translate it.)
      //  We do this by walking the enum btree until we find the
      //  unsigned integer value that corresponds with the entry
      //  number passed to us when this tag was called on the jsp

      nameIt = deviceInfo.getNameIterator (enumerationString);

      while (nameIt.hasNext ())
      {
        // delete clamps the end index to the current length, so passing capacity empties the
        // buffer.
        nameWalk.delete(0, nameWalk.capacity()); // clear it
        nameWalk.append (nameIt.next ());
        String nameString = nameWalk.toString();
        // The match is exact string equality. If several names match, the last one walked decides
        // the key.
        if (((String)deviceInfo.getElement(nameString)).
             compareTo (entryNumber) == 0)
        {
          // The key is the last segment of the dotted name, so "a.b.StandardSizes" yields
          // "StandardSizes".
          StringTokenizer tokenizer = new StringTokenizer(nameString,".");
          while (tokenizer.hasMoreTokens())
          {
            key = tokenizer.nextToken();
          }
        }
      }
      // Locate the statically defined string (key) in the client
      //  resource bundle and return it to the client.
      // Optionally localize it as needed.
      if (noLocalize.compareTo("true") != 0)
       {
         localize_text = m_dsm.getString(key);
         loc_text = m_sf.getString(localize_text);
         // The string factory reports a miss with this text instead of null. The fallback then
         // looks up "res_" plus the key.
         if (loc_text.startsWith ("Key No map value found for key = "))
         {
          localize_text = 
              m_sf.getString("res" + "_" + key);
          loc_text = localize_text;
          DebugOutput.println("loc_outputText= " + loc_text, 5);
         }
        outputText = loc_text;
       }
      else
       {
         outputText = m_dsm.getString(key);
       }
      return  outputText;
    }
  
   /**
 * Prints the reduce/enlarge setting resolved from the device's
 * attribute tree: a standard size, pages per sheet with its
 * orientation, or a custom scale percentage.
 * 
 * @return EVAL_BODY_INCLUDE, or SKIP_BODY when no device is given or found
 */
  public int doStartTag()
    {
      String outputString = "";
      Iterator nameIt = null;
      String DeviceName = "";

      // A request attribute "device" takes precedence over the "advDevice" request parameter.
      DeviceName = (String)
        super.pageContext.getRequest().getAttribute("device");

      if( DeviceName == null)
      {
        DeviceName = super.pageContext.getRequest()
              .getParameter("advDevice");      
      }
      
       // Without a device name nothing is printed and the body is skipped.
       if (DeviceName == null)
       {
        return SKIP_BODY;
       }
      
      try
      {
            m_currentDevice= ((DeviceEnumerator)
                super.pageContext.getSession().
                getAttribute("DeviceManager")).getDevice(DeviceName);
      }
    catch(EnumerationException ue)
    {
        // A failed device lookup is logged, an error page is included and the body is skipped.
        LogFile.msg("EnumEntryMapperTag: doStartTag: " + ue.toString());

        try
        {
              super.pageContext.include("/" +                                
                        "/ErrorPageInclude.jsp?param=nouse" + "&" +
                        "message" +
                        "=res_err_v1");

        }
        catch(Exception ex){}
        return SKIP_BODY;
    }

      // m_sf and m_dsm must be set before ResolveXMLEnum runs, because it reads both fields.
      m_sf = (StringFactory)
         super.pageContext.getSession ().getAttribute ("GlobalStrings");

      m_dsm = (DeviceStringMap) m_currentDevice.getElement("DeviceStringMap");

         Attribute deviceInfo = (Attribute)
                    m_currentDevice.getElement("DeviceInformationAttribute");

      // Without the attribute tree nameIt stays null, and an empty line is printed below.
      if (deviceInfo != null)
      {
        nameIt = deviceInfo.getNameIterator (reduceEnlargeEnumeration);
      }
      DebugOutput.println("CopyReduceEnlargeMapperTag: "
                          + " reduceEnlargeEnumeration = " + 
                            reduceEnlargeEnumeration.toString(), 5);

      DebugOutput.println("                     " 
                          +"reduceEnlargeEntryNumber = " + 
                             reduceEnlargeEntryNumber.toString(), 5);       

      DebugOutput.println("                     " +
                          "noLocalize  = " + 
                            noLocalize.toString(), 5);

      try
      {
        StringBuffer nameWalk = new StringBuffer();
        String loc_text = null;
        String key = null;
        outputString = "";

        // Only resolve the size choice (standard sizes, pages per sheet
        // or custom) when the device's attribute tree is available
        if (deviceInfo != null && nameIt != null)
        {
            // We need to produce the key (and optionally translate it.)
            //  We do this by walking the enum btree until we find the
            //  unsigned integer value that corresponds with the entry
            //  number passed to us when this tag was called on the jsp
            while (nameIt.hasNext ())
            {
              nameWalk.delete(0, nameWalk.capacity()); // clear it
              nameWalk.append (nameIt.next ());
              String nameString = nameWalk.toString();
              if (((String)deviceInfo.getElement(nameString)).
                                   compareTo (reduceEnlargeEntryNumber) == 0)
              {
                StringTokenizer tokenizer = new StringTokenizer(nameString,".");
                while (tokenizer.hasMoreTokens())
                {
                  key = tokenizer.nextToken();
                }
              }
            }
        
          // The key decides how the result is built. Any key other than these three leaves the
          // output empty.
          if (key.equals("StandardSizes"))
          {              
            outputString = ResolveXMLEnum (deviceInfo,
                                    standardSizesEnumeration,
                                    standardSizesEntryNumber );
          }
          else if (key.equals("PagesPerSheet"))
          {
             String pps = ResolveXMLEnum (deviceInfo,
                                     pagesPerSheetEnumeration,
                                     pagesPerSheetEntryNumber );
             String orientationString = ResolveXMLEnum (deviceInfo,
                                     orientationEnumeration,
                                     orientationEntryNumber );
             // For example, pps "A" and orientation "B" print as "A (B)".
             outputString = pps + " (" + orientationString + ")";
          }
        else if (key.equals("Custom"))      	
           {
          // Locate the statically defined string (key) in the client
          //  resource bundle and return it to the client.
          // Optionally localize it as needed.
              if (noLocalize.compareTo("true") == 0)
               {
                 outputString = m_dsm.getString(key);
                 outputString = outputString + " " +
                              customScaleEntryNumber+"%";
               }
              else
               {
                 loc_text = m_sf.getString(m_dsm.getString(key));
                 outputString = loc_text + " " + customScaleEntryNumber+"%";
                 if (loc_text.startsWith ("Key No map value found for key = "))
                   {
                    loc_text  = 
                         m_sf.getString("res" + "_" + key);
                    outputString = loc_text + " " +
                                        customScaleEntryNumber+"%";
                    DebugOutput.println("loc_outputText= " + outputString, 5);
                   }
               }
	       }
      }
      
      // Any exception thrown while resolving or writing is caught below, so the page still renders
      // the tag body.
      super.pageContext.getOut().println (outputString);
     }
      catch (Exception e)
      {
        // Errors are only written to debug output at level 5. The tag then returns normally.
        DebugOutput.println(
          "Exception writing " +
          "CopyReduceEnlargeMapperTag: Bad data Static XML tree?"
          + e.getMessage (),5);
      }
      return EVAL_BODY_INCLUDE;
  }
}
