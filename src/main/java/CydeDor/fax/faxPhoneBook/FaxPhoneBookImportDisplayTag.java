package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP tag that writes one table row for each entry ID from rangeMin to rangeMax. Free IDs get a
 * radio button and import fields, and used IDs show the stored name.
 */
public class FaxPhoneBookImportDisplayTag extends TagSupport implements IHWEPConstants, IDevKitConstants, IFaxConstants
{   
    //------------------------------------------------------------------------
    //  Group:  Class Variables
    //------------------------------------------------------------------------

    String rangeMin = null;   // Speed dial button range minimal value
    String rangeMax = null;   // Speed dial button range maximal value
    String maxSpeedDialButtons  = null;  // Maximum speed dial buttons
    
    private JspWriter m_writer  = null;  // JSP Output Writer
    private String m_address = null;     // Device address
    private Device m_currentDevice  = null;  // Current device associated with address
    private TreeSet m_fpbSet = null;     // Local phone book entry list
    private Iterator m_fpbIterator;      // Phone book entry list iterator
    private FaxPhoneBookEntry m_currentEntry; // Current phone book entry
    /**
     * False while m_currentEntry may still be below the requested ID and must be moved forward.
     * After the first lookup catches up it stays true, because later IDs only grow. This assumes
     * the set iterates in ascending entry ID.
     */
    private boolean  m_currentEntryAdvanced;  // Current entry advanced flag
    private int m_rangeMinInt;           // Current range minimum converted to int
    private int m_rangeMaxInt;           // Current range maximum converted to int
    private int m_maxSpeedDials;         // Maximum speed dial buttons converted to int
    private StringBuffer m_editEntryLink; // Edit entry link
    private StringBuffer m_editGroupLink; // Edit group link
    private StringFactory m_sf;          // String factory object
    private DeviceStringMap m_dsm;       // Device string map

    //------------------------------------------------------------------------
    //  Group:  Methods
    //------------------------------------------------------------------------

    // ---------------------------------------------------------------------------
    // Tag Attribute Setter Methods
    // ---------------------------------------------------------------------------

    public  void setRangeMin(String minValue)
    {
        rangeMin = minValue;
    }

    public void setRangeMax(String maxValue)
    {
        rangeMax = maxValue;
    }

    public void setMaxSpeedDialButtons(String maxValue)
    {
        maxSpeedDialButtons = maxValue;
    }
    
    // ---------------------------------------------------------------------------
    //  Public Tag Methods
    // ---------------------------------------------------------------------------

    /**
    *
    *  Called when opening tag found.
    *
    *  @return flag indicating to evaluate the body
    */   
   public int doStartTag()
   {
       // The "device" parameter is preferred; "advDevice" is read only when "device" is absent.
       try 
       {
           //  Get IP address from request.
           m_address = super.pageContext.getRequest().getParameter( "device" );
           
           // check for advDevice if device is null
           if( m_address == null )
           {
               //  Get IP address from request.
               m_address = super.pageContext.getRequest().getParameter( "advDevice" );
           }

           DeviceEnumerator dev_enum 
                   = (DeviceEnumerator) super.pageContext.getSession().getAttribute( "DeviceManager" );
           
           // get handle to device reference
           m_currentDevice = dev_enum.getDevice( m_address );
       } 
       catch (EnumerationException e) 
       {
           // Display error HTML
           LogFile.msg( "FaxPhoneBookImportDisplayTag: " + e.toString() );
           
           // An unknown device includes the error page with message key res_err_v1, then
           // processing carries on. The include target is
           // "//ErrorPageInclude.jsp?param=nouse&message=res_err_v1".
           try 
           {
               // call error page with no parameters
               String retURL = "/";
               retURL += "/ErrorPageInclude.jsp";
               retURL += "?param=nouse";

               // set up parameters for found phone book
               retURL += "&";
               retURL += "message";
               retURL += "=";
               retURL += "res_err_v1";
               super.pageContext.include(retURL);

           } 
           catch( Exception ee ) 
           {
               // swallow this one!
           }
           
       }
       
       
       // Runs even when the device lookup failed. Every exception here is logged, and the tag body
       // is included afterwards regardless.
       try 
       {
           // initialize class variables in this method for ease of viewing
           initializeVariables();
           
           // initializeVariables logs its own failures instead of throwing. This null check is
           // therefore what stops rendering when the request attribute could not be read.
           if( m_fpbSet == null )
               throw new Exception( "Fax Phone Book object is null." );

           processFaxPhoneBook();
           

       } 
       catch (Exception e) 
       {
           // Write Error to log
           LogFile.msg( "FaxPhoneBookImportDisplayTag: " + e.toString() );
           DebugOutput.println("FaxPhoneBookImportDisplayTag: " + e.toString(), 5 );
       }   
       
       // return directive to continue processing
       return EVAL_BODY_INCLUDE;
   }

    private void initializeVariables()
    {
        // Cleared first, so a reused tag never writes an earlier request's phone book.
        m_fpbSet = null;
        try
        {
            // Assignments run in order, and the first failure skips the rest. A missing or
            // non-numeric rangeMax throws NumberFormatException and leaves m_maxSpeedDials and
            // m_fpbSet unset.
            m_writer = pageContext.getOut();
            
            m_sf = (StringFactory)pageContext.getSession().getAttribute( "GlobalStrings" );
            m_dsm      = (DeviceStringMap)m_currentDevice.getElement( "DeviceStringMap" );
            
            // initialize range values
            m_rangeMinInt = (new Integer(rangeMin)).intValue();
            m_rangeMaxInt = (new Integer(rangeMax)).intValue();
            m_maxSpeedDials  = (new Integer(maxSpeedDialButtons)).intValue();
            
            // extract phone book set object
            m_fpbSet = (TreeSet)pageContext.getRequest().getAttribute( "faxPhoneBookResponse" );
            
            // initialize iterator
            m_fpbIterator = m_fpbSet.iterator();
            
            // Primes the first entry. With an empty set m_currentEntry is null and no lookup
            // searches, so every row is written as a free slot.
            if( m_fpbIterator.hasNext() == true )
            {
                m_currentEntry = (FaxPhoneBookEntry)m_fpbIterator.next();
                m_currentEntryAdvanced = false;
            }
            else
            {
                m_currentEntry = null;
                m_currentEntryAdvanced = true;
            }

        }
        catch( Exception e )
        {
            // Write Error to log
            LogFile.msg( "FaxPhoneBookImportDisplayTag: " + e.toString() );
            DebugOutput.println("FaxPhoneBookImportDisplayTag: " + e.toString(), 5 );
        }

        
    }
    
    private void processFaxPhoneBook()
    {
        // selector shading values
        String lightgray = "#F0F0F0";
        String darkgray  = "#C0C0C0";
        
        // used to compute shade for row
        boolean isOdd = true;        
        
        // buffer for storing shading value
        StringBuffer rowShading = new StringBuffer( lightgray );        
        // Both ends are inclusive, and rangeMin greater than rangeMax writes no rows. The first
        // row is dark gray, and the colors alternate after that.
        for( int i = m_rangeMinInt; i <= m_rangeMaxInt; i++ )
        {
            if( isOdd == true )
            {
                isOdd = false;
                // delete clamps its end index to the current length, so passing capacity clears
                // the whole buffer.
                rowShading.delete( 0, rowShading.capacity() ).append(  darkgray );
            }
            else
            {
                isOdd = true;
                rowShading.delete( 0, rowShading.capacity() ).append(  lightgray );
                
            }
            // IDs must be requested in ascending order, because the lookup only moves the iterator
            // forward.
            FaxPhoneBookEntry currentEntry = this.getPhoneBookEntryInfo( i );
            
            // write row with cell data to HTML table
            writeEntryRowHTML(rowShading.toString(), i, currentEntry);
        }
    }
    
    /** getPhoneBookEntryInfo
     *  returns the phone book entry with the given ID and advances
     *  m_currentEntry to the next entry in the set.  If no entry has
     *  the given ID, null is returned.
     *  
     * @param currentEntryID
     * @return the matching entry, or null
     */
    private FaxPhoneBookEntry getPhoneBookEntryInfo( int currentEntryID )
    {
        // Returns null for a free ID. After a match the current entry moves on, so each entry is
        // returned at most once. Once the set is exhausted, every later ID gets null.
        FaxPhoneBookEntry retEntry = null;

        if( m_currentEntry != null )
        {
            // get the proper entry
            while( !m_currentEntryAdvanced && m_fpbIterator.hasNext() )
            {
                // if the current entry is still before the i-th entry,
                // then advance the index.
                if( m_currentEntry.getEntryID().intValue() < currentEntryID )
                {
                    m_currentEntry = (FaxPhoneBookEntry)m_fpbIterator.next();
                    m_currentEntryAdvanced = false;
                }
                else
                {
                    m_currentEntryAdvanced = true;
                }
            }
            

            // An entry with a higher ID stays current and is compared again for the next row.
            if( m_currentEntry.getEntryID().intValue() == currentEntryID )
            {
                // save off value
                retEntry = m_currentEntry;

                // advance current entry the next value in set if it exists.  
                if( m_fpbIterator.hasNext() == true )
                    m_currentEntry = (FaxPhoneBookEntry)m_fpbIterator.next();
                else
                    m_currentEntry = null;
            }
        }
        
        // return value or null in the case that we did not find
        // a value at the current index.
        return retEntry;
    }
    
    private void writeEntryRowHTML( String shading, int entryID, FaxPhoneBookEntry dispEntry )
    {
        // flag to indicate if record is a group
        boolean isGroup = false;
        
        // fax phone book entry properties
        String name = "";
        String number = "";
        
        //String value and submit string gets description text from class resource
        String entryID_Str = new Integer(entryID).toString();
        String groupEntryTxt = "";
        
        // if index lines up with current entry
        if( dispEntry != null )
        {
            // extract info from searched entry
            name         = dispEntry.getName();

            
            // Groups show a localized group-list label in place of a number.
            if( dispEntry.getGroupFlag().intValue() == 1 )
            {
                isGroup = true;
                groupEntryTxt = "{ "+m_sf.getString( "res_group_list" )+" }";
            }
            else
            {
                number = dispEntry.getFaxNumber();
            }
        }
        
        // font class value for group font class
        String fontGroupClassVal = ( isGroup ) ? "clf" : "if"; 
        // IDs up to m_maxSpeedDials use font class clf, and all others use if.
        String fontSDialClassVal = ( entryID <= this.m_maxSpeedDials ) ? "clf" : "if";
        
        try
        {
            m_writer.println( "  <tr>" );
            m_writer.println( "    <td bgcolor=\"" + shading + "\">" );
            m_writer.print(   "      <div align=\"center\" bgcolor=\"" + shading + "\">" );
            m_writer.print(   "<font class=\""+ fontGroupClassVal +"\">" );

            // check if we have a phone book entry
            if( dispEntry == null )
            {
                // empty slot, so offer a radio button to select it
                m_writer.print("<input type=\"radio\" name=\"Select_Entry\" value=\""+ entryID_Str +"\">");
            }
            else
            {
                // Occupied slots offer no radio button, so they cannot be chosen as an import
                // target.
                m_writer.print("&nbsp;");
            }

            m_writer.println("</font></div>");
            m_writer.println( "    </td>" );
            
            m_writer.println( "    <td bgcolor=\"" + shading + "\">" );
            m_writer.println( "      <div align=\"center\" bgcolor=\"" + shading + "\">" );
            m_writer.println( "      <font class=\""+ fontSDialClassVal +"\">"  + entryID + "</font></div>" );
            m_writer.println( "    </td>" );
            
            m_writer.println( "    <td bgcolor=\"" + shading + "\">" );
            m_writer.println( "      <div align=\"center\" bgcolor=\"" + shading + "\">" );
            
            if( dispEntry == null )
            {
                // Every free row repeats the same field names. The form therefore submits parallel
                // values for importEntryName, importEntryID and importEntryNumber, one per free
                // slot in row order.
                m_writer.println( "        <input type=\"text\"   name=\"importEntryName\" size=\"20\" maxlength=\"50\" >" );
                m_writer.println( "        <input type=\"hidden\" name=\"importEntryID\" value=\""+ entryID  +"\" >");
                m_writer.println( "        <input type=\"hidden\" name=\"importEntryNumber\" >");
            }
            else
            {
                // Stored names are escaped before they are written into the page.
                m_writer.println( "        <font class=\""+ fontGroupClassVal +"\">" + escapeHtml( name ) + "</font>" );
            }

            m_writer.println( "      </div>" );
            m_writer.println( "  </tr>" );
        
        } 
        catch( Exception e )
        {
            // Write Error to log
            LogFile.msg( "FaxPhoneBookImportDisplayTag: " + e.toString() );
            DebugOutput.println("FaxPhoneBookImportDisplayTag: " + e.toString(), 5 );
        } 
        
    }

    // escape HTML special characters; null is passed through unchanged
    private static String escapeHtml( String value )
    {
        // Replaces the five HTML-significant characters and copies everything else. For example,
        // a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        if( value == null )
            return null;

        // Sized to the input; the buffer grows when entities lengthen the text.
        StringBuffer escaped = new StringBuffer( value.length() );
        for( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt( i );
            switch( c )
            {
                case '&':  escaped.append( "&amp;" );  break;
                case '<':  escaped.append( "&lt;" );   break;
                case '>':  escaped.append( "&gt;" );   break;
                case '"':  escaped.append( "&quot;" ); break;
                case '\'': escaped.append( "&#39;" );  break;
                default:   escaped.append( c );
            }
        }
        return escaped.toString();
    }
    
}
