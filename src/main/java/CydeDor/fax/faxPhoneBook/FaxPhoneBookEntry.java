package CydeDor.fax.faxPhoneBook;

import java.io.Serializable;

/**
 * Serializable phone book record. toString renders only one of m_faxNumber and m_groupEntries, and
 * the group flag decides which one.
 */
public class FaxPhoneBookEntry implements Serializable {
    protected Integer m_entryID = null;  //  Entry ID
    protected String  m_name = null;     //  Name of the entry
    protected String  m_faxNumber = null;//  Fax number of the entry
    protected Integer m_group = null;    //  Flag identifying if the entry is a group
    protected String  m_groupEntries;    //  List of entries in the group

    public FaxPhoneBookEntry( Integer id, String name, String faxNumber, Integer group, String groupEntries ) 
    {
        // initialize instance properties
        m_entryID     = id;
        m_name        = name;
        m_faxNumber   = faxNumber;

        // initialize group flag, defaulting to 0 (not a group)
        if( group != null )
        {
            m_group = group;
        }
        else
        {
            // Defaulting to 0 lets toString call intValue without a null check. setGroupFlag
            // applies no such default.
            m_group = new Integer( 0 );
        }
        // initialize group entries
        m_groupEntries    = groupEntries;

    }

    public Integer   getEntryID     ()  { return m_entryID; }
    public String    getName        ()  { return m_name; }
    public String    getFaxNumber   ()  { return m_faxNumber; }
    public Integer   getGroupFlag   ()  { return m_group; }
    public String    getGroupEntries()  { return m_groupEntries; }

    /**
     * Example: ID 5, name A and number 123 give "{5~A~0~123}". A null entry ID throws
     * NullPointerException here.
     */
    public String toString()
    {
        // Entry ID
        String entryString = "{" + m_entryID.toString();
        entryString += "~";

        // Entry Name
        entryString += m_name;
        entryString += "~";

        // Any flag other than 1 is rendered as a single entry with a fax number.
        if ( m_group.intValue() == 1 )
        {
            // Group Flag
            entryString += "1";
            entryString += "~";
                
            //  Array of group entries
            entryString += m_groupEntries;

        }
        else
        {
            // Group Flag
            entryString += "0";
            entryString += "~";
                
            //  Fax number
            entryString += m_faxNumber;
        }

        entryString += "}";
        return entryString;
    }

    public void setEntryID( Integer id )
    {
        m_entryID = id;
    }

    public void setName( String name )
    {
        m_name = name;
    }

    public void setFaxNumber( String faxNumber )
    {
        m_faxNumber = faxNumber;
    }

    public void setGroupFlag( Integer group )
    {
        m_group = group;
    }

    public void setGroupEntries( String groupEntries )
    {
        m_groupEntries = groupEntries;
    }


}
