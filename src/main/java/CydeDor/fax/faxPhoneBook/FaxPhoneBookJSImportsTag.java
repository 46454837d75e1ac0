/*
 * Writes a JavaScript block into a JSP page that lists the entries of the request attribute
 * "faxPhoneBookImports" as three parallel string arrays: importNames, importFaxNumber and
 * importID. doStartTag resolves the device from the "device" or "advDevice" parameter.
 * initializeVariables then loads the writer, the entry set and an iterator. processImportEntries
 * copies each entry into member arrays and writes them between the script open and close tags.
 * Slot i of every array describes the same entry, in the set's iteration order.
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

/** This tag reads the faxPhoneBookImports object from the request, creates the JS populated variables, and
 *  writes the necessary JavaScript lines to the JspWriter m_writer.
 */
public class FaxPhoneBookJSImportsTag extends TagSupport
        implements IHWEPConstants, IDevKitConstants, IFaxConstants {

    private JspWriter m_writer = null;
    private String m_address = null;
    private Device m_currentDevice = null;
    private TreeSet m_fpbImportsSet = null;
    private Iterator m_fpbIterator;
    /**
     * Parallel arrays sized to the set and filled by processImportEntries; slot i of each holds
     * the same entry's ID, name and fax number as text.
     */
    private String[] m_entryIDArray;
    private String[] m_nameArray;
    private String[] m_faxNumberArray;
    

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
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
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
            // initializeVariables logs its own exceptions; a missing "faxPhoneBookImports"
            // attribute leaves m_fpbImportsSet null, and the check below then skips all output.
            initializeVariables();
            
            if ( m_fpbImportsSet == null )
                throw new Exception("Fax Phone Book Imports object is null.");

            // Header, arrays, trailer: the arrays must fall between the opening and closing script
            // tags.
            writeJavaScriptHeader();
            processImportEntries();
            writeJavaScriptTrailer();
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSImportsTag: " + e.toString(),5);
        }

        // EVAL_BODY_INCLUDE lets the container evaluate the tag body after this output.
        return EVAL_BODY_INCLUDE;
    }

    private void initializeVariables()
    {
        try
        {
            m_writer = super.pageContext.getOut();

            m_fpbImportsSet = (TreeSet) super.pageContext.getRequest().getAttribute("faxPhoneBookImports");
            // Iterator created once per call and consumed by processImportEntries.
            m_fpbIterator = m_fpbImportsSet.iterator();
            
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSImportsTag: " + e.toString(),5);
        }
    }

    private void processImportEntries()
    {
        FaxPhoneBookEntry entry;

        // Sized to the set so each entry gets a slot; an empty set yields JavaScript arrays
        // declared with length 0.
        m_entryIDArray = new String[m_fpbImportsSet.size()];
        m_nameArray = new String[m_fpbImportsSet.size()];
        m_faxNumberArray = new String[m_fpbImportsSet.size()];
        int index = 0;


        while ( m_fpbIterator.hasNext() )
        {
            entry = (FaxPhoneBookEntry) m_fpbIterator.next();
            // ID, name and fax number are all turned into text, so importID holds quoted strings
            // rather than numbers.
            m_entryIDArray[index] = new String(entry.m_entryID.toString());
            m_nameArray[index] = new String(entry.m_name.toString());
            m_faxNumberArray[index] = new String(entry.m_faxNumber.toString());
            index++;

            // Debug trace at level 4; it writes nothing to the page.
            DebugOutput.println("Import Entry " + entry.m_entryID.toString() + ": " + entry.m_name + " " + entry.m_faxNumber, 4);
        }

        // The arrays are written in this order: names, fax numbers, IDs.
        writeJSArray("importNames", index, m_nameArray);
        writeJSArray("importFaxNumber", index, m_faxNumberArray);
        writeJSArray("importID", index, m_entryIDArray);
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJS(String value)
    {
        // A null value is returned as null and then printed as the text null inside the quotes.
        if ( value == null )
            return null;

        StringBuffer sb = new StringBuffer();
        // Each character is escaped on its own; for example, the value x<y becomes x\x3cy, which
        // keeps a literal "</script>" from ending the script element.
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

    // Write a JavaScript array declaration holding the given values.
    private void writeJSArray(String arrayName, int occupiedCount, String[] dataArray)
    {
        try
        {
            // For arrayName importID and two entries with IDs 3 and 8, this writes var importID =
            // new Array(2); then importID[0] = "3"; and importID[1] = "8";.
            m_writer.println("    var " + arrayName + " = new Array("+ occupiedCount + ");");

            // Load values into a javascript array.
            for (int i=0; i<occupiedCount; i++)
            {
                m_writer.println ( "        " + arrayName + "[" + i + "] = \"" + escapeJS(dataArray[i]) + "\";");
            }
            
            // A blank line separates one array's block from the next.
            m_writer.println (" ");
           
        }

        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSImportsTag: " + e.toString(),5);
        }
    }

    private void writeJavaScriptHeader()
    {
        try
        {
            // Opens the script element that holds the three arrays.
            m_writer.println("<script language=\"JavaScript\">");
        }
        
        catch ( Exception e )
        {
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSImportsTag: " + e.toString(),5);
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
            LogFile.msg("FaxPhoneBookJSImportsTag: " + e.toString());
            DebugOutput.println("FaxPhoneBookJSImportsTag: " + e.toString(),5);
        }
    }
}
