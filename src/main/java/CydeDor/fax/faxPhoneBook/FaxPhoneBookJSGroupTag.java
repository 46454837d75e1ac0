/*
 * Writes a JavaScript block into a JSP page that lists fax phone book entries from the request
 * attribute "faxPhoneBookResponse" as parallel name and ID arrays. doStartTag first resolves the
 * device named by the "device" or "advDevice" parameter through the session's "DeviceManager".
 * initializeVariables then loads the writer, the entry set and one iterator over it, and picks
 * edit mode when the group attribute is "editUI". The script element is opened and filled with
 * group arrays (edit mode only), individual arrays and a helper function, then closed. Each output
 * writer catches and logs its own exceptions instead of throwing.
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
public class FaxPhoneBookJSGroupTag extends TagSupport
        implements IHWEPConstants, IDevKitConstants, IFaxConstants {

    /**
     * Tag attribute set through setGroup; a value equal to "editUI", ignoring case, switches
     * initializeVariables into group-edit mode.
     */
    String group=null;

    private JspWriter m_writer = null;
    private String m_address = null;
    private Device m_currentDevice = null;
    /**
     * Entries read from the request in initializeVariables; null when the attribute is absent,
     * which makes doStartTag skip all output.
     */
    private TreeSet m_fpbSet = null;
    /**
     * Single-pass iterator over m_fpbSet, created in initializeVariables and consumed by
     * findIndividualPhoneBookEntries; getEntryName uses its own iterator so it does not advance
     * this one.
     */
    private Iterator m_fpbIterator;
    /**
     * True only when group is "editUI"; selects whether group arrays are written before the
     * individual ones.
     */
    private boolean m_editGroup;
    /**
     * Entry being edited, taken from "faxPhoneBookEntryResponse" in edit mode; its group
     * membership string decides the group arrays.
     */
    private FaxPhoneBookEntry m_fpbEntry;

    /** Receive and store instance variables */
    public void setGroup(String value){
        group = value;
    }

    /** doStartTag - Fill in tag method.  Generates value for display.
    	@return EVAL_BODY_INCLUDE
     */
    public int doStartTag(){
        
        // Setup variables:

        // Get the device. First try 'device' parameter, if it isn't there
        // then try 'advDevice' parameter.
        m_address = super.pageContext.getRequest().getParameter("device");

        // Falls back to "advDevice" only when "device" is absent from the request; an empty
        // "device" value is kept as it is.
        if (m_address == null)
            m_address = super.pageContext.getRequest().getParameter("advDevice");

        try
        {
            // The lookup result goes into m_currentDevice; only EnumerationException is caught
            // here, and after it the error page is included and processing still goes on to write
            // the script.
            DeviceEnumerator de = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = de.getDevice(m_address);
        }
        catch (EnumerationException e)
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            // display the device error page.
            String arg="nouse";
            String key="res_err_v1";

            try
            {
                // The include carries the param and message values as query parameters; any
                // failure of the include itself is ignored.
                super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=" + arg + "&" +
                        "message" + "=" + key);
            }
            catch (Exception ex) { }
        }

        try
        {
            // initializeVariables swallows its own exceptions, so a missing request attribute
            // shows up here only as a null m_fpbSet.
            initializeVariables();
            
            // Throwing here jumps to the catch below, so no script tag at all is written when
            // there is no entry set.
            if ( m_fpbSet == null )
                throw new Exception("Fax Phone Book object is null.");

            // Order matters: the header opens the script element, the arrays and the function must
            // fall inside it, and the trailer closes it; each output writer catches its own
            // exceptions, so one failed write does not stop the later ones.
            writeJavaScriptHeader();
            processFaxPhoneBook();
            writeJavaScriptFunction();
            writeJavaScriptTrailer();
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }

        // EVAL_BODY_INCLUDE makes the container evaluate the tag's body after this output.
        return EVAL_BODY_INCLUDE;
    }

    private void initializeVariables()
    {
        try
        {
            m_writer = super.pageContext.getOut();

            m_fpbSet = (TreeSet) super.pageContext.getRequest().getAttribute("faxPhoneBookResponse");
            // Throws NullPointerException when the attribute is missing; the catch below logs it,
            // and the fields set after this line keep their previous values.
            m_fpbIterator = m_fpbSet.iterator();

            // Reset on every call because the container may reuse a tag handler instance for later
            // invocations.
            m_editGroup = false;
            m_fpbEntry = null;
            
            if ( group != null )
            {
                // If we were called from editUI, note it.
                if ( group.compareToIgnoreCase("editUI") == 0 )
                {
                    m_editGroup = true;
                    // May be null; findGroupPhoneBookEntries then writes no group arrays.
                    m_fpbEntry = (FaxPhoneBookEntry) super.pageContext.getRequest().getAttribute("faxPhoneBookEntryResponse");
                }
            }
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }
    }

    private void processFaxPhoneBook()
    {
        // In edit mode the group arrays are written before the individual arrays; otherwise only
        // individualNames and individualIDs are emitted.
        if ( m_editGroup == true )
        {
            findGroupPhoneBookEntries();
            findIndividualPhoneBookEntries(true);
        }
        else
        {
            findIndividualPhoneBookEntries(false);
        }
    }

    // Load a list of all the Individual Phone Book entries.
    private void findIndividualPhoneBookEntries(boolean changeName)
    {
        FaxPhoneBookEntry entry;
        // Both arrays hold 120 slots, matching the 1 to 120 ID range that
        // findGroupPhoneBookEntries scans.
        String[] nameArray = new String[120];
        int index = 0;
        int[] IDarray = new int[120];

        // Consumes the shared m_fpbIterator, so the entries are listed once per doStartTag and in
        // the set's sorted order.
        while ( m_fpbIterator.hasNext() )
        {
            entry = (FaxPhoneBookEntry) m_fpbIterator.next();
            // An m_group value of 0 is taken as an individual entry; entries with any other value
            // are left out of these arrays.
            if ( entry.m_group.intValue() == 0 )
            {
                nameArray[index] =  new String(entry.getName());
                IDarray[index] = entry.getEntryID();
                index++;
            }
        }

        // index is the number of slots filled, so only those are written; for example, three
        // individual entries give JavaScript arrays of length 3.
        writeJSIndividualArrays(nameArray, IDarray, index);
    }

    /** This method creates individual arrays from the group object.  The JS then has an easy
     *  and fast way to compare and move the individual entries to a designated OptionList.
     */
    private void findGroupPhoneBookEntries()
    {
        String groupMembership = null;
        FaxPhoneBookGroup faxPhoneBookGroup = null;

        try
        {
            // Without an edited entry, no group arrays are written at all, only the debug line
            // below.
            if ( m_fpbEntry != null )
            {
                groupMembership = m_fpbEntry.getGroupEntries();
                // The membership string is parsed by FaxPhoneBookGroup, whose isEntryInGroup
                // answers for each candidate ID in the loop below.
                faxPhoneBookGroup = new FaxPhoneBookGroup(groupMembership);
                DebugOutput.println("Editing Group: " + faxPhoneBookGroup.toString(),4);

                String[] names = new String[120];
                int[] entryIDs = new int[120];
                int index = 0;

                // Cycle through all the phoneBook entries to see if one can fit
                // anywhere in the selected group
                for ( int  counter=1; counter<=120; counter++)
                {
                    // Candidate IDs run from 1 to 120 inclusive. For example, a group holding IDs
                    // 3 and 7 yields entryIDs {3, 7} and index 2. A member ID that has no entry in
                    // the set is left out.
                    if ( faxPhoneBookGroup.isEntryInGroup(counter) && getEntryName(counter) != null )
                    {
                        // getEntryName is called a second time here for the name; each call walks
                        // the entry set from the start.
                        entryIDs[index] = counter;
                        names[index] = new String(getEntryName(counter));
                        index++;
                    }
                }

                // Debug trace at level 4 listing the collected members; it writes nothing to the
                // page.
                for (int j=0; j < index; j++)
                {
                    DebugOutput.println("Group Entry found " + entryIDs[j] + " " + names[j], 4);
                }

                writeJSGroupArrays(names, entryIDs, index);
            }

            DebugOutput.println("end",4);
        }
        catch (Exception e)
        {
            // Errors here are reported only through DebugOutput at level 5, not through LogFile.
            DebugOutput.println("FaxPhoneBookJSGroupTag - findGroupPhoneBookEntries():  " + e, 5);
        }
    }
    
    private String getEntryName(int searchEntryID)
    {
        FaxPhoneBookEntry entry;
        String entryName=null;
        int entryID;
        boolean entryFound = false;

        // A fresh iterator is used so this lookup does not advance the shared m_fpbIterator, which
        // findIndividualPhoneBookEntries still needs afterwards.
        Iterator it = m_fpbSet.iterator();
        while ( it.hasNext() && entryFound == false )
        {
           entry = (FaxPhoneBookEntry) it.next();
           entryID = entry.getEntryID().intValue();
           // Compares the unboxed ID with the candidate; a match stores that entry's name.
           if ( entryID == searchEntryID )
           {
                entryName = entry.getName();
           }
           
        }
        
        // null when no entry carries the ID, which findGroupPhoneBookEntries uses to skip group
        // members that have no entry.
        return entryName;
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJS(String value)
    {
        // A null value is returned as null, which the callers' string concatenation writes as the
        // text null inside the quotes.
        if ( value == null )
            return null;

        StringBuffer sb = new StringBuffer();
        // Each character is mapped independently; for example, the name a"b\c becomes a\"b\\c.
        for (int i=0; i<value.length(); i++)
        {
            char c = value.charAt(i);
            switch ( c )
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                // '<' becomes \x3c so a name containing "</script>" cannot end the enclosing
                // script element early.
                case '<': sb.append("\\x3c"); break;
                // A raw line break would end the string literal, so line breaks are written as \n
                // and \r escapes.
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void writeJSIndividualArrays(String[] sourceNames, int[] IDs, int occupiedCount)
    {
        try
        {
            // With occupiedCount 2 this writes var individualNames = new Array(2); followed by
            // assignments to individualNames[0] and individualNames[1], and the IDs go into
            // individualIDs unquoted as numbers.
            m_writer.println("    var individualNames = new Array("+ occupiedCount + ");");

            for (int i=0; i<occupiedCount; i++)
            {
                // Names are escaped and quoted; only the first occupiedCount slots are read, so
                // unfilled slots of the 120-slot array are never touched.
                m_writer.println ( "        individualNames[" + i + "] = \"" + escapeJS(sourceNames[i]) + "\";");
            }

            m_writer.println("    var individualIDs = new Array(" + occupiedCount + ");");

            for (int j=0; j<occupiedCount; j++)
            {
                m_writer.println ( "        individualIDs[" + j + "] = " + IDs[j] + ";" );
            }
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }
    }

    private void writeJSGroupArrays(String[] sourceNames, int[] IDs, int occupiedCount)
    {
        try
        {
            // Same layout as writeJSIndividualArrays but under groupEntryNames and groupEntryIDs,
            // so the page can tell group members apart from the individual list.
            m_writer.println("    var groupEntryNames = new Array("+ occupiedCount + ");");

            for (int i=0; i<occupiedCount; i++)
            {
                m_writer.println ( "        groupEntryNames[" + i + "] = \"" + escapeJS(sourceNames[i]) + "\";");
            }

            m_writer.println("    var groupEntryIDs = new Array(" + occupiedCount + ");");

            for (int j=0; j<occupiedCount; j++)
            {
                m_writer.println ( "        groupEntryIDs[" + j + "] = " + IDs[j] + ";" );
            }
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptHeader()
    {
        try
        {
            // Opens the script element that every later line of this tag's output belongs to.
            m_writer.println("<script language=\"JavaScript\">");
        }
        
        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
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
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptFunction()
    {
        try
        {
            m_writer.println("");
            // The emitted function looks up entryNumber in an occupiedEntries array that this tag
            // does not declare; that array has to exist elsewhere on the page when the function
            // runs.
            m_writer.println("    function XXXX( entryNumber )");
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
            LogFile.msg("FaxPhoneBookJSGroupTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSGroupTag: " + e.toString(),5);
        }
    }
}
