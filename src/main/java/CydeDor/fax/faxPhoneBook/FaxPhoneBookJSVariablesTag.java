/*
 * Writes a JavaScript block into a JSP page that tells which phone book entry numbers are taken
 * within the range set by the minEntry and maxEntry attributes. doStartTag resolves the device
 * from the "device" or "advDevice" parameter. initializeVariables reads the "faxPhoneBookResponse"
 * entry set and parses the bounds. findAvailablePhoneBookEntries then marks occupied and free
 * slots and emits firstAvailableEntry, occupiedEntries and occupiedNames. An isEntryOccupied
 * function follows, and the whole is wrapped in a script element; occupiedEntries and
 * occupiedNames list the same entries in ascending ID order.
 */
package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.IHWEPConstants;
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

/** This tag reads the faxPhoneBook object from the request, creates the JS populated variables, and
 *  writes the necessary JavaScript lines to the JspWriter m_writer.
 */
public class FaxPhoneBookJSVariablesTag extends TagSupport
        implements IHWEPConstants, IDevKitConstants, IFaxConstants {
    
    /**
     * Tag attributes holding the range bounds as text; initializeVariables parses them into
     * m_minEntry and m_maxEntry.
     */
    String minEntry=null;
    String maxEntry=null;

    private JspWriter m_writer = null;
    private String m_address = null;
    private Device m_currentDevice = null;
    private TreeSet m_fpbSet = null;
    private Iterator m_fpbIterator;
    /**
     * Inclusive bounds of the entry range; the marking arrays are indexed directly by entry ID up
     * to m_maxEntry.
     */
    private int m_minEntry;
    private int m_maxEntry;

     
    /** Receive and store instance variables */
    public void setMinEntry(String value){
        minEntry = value;
    }

    public void setMaxEntry(String value){
        maxEntry = value;
    }

    /** doStartTag - Fill in tag method.  Generates value for display.
    	@return EVAL_BODY_INCLUDE
     */
    public int doStartTag(){
        
        // Setup variables:

        // Get the device. First try 'device' parameter, if it isn't there
        // then try 'advDevice' parameter.
        m_address = super.pageContext.getRequest().getParameter("device");

        // Falls back to "advDevice" only when "device" is missing from the request.
        if (m_address == null)
            m_address = super.pageContext.getRequest().getParameter("advDevice");

        try
        {
            // Only EnumerationException is caught; after it the error page is included and the
            // script is still written below.
            DeviceEnumerator de = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = de.getDevice(m_address);
        }
        catch (EnumerationException e)
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            // display the device error page.
            String arg="nouse";
            String key="res_err_v1";

            try
            {
                super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=" + arg + "&" +
                        "message" + "=" + key);
            }
            catch (Exception ex) { }
        }

        try
        {
            // initializeVariables logs its own exceptions; only a null m_fpbSet stops the output
            // below.
            initializeVariables();
            
            if ( m_fpbSet == null )
                throw new Exception("Fax Phone Book object is null.");

            // The variables come before isEntryOccupied, and both sit inside the script element
            // opened by the header.
            writeJavaScriptHeader();
            processFaxPhoneBook();
            writeJavaScriptFunction();
            writeJavaScriptTrailer();
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }

        // EVAL_BODY_INCLUDE lets the container evaluate the tag body after this output.
        return EVAL_BODY_INCLUDE;
    }

    private void initializeVariables()
    {
        try
        {
            m_writer = super.pageContext.getOut();

            m_fpbSet = (TreeSet) super.pageContext.getRequest().getAttribute("faxPhoneBookResponse");
            m_fpbIterator = m_fpbSet.iterator();
            // new Integer parses decimal text, so "1" and "120" become 1 and 120. A non-numeric or
            // null value throws NumberFormatException, which the catch logs while m_fpbSet stays
            // set, so processing goes on with the bounds these fields already held (0 on a fresh
            // instance).
            m_minEntry = (new Integer(minEntry)).intValue();
            m_maxEntry = (new Integer(maxEntry)).intValue();
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }

    private void processFaxPhoneBook( )
    {
    	// Delegates to findAvailablePhoneBookEntries, which does all the marking and writing.
    	findAvailablePhoneBookEntries();
    }


    private void findAvailablePhoneBookEntries()
    {
        // Sized m_maxEntry+1 so an entry ID indexes directly; slots below m_minEntry are never
        // filled or read.
        boolean freeEntries[] = new boolean[m_maxEntry+1];
        String occupiedNames[] = new String[m_maxEntry+1];
        int occupiedCount = 0;
        int entryID;
        FaxPhoneBookEntry entry;
        // Stays 0 when no free slot is found, so 0 means the range is full.
        int firstAvailableEntry = 0;

        for ( int entryNum = m_minEntry; entryNum <= m_maxEntry; entryNum++ )
        {
            // True marks a free slot in the range; the loop below sets it
            // false for each ID that has an entry. The sentinel name marks the same free slots for
            // writeOccupiedNamesJSVars.
            freeEntries[entryNum] = true;
            occupiedNames[entryNum] = new String("###~emptyString~###");
        }
        
        // Walks the shared iterator once; each in-range ID clears its free flag and records its
        // name.
        while ( m_fpbIterator.hasNext() )
        {
            entry = (FaxPhoneBookEntry) m_fpbIterator.next();
            entryID = entry.getEntryID().intValue();
            // IDs outside the range are left out, like the slots they would take.
            if ( entryID < m_minEntry || entryID > m_maxEntry )
                continue;
            freeEntries[entryID]=false;
            occupiedNames[entryID] = entry.getName();
            // occupiedCount counts every entry in the range and becomes the declared length of both
            // JavaScript arrays.
            occupiedCount++;
        }

        int entryNum=0;
        // Scans from index 0 for the first free slot; slots below m_minEntry were never set and
        // default to false, so they are never picked. With range 1 to 5 and entries 1, 2 and 4,
        // freeEntries[3] is the first true slot and firstAvailableEntry becomes 3. A free slot 0,
        // possible only when m_minEntry is 0, leaves the value at 0 and the scan goes on to the
        // next free slot.
        while ( firstAvailableEntry==0 && entryNum<=m_maxEntry )
        {
            if ( freeEntries[entryNum] == true )
            {
                firstAvailableEntry = entryNum;
            }
            entryNum++;
        }
        
        // Write the JavaScript occupiedEntries[] array so the JavaScript
        // procedure isEntryOccupied() will have an array that it can use to
        // quickly search for occupied entries.
        writeOccupiedEntriesJSVars(firstAvailableEntry, occupiedCount, freeEntries);
        // Called after writeOccupiedEntriesJSVars; both walk the range in the same ascending
        // order, so occupiedNames[i] is the name of occupiedEntries[i].
        writeOccupiedNamesJSVars(occupiedCount, occupiedNames);
    }

    private void writeOccupiedEntriesJSVars(int firstAvailableEntry, int occupiedCount, boolean[] freeEntries)
    {
        try
        {
            int i = 0;
            // With range 1 to 5 and entries 1, 2 and 4, this writes firstAvailableEntry = 3,
            // occupiedEntries = new Array(3), and the elements 1, 2 and 4 at indexes 0 to 2.
            m_writer.println("    var firstAvailableEntry = " + firstAvailableEntry + ";");
            m_writer.println("    var occupiedEntries = new Array("+ occupiedCount + ");");

            for ( int entryNum = m_minEntry; entryNum <= m_maxEntry; entryNum++ )
            {
                // Occupied IDs are packed densely at i in ascending order, independent of their
                // entry numbers.
                if ( !freeEntries[entryNum] )
                {
                    m_writer.println ( "        occupiedEntries[" + i + "] = " + entryNum + ";" );
                    i++;
                }
            }
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJS(String value)
    {
        // A null value is returned as null and printed as the text null inside the quotes.
        if ( value == null )
            return null;

        StringBuffer sb = new StringBuffer();
        // Each character is escaped on its own; for example, the name A"B becomes A\"B, and '<'
        // becomes \x3c so a name cannot close the script element.
        for (int i=0; i<value.length(); i++)
        {
            char c = value.charAt(i);
            switch ( c )
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3c"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void writeOccupiedNamesJSVars(int occupiedCount, String[] occupiedNames)
    {
        try
        {
            int i = 0;
            m_writer.println("    var occupiedNames = new Array("+ occupiedCount + ");");

            for ( int entryNum = m_minEntry; entryNum <= m_maxEntry; entryNum++ )
            {
                // Slots still holding the sentinel set in findAvailablePhoneBookEntries are free
                // and skipped; every other slot in range holds an occupied entry's name.
                if ( !occupiedNames[entryNum].equals("###~emptyString~###") )
                {
                    m_writer.println ( "        occupiedNames[" + i + "] = \"" + escapeJS(occupiedNames[entryNum]) + "\";");
                    i++;
                }
            }
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptHeader()
    {
        try
        {
            // Opens the script element that holds the variables and the function.
            m_writer.println("<script language=\"JavaScript\">");
        }
        
        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptTrailer()
    {
        try
        {
            // Closes the script element opened by writeJavaScriptHeader.
            m_writer.println("</script>");
        }
        
        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptFunction()
    {
        try
        {
            m_writer.println("");
            // The emitted isEntryOccupied does a linear search of occupiedEntries for entryNumber
            // and returns true once a match is seen, false otherwise.
            m_writer.println("    function isEntryOccupied( entryNumber )");
            m_writer.println("    {");
            m_writer.println("        var entryFound = false;");
            m_writer.println("        var index = 0;");
            m_writer.println("        while (!entryFound && (index <= occupiedEntries.length) )");
            m_writer.println("        {");
            m_writer.println("            if ( entryNumber == occupiedEntries[index] )");
            m_writer.println("            {");
            m_writer.println("                entryFound = true;");
            m_writer.println("            }");
            m_writer.println("            index++;");
            m_writer.println("        }");
            m_writer.println("        return entryFound;");
            m_writer.println("    }");
            m_writer.println("");
        }
        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSVariablesTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSVariablesTag: " + e.toString(),5);
        }
    }
}
