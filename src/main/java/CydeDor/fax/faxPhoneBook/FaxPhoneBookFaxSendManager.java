/*
 * Turns the device's fax phone book into one delimited text string. getSendFaxPhoneBookEntries
 * fetches the entry set through retrieveLocalPhoneBookObject, keeps it in m_phoneBookEntries, and
 * walks it in the set's order. Each entry is written as {id~name~flag~data}. Group entries (flag
 * 1) get their stored 100-character hex string decoded by FaxPhoneBookGroup into comma-separated
 * member IDs, and other entries get their fax number. The device given to the constructor must
 * already hold a "FaxPhoneBookManager" element.
 */
package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;

import java.util.Iterator;
import java.util.TreeSet;

public class FaxPhoneBookFaxSendManager implements IFaxConstants
{
    //------------------------------------------------------------------------
    //  Class Variables
    //------------------------------------------------------------------------
    private Device m_theDevice  = null;
    /**
     * Replaced on every getSendFaxPhoneBookEntries call and holds FaxPhoneBookEntry objects.
     */
    private TreeSet m_phoneBookEntries = null;
    
    //------------------------------------------------------------------------
    //  Class Methods
    //------------------------------------------------------------------------

    //  Constructor
    public FaxPhoneBookFaxSendManager( Device currentDevice ) throws Exception
    {
        // set current device with reference passed in method
        m_theDevice          = currentDevice;

        // retrieve prototype UI flag
        Boolean isPrototype   = (Boolean) m_theDevice.getElement( "prototypeUI" );
    }

    /**
     * For example, a plain entry 3 named Bob with number 555 gives {3~Bob~0~555}. A group 7 named
     * Team whose stored string is "8" plus 99 zeros gives {7~Team~1~1}. An empty set gives just a
     * double quote.
     */
    public String getSendFaxPhoneBookEntries()
    {
        FaxPhoneBookGroup entryGroup  = null;
        String phbookString = "";

        m_phoneBookEntries = retrieveLocalPhoneBookObject();
        Iterator iter =  null;

        for( iter = m_phoneBookEntries.iterator(); iter.hasNext();  )
        {
            FaxPhoneBookEntry phbookEntry = (FaxPhoneBookEntry)iter.next();
            
            // Entry Start
            phbookString += "{";

            // Entry ID
            phbookString += phbookEntry.getEntryID().toString();

            phbookString += "~";

            // Entry Name
            phbookString += phbookEntry.getName();

            // if group flag set, encode group entries instead of fax number
            if ( phbookEntry.getGroupFlag().intValue() == 1 )
            {
                // group flag
                phbookString += "~1~";
                
                // If the group string is not exactly 100 characters or holds a non-hex pair, the
                // error is logged at level 3. The entry then ends as "~1~}" with no member list.
                try 
                {
                    // initialize local group object
                    entryGroup = new FaxPhoneBookGroup( phbookEntry.getGroupEntries() );

                    // append entries to local string
                    phbookString += entryGroup.getGroupEntriesString();

                } 
                catch (Exception e) 
                {
                    DebugOutput.println( "FaxPhoneBookFaxASendManager: Exception retrieving Group Entries Data:" + e, 3 );
                }
            }
            else
            {
                // group flag followed by fax number
                phbookString += "~0~";
                phbookString += phbookEntry.getFaxNumber();
            }

            // Entry End
            phbookString += "}";
        }

        // End phone book
        phbookString += "\"";
        // The double quote marks the end of the whole phone book string.
        return phbookString;
    }

    
    private TreeSet retrieveLocalPhoneBookObject()
    {
        TreeSet                   phoneBookSet = null;  

        // A null element here throws NullPointerException, which this method does not catch.
        FaxPhoneBookManager faxPhBkMgr = (FaxPhoneBookManager)m_theDevice.getElement( "FaxPhoneBookManager" );
        phoneBookSet = faxPhBkMgr.getPhoneBookTreeSet();

        return phoneBookSet;
    }

}
