package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;

/**
 * Membership bitmap for one phone book group. Entry ID n, counting from 1, is bit (n-1)%8 of byte
 * (n-1)/8. So entry 1 is bit 0 of byte 0, and entry 9 is bit 0 of byte 1.
 */
public class FaxPhoneBookGroup implements IFaxConstants
{
    /** 
     * <BR>private byte[] m_groupEntries<BR>
     * <P> Description:
     *  m_groupEntries represents the byte array containing 
     *  a single bit for each possible fax phone book entry.
     *  If the bit is 0, then the entry with a numerical ID
     *  that matches the bits position in the array is not 
     *  associated with the group.  
     *  If the bit is 1, then the entry is associated with the
     *  phone book group.
     * </P>
     * <P> Range:
     *  m_groupEntries is a byte array of fixed size.  The size
     *  is defined by the m_byteArraySize instance variable, which
     *  is computed based on the max number of entries define in
     *  the m_maxPhBkEntries instance variable.
     * </P> 
     * <P> Default:
     *  The phone book entry bit array is initialized to all 0's
     *  in the constructor of the FaxPhoneBookGroup class.
     * </P>
     * 
     */
    private byte[] m_groupEntries;

    /** 
     * <P> Description:
     *  The m_byteArraySize instance variable is the size of the
     *  byte array property m_groupEntries.
     * </P>
     * <P> Range:
     *  m_byteArraySize can have a value of 0 to max int (2147483647). 
     * </P> 
     * <P> Default:
     *  m_byteArraySize is computed in the constructor of the 
     *  FaxPhoneBookgroup class.  The constructor sizes the array 
     *  appropriately to store information about the maximum number
     *  of phone book entries allowed per group.
     * </P>
     * 
     */
    private int m_byteArraySize;


    /** 
     * <P> Description:
     *  The m_numStorageBits instance variable is the number of 
     *  fax phone book group association bits stored within the byte 
     *  array property.
     * </P>
     * <P> Range:
     *  m_numStorageBits can have a value of 0 to max int (2147483647). 
     * </P> 
     * <P> Default:
     *  m_numStorageBits is computed in the constructor of the 
     *  FaxPhoneBookgroup class from the size of the byte array.
     * </P>
     * 
     */
    private int m_numStorageBits;

    /** 
     * <P> Description:
     *  The m_maxPhBkEntries instance variable is the total number of 
     *  fax phone book entries available in the phone book.
     * </P>
     * <P> Range:
     *  m_maxPhBkEntries can have a value of 0 to max int (2147483647). 
     * </P> 
     * <P> Default:
     *  m_maxPhBkEntries is initially set at 120 in the FaxPhoneBookGroup class.
     * </P>
     * 
     */
    private int m_maxPhBkEntries = 120;

    /** 
     * <BR>private int m_bitIndex<BR>
     * <P> Description:
     *  Used to iterate/index through array bits.
     * </P>
     * <P> Range:
     *  0 to int max (2147483647).
     * </P>
     * <P> Default:
     *  N/A.
     * </p>
     */
    private int m_bitIndex;
    
    

// -----------------------------------------------------------------
/**
     * FaxPhoneBookGroup <BR>
     * <BR><B>Description:</B> This constructor creates a new
     * fax phone book group object without any entries added.<BR>
     * <BR>
     * @param <B>N/A</B>
     * @see <B>N/A</B>
     */
    public FaxPhoneBookGroup()
    {
        // Determine the proper number of bytes to allocate to
        // fit all bits representing group phone book entries
        if( m_maxPhBkEntries % 8 == 0 )
        {
            // Ceiling of m_maxPhBkEntries / 8. With 120 entries this gives 15 bytes, and the
            // even-size step below raises it to 16, so m_numStorageBits is 128.
            m_byteArraySize = m_maxPhBkEntries / 8;
        }
        else
        {
            m_byteArraySize = (m_maxPhBkEntries / 8) + 1;
        }

        // arrays are 2-byte aligned, so if we are currently
        // odd, we add one so that we can reserve enough space.
        if( (m_byteArraySize  % 2) != 0 )
            m_byteArraySize++;

        // Set the actual number of bits which can hold store
        // phone book associations.
        m_numStorageBits  = m_byteArraySize * 8;

        // Initialize the phone book entry array with the
        // appropriate number of elements.
        m_groupEntries = new byte[ m_byteArraySize ];

        // Initialze the array of bits to 0.
        m_bitIndex     = 0;
        while( m_bitIndex < m_byteArraySize )
        {
            m_groupEntries[ m_bitIndex ] = (byte)0;
            m_bitIndex++;
        }
    }

// -----------------------------------------------------------------
/**
     * FaxPhoneBookGroup(Integer[]) <BR>
     * <BR><B>Description:</B> This constructor creates a new
     * fax phone book group object and fills it with all of the
     * entry numbers listed in the numbers array.<BR>
     * <BR>
     * @param <B>Integer[] numbers</B> represents the list of phone
     *   book entries to be added to the group.</br>
     * @see <B>N/A</B>
     */
    public FaxPhoneBookGroup( Integer[] numbers )
    {
        // Determine the proper number of bytes to allocate to
        // fit all bits representing group phone book entries
        if( m_maxPhBkEntries % 8 == 0 )
        {
            m_byteArraySize = m_maxPhBkEntries / 8;
        }
        else
        {
            m_byteArraySize = (m_maxPhBkEntries / 8) + 1;
        }

        // arrays are 2-byte aligned, so if we are currently
        // odd, we add one so that we can reserve enough space.
        if( (m_byteArraySize  % 2) != 0 )
            m_byteArraySize++;

        // Set the actual number of bits which can hold store
        // phone book associations.
        m_numStorageBits  = m_byteArraySize * 8;

        // Initialize the phone book entry array with the
        // appropriate number of elements.
        m_groupEntries = new byte[ m_byteArraySize ];

        // Initialze the array of bits to 0.
        m_bitIndex     = 0;
        while( m_bitIndex < m_byteArraySize )
        {
            m_groupEntries[ m_bitIndex ] = (byte)0;
            m_bitIndex++;
        }

        // Loop through array of integers, adding them
        // to the phone book group.
        for( int i=0; i<numbers.length; i++ )
        {
            // Each element is unboxed, so a null array or null element throws NullPointerException
            // part way through. Duplicate IDs are harmless.
            addEntryToGroup( numbers[i].intValue() );
        }
        DebugOutput.println("FaxPhoneBookGroup: Exiting constructor using Integer array.", 4);
    }

// -----------------------------------------------------------------
/**
     * FaxPhoneBookGroup(String) <BR>
     * <BR><B>Description:</B> This constructor creates a new
     * fax phone book group object and fills it with all of the
     * entry numbers listed in the numbers String. If the size 
     * of the string does not match the value 100, then the method 
     * throws an exception.<BR>
     * <BR>
     * @param <B>String groupEntries</B> represents the list of phone
     *   book entries to be added to the group.</br>
     * @exception <B>Throws Exception</B>.
     * @see <B>N/A</B>
     */
    public FaxPhoneBookGroup( String groupEntries ) throws Exception
    {
        // Determine the proper number of bytes to allocate to
        // fit all bits representing group phone book entries
        if( m_maxPhBkEntries % 8 == 0 )
        {
            m_byteArraySize = m_maxPhBkEntries / 8;
        }
        else
        {
            m_byteArraySize = (m_maxPhBkEntries / 8) + 1;
        }
            
        // arrays are 2-byte aligned, so if we are currently
        // odd, we add one so that we can reserve enough space.
        if( (m_byteArraySize  % 2) != 0 )
            m_byteArraySize++;

        // Set the actual number of bits which can hold store
        // phone book associations.
        m_numStorageBits  = m_byteArraySize * 8;

        // Initialize the phone book entry array with the
        // appropriate number of elements.
        m_groupEntries = new byte[ m_byteArraySize ];

        // Ensure string is exactly 100 characters in length.
        if( groupEntries.length() != 100 )
            throw new Exception("Invalid String format.  Group string must contain exactly 100"
                + "characters."); 
        else
        {
            byte mask = 1;

            // Loop through the positions of the String
            // phone book entries, adding them to the phone
            // book group.
            int bytePos = 0;
            // The string is read as two-digit hex pairs, one per byte, stopping after
            // m_byteArraySize bytes. With 16 bytes only the first 32 characters are parsed; the
            // other 68 are only counted by the length check. A non-hex pair throws
            // NumberFormatException.
            int strPos = 0;
            while( bytePos < m_byteArraySize && 
                   strPos < groupEntries.length() )
            {
                // Entry order is reversed inside each byte: "80" becomes 0x01 and marks entry 1,
                // while "01" marks entry 8. This is the layout toString writes, so its output
                // reads back to the same entries 1 to 120.
                int temp = Integer.parseInt(groupEntries.substring(strPos, strPos+2),16);
                // Need to bit reverse byte to group properly
                m_groupEntries[bytePos++] = (byte)BitSwap(temp);

                strPos += 2;
            }
        }
        DebugOutput.println("FaxPhoneBookGroup(string) constructor complete!", 5);
    }

// -----------------------------------------------------------------
/**
     * addEntryToGroup <BR>
     * <BR><B>Description:</B> This method adds an entry with
     * an ID matching the entryID number passed in as an argument 
     * to this method to the current fax phone book group.<BR>
     * <BR>
     * @param <B>int entryID</B> represents the ID of the entry
     *   to be added to the group.</br>
     * @see <B>N/A</B>
     */
    public void addEntryToGroup( int entryID )
    {
        // Setting a bit that is already set changes nothing. Out-of-range IDs land in byte 0 (see
        // ByteNum), so ID 130 marks entry 2. ID 0 shifts by -1, which Java treats as 31, so its
        // mask is 0 and nothing changes.
        m_groupEntries[ ByteNum( entryID ) ] |= BitMask( entryID );
    }
    
// -----------------------------------------------------------------
/**
     * removeEntryFromGroup <BR>
     * <BR><B>Description:</B> This method removes an entry with
     * an ID matching the entryID number passed in as an argument 
     * to this method from the current fax phone book group.<BR>
     * <BR>
     * @param <B>int entryID</B> represents the ID of the entry
     *   to be removed from the group.</br>
     * @see <B>N/A</B>
     */
    public void removeEntryFromGroup( int entryID )
    {
        // ~BitMask widens to an int with every other bit set, so the AND clears only this entry's
        // bit. The compound assignment narrows the result back to byte.
        m_groupEntries[ ByteNum( entryID ) ] &= ~BitMask( entryID );
    }

// -----------------------------------------------------------------
    /**
     * removeAllEntriesFromGroup <BR>
     * <BR><B>Description:</B> This method removes all phone book
     *   entries from the fax phone book group.<BR>
     * <BR>
     * @param <B>none</B>
     * @see <B>N/A</B>
     */
    public void removeAllEntriesFromGroup()
    {
        // Only IDs 1 to 120 are cleared. The bits for 121 to 128 keep whatever a parsed string put
        // there.
        for( int i=1; i <= m_maxPhBkEntries; i++ )
        {
            removeEntryFromGroup( i );
        }
    }

// -----------------------------------------------------------------
/**
     * isEntryInGroup <BR>
     * <BR><B>Description:</B> This method returns true if the
     * entry number in the entryID argument is included in the
     * fax phone book group, else returns false.<BR>
     * <BR>
     * @param <B>int entryID</B> represents the ID of the phone
     *   book entry that we are testing to see if it is a member
     *   of the group or not.
     * @see <B>N/A</B>
     */
    public boolean isEntryInGroup( int entryID )
    {
        boolean inGroup = false;
        
        // IDs outside 1..128 test a bit in byte 0 instead of failing.
        if( (m_groupEntries[ ByteNum( entryID ) ] & BitMask( entryID )) != 0 )
        {
            inGroup = true;
        }
        
        return inGroup;
    }
    
// -----------------------------------------------------------------
/**
     * getGroupEntries <BR>
     * <BR><B>Description:</B> This method returns a byte array
     * representing a fax phone book group.<BR>
     * <BR>
     * @param <B>none</B>
     * @see <B>N/A</B>
     */
    public byte[] getGroupEntries()
    {
        // The internal array itself is returned, so changes made through it alter this group.
        return m_groupEntries;
    }

// -----------------------------------------------------------------
/**
     * getGroupEntriesString <BR>
     * <BR><B>Description:</B> This method returns a comma separated
     * list of the entry IDs contained in the fax phone book group.<BR>
     * <BR>
     * @param <B>none</B>
     * @see <B>N/A</B>
     */
    public String getGroupEntriesString()
    {
        // Lists member IDs 1 to 120 in ascending order. Entries 3 and 7 give "3,7", and an empty
        // group gives "".
        StringBuffer temp = new StringBuffer();
        boolean bFirst = true;

        // fill the string for each fax phone book entry
        for( int i=1; i <= m_maxPhBkEntries; i++ )
        {
            if( isEntryInGroup( i ) )
            {
                // Set bFirst to false to indicate at least one entry.
                bFirst = false;

                // Append entry
                temp.append(i);

                // Append entry delimiter
                temp.append(",");
            }
        }
        
        // If group entries, then strip off trailing ","
        if( bFirst == false )
        {
            // Drops the delimiter after the last ID. It is skipped when nothing was appended, so
            // an empty buffer is never touched.
            temp.deleteCharAt( temp.length()-1 );
        }
        return temp.toString();
    }

    
// -----------------------------------------------------------------
/**
     * toString <BR>
     * <BR><B>Description:</B> This method takes the group entries
     * array and converts each run of 4 entry bits into its
     * corresponding hex digit, padding with "0" up to 100
     * characters.<BR>
     * <BR>
     * @param <B>none</B>
     * @see <B>N/A</B>
     */
    public String toString()
    {
        // Always 100 upper-case hex digits. The first 30 digits cover four entries each, with the
        // lowest entry in the high bit: entries 1 and 4 give 8 + 1 = "9". The remaining 70 are "0"
        // padding, matching the length the String constructor requires.
        StringBuffer inGroupString = new StringBuffer();

        // Temporary Strings used in conversion
        String temp = null;
        String s1   = null;

        // groupBits represents the number of entry bits we
        //  combine to form each hex character.
        int groupBits     = 4;

        // total number of characters in the resulting string
        int stringLength = 100;

        // entryNumber represents the possible phone book
        //  entry we are on when building the string of
        //  characters.  The groupCount is an internal
        //  count of the bits that we are looking at in
        //  the current group of 4.
        int entryNumber  = 1;
        int groupBitVal  = 0;
        int groupCount   = 1;
        
        int s1Size = stringLength;
        
        // Used to create the int value holding each 4 bit
        //  Fax phone book entry group.
        double powVal  = 0;
        int    hexValue = 0;

        // For each character to produce
        for( int i=0; i < stringLength; i++ )
        {
            // initialize the groupBitVal to 0
            groupBitVal = 0;

            // See if possible fax numbers exist to process
            if( entryNumber <= m_maxPhBkEntries )
            {
                // For each bit we must convert into hex format
                for( int j=1; j <= groupBits; j++ )
                {
                    // See if the fax group has entry n set
                    if( isEntryInGroup( entryNumber ) )
                    {
                        // get the value and add it to the bit mask
                        powVal = (double)(4 - groupCount);
                        // Adds 8, 4, 2 or 1 for positions 1 to 4. pow returns an exact double, and
                        // the compound assignment narrows it back to int.
                        groupBitVal += java.lang.Math.pow( 2, powVal );
                    }

                    // next entry and groupCount
                    entryNumber++;
                    groupCount++;
                }

                // Put the 4-bit bit mask into hex format for final
                //  storage in inGoupString.  Adjust groupCount
                //  to count next group.
                temp = new String( Integer.toHexString( groupBitVal ) ).toUpperCase();
                // Restarts the position count so the next digit again begins at weight 8.
                groupCount = 1;
            }
            else
            {
                temp = "0";
            }
            
            // insert one character for bit mask
            inGroupString.append( temp );
        }        

        return inGroupString.toString();
    }


// ---------------------------------------------------------------------------
//  Private Helper Methods
// ---------------------------------------------------------------------------

// -----------------------------------------------------------------
/**
     * ByteNumber <BR>
     * <BR><B>Description:</B> This method returns the byte in
     * the array m_groupEntries which contains the bit mapping for
     * the desired target ID, passed in as "src_ID".<BR>
     * <BR>
     * @param <B>int src_ID</B> represents the destination bit
     *  value used in converting the number of the byte (within m_groupEntries)
     *  containing the requested destination ID
     * @see <B>Local Instance Variable</B>
     *  private byte[] m_groupEntries
     */
    private int ByteNum( int src_ID )
    {
        // Contains the 0-based value of the
        // byte array index we want.
        int byteNumber = 0;

        // Return a 0 based number
        // so we can use it as an array
        // index.  Only the integer part of the
        // division is kept; the position within
        // the byte is handled by the BitMask method.
        if( src_ID > 0 && src_ID <= m_numStorageBits )
            byteNumber = (src_ID - 1) / 8;

        // IDs outside 1..m_numStorageBits return 0 instead of failing, so the index never passes
        // the array. Examples: 1 and 8 give 0, 9 gives 1, 128 gives 15.
        return byteNumber;
    }


// -----------------------------------------------------------------
/**
     * BitMask<BR>
     * <BR><B>Description:</B> Creates a byte mask containing a 0
     * except in the bit position corresponding to the bit field
     * area in the source ID.  If the source ID is greater than 8,
     * the first 8 bits are ignored and the remaining bits are analyzed
     * to create the mask.<BR>
     * <BR>
     * @param src_ID represents the ID we need to use to conver to the
     *              bit mask
     * @see <B>N/A</B>
     */
    private byte BitMask( int src_ID )
    {
        // Get the bit value of the position in the
        // byte segment with the other bits set to 0.
        // We need a return value of byte because that
        // is the type value of each of the elements in
        // the m_groupEntries array, and we must use OR operations
        // to correctly group bits with more than one entry
        // ID.  To guarantee that we can even shift bits
        // all the way into the MSB of the byte, use an
        // integer, and then convert to a byte type.
        return (byte)(0x0001 << ((src_ID - 1 ) % 8));
    }

// -----------------------------------------------------------------
/**
     * BitSwap<BR>
     * <BR><B>Description:</B> Reverses the bit order of a byte,
     *                         moving the LSB into the
     *                         MSB position.<BR>
     * <BR>
     * @param value represents the byte value to reverse
     * @see <B>N/A</B>
     */
    private int BitSwap( int value )
    {

        // Mirrors the low 8 bits, moving bit i to bit 7-i. For example, 0x03 becomes 0xC0 and 0x80
        // becomes 0x01. Input bits above bit 7 are not carried into the result.
        int result = value;

        // 0 and 255 are unchanged by reversal
        if( value != 0 && value != 255 )
        {
            result = 0;
            int bitMask = 0;
            int bitVal  = 0;

            // Make a swap in each bit position,
            //  making sure to ONLY take the value
            //  placed there and put it in its place.
            for( int i=0; i < 8; i++ )
            {
                bitMask = 0x01 << i;
                bitVal  = value & bitMask;

                // The mask has a single bit no higher than 0x80, so bitVal is positive exactly
                // when that bit is set.
                if( bitVal > 0 )
                    result += java.lang.Math.pow( 2, (7 - i) );
            }
        }
        return result;
    }
}
