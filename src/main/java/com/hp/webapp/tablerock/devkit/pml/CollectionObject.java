package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 *
 *  The collection object is represented in the Printer Object cache 
 *  with this custom object.  The object contains the properties of the
 *  collection.  The values of collection are retrieved and mapped into
 *  their respective objects.
 *
 *  In order to build this collection several bits are added to the 
 *  abstract printer object.  We add a discrete list of bits (along with
 *  a string name and index) and reverse lookup maps.  We also update the
 *  abstract methods to handle these bits.
 *
 *  Open Question:  We may have to change the signature of the base methods
 *                  to think about a more general method that handles
 *                  multiple (future demands) object attributes.  Among 
 *                  other things we might need to access other collection
 *                  object values.
 *
 *
 */
public class CollectionObject extends PrinterObject
{
	//These HashMaps are added to handle the special requirement of
	//the collection.
	HashMap m_BitNameToBitIntMap;	//HashMap of bit names mapped to bit ints
	/**
	 * Both maps are built from the same tuples and are inverse views of each other. If a bit name
	 * or bit value appears twice, the later tuple wins in that map, so the two maps can disagree.
	 */
	HashMap m_BitIntToBitNameMap;	//HashMap of bit ints mapped to bit names

	/**
	 * Constructor
	 * @param snmpOid identifier for this object's value
	 * @param pmlOid identifier for XML representation of this object
	 * @param access setting of read, write, or trap
	 * @param syntax setting for object syntax ie Integer, STring, etc
	 * @param bits set of values that can be set/turned on for this collection
	 */
	public CollectionObject(String snmpOid, String pmlOid, Integer access, Integer syntax, String bits)
    {
        super(snmpOid, pmlOid, access, syntax);
		// The maps are null until this runs, after the super constructor has returned.
		processBits(bits);
    }

    public boolean isCollection()
    {
        return true;
    }

	/** 
	 * Converts a bit integer value to it's String equivelant.  Use this
	 * method when trying to discover which bits are set in a colleciton.
	 * @param i integer representation of a bit
	 * @return String representation of a bit
	 */
	protected String getBitName(final Integer i)
	{
		// Returns null for any index that was not listed in the bits string.
		return (String)m_BitIntToBitNameMap.get(i);
	}
	
	/**
	 * Converts a String value to an integer.  Use this method when you
	 * need to determine which bits should be changed to set the value
	 * of the collection.
	 * @param s String representation of a bit
	 * @return int representation of a bit, -1 for unknown bit names
	 */
	protected int getBitInt(final String s)
	{
		// An unlisted name, including null, has no entry and is reported as -1 below.
		Integer i = (Integer)m_BitNameToBitIntMap.get(s);
		if (i == null)
		{
			return -1;	//unknown bit
		}
		else
		{
			return i.intValue();
		}
	}
	
	
    /**
     * we have the set of internal values (the collection) and a user defined
     * field (a bit), we look up the bit in our maps add get it's integer 
     * representation.  We use this integer as the bit gives us to look 
     * in the collection (which is mapped to an interger).
     * @param collection value of the collection
     * @param element name of the element
     * @return Boolean value (true or false) as a string depending if the bit is set,
     *         null if the bit is unknown or the value cannot be read.
     */
	protected Object mapObjToXml(Object collection, String element)
	{
		//first lookup the bit index interger in our map
		Integer i = (Integer)m_BitNameToBitIntMap.get(element);
		if (i != null)
		{
			// Example: bit index 3 gives a bitPower of 8. A longword of 13 (binary 1101) gives 13
			// & 8 == 8, so the result is "true".
			long bitIndex = i.longValue();
			// the bit is set when (longword & 2^bitIndex) == 2^bitIndex
			try
			{
				// A collection that is not a Long, or is null, falls into the catch and yields
				// null, the same result as an unknown bit name.
				long longword = ((Long)collection).longValue();
				// Math.pow works in double; for indexes 0 to 62 the cast back to long gives the
				// exact single-bit mask.
				long bitPower = (long)Math.pow(2, bitIndex);
				// The result is the text "true" or "false", not a Boolean.
				return (new Boolean((longword & bitPower) == bitPower)).toString();
			}
			catch(Exception e)
			{
			}
		}
		return null;		
	}

	/**
     * We look up the bit index (an integer value based on bit value passed)
     * in the external collection.  Then using this index we set it to the value
     * passed int he xml file.
     * @param collection value of the collection
     * @param element name of the element
     * @param obj2 value to which we want to set the element
     * @throws PrinterObjectAttributeException
     */
	protected Object mapXmlToObj(Object collection, String element, Object obj2) throws PrinterObjectAttributeException 
	{
		boolean b;
		try
		{
			// obj2 must be a Boolean, and null counts as a mismatch. This is checked before the
			// bit name is looked up.
			b = ((Boolean) obj2).booleanValue();
		}
		catch(Exception ce)  // casting type
		{
            throw new PrinterObjectAttributeException("incompatible types: boolean required");
		}

		Integer i = (Integer)m_BitNameToBitIntMap.get(element);
		if (i != null)
		{
			try
			{
				long bitPower = (long)Math.pow(2, i.longValue());
				
				Long newValue;
					
				// Example: for a collection of 13, setting bit 1 (mask 2) gives 15. Clearing bit 2
				// (mask 4) gives 9. Setting a bit that is already on leaves the value unchanged.
				if (b)
				{
					// if we want it on, turn on flag
					newValue = new Long(((Long)collection).longValue() | bitPower);
				}
				else 
				{
					// if we want it off, turn off flag
					newValue = new Long(((Long)collection).longValue() & ~bitPower);
				}
					
				return newValue;
			}
			catch(Exception e)
			{
                // Reached when the collection is not a Long or is null.
                throw new PrinterObjectAttributeException("error on calculating new value for collection object");
			}
		}
		else
		{
            // An unknown bit name throws here, whereas mapObjToXml returns null for the same case.
            throw new PrinterObjectAttributeException("bit not found in collection object");
		}
	}
	
	/**
	 * process a string list of bits and values and put them into two HashMaps
     * for mapping bits to their string equivelant.
	 * @param bits string list of known bits with values(bit name(bit value))
	 */
	private void processBits(final String bits)
	{
		//initialize containers
		m_BitNameToBitIntMap = new HashMap();
		m_BitIntToBitNameMap = new HashMap();
		
		//Ossified format string.  List of bit values.
		//One Tuple is Bit Name(Bit Value).
		//Tuples are seperate by semi-colon.
		StringTokenizer st = new StringTokenizer(bits, ";");
		while(st.hasMoreTokens())
		{
			String tuple = st.nextToken();
			// Example: "Staple(3);Punch(5)" maps Staple to 3 and Punch to 5, and an empty string
			// leaves both maps empty. A tuple without "(" or ")", or with a non-integer value,
			// throws out of the constructor.
			String bitName = tuple.substring(0, tuple.indexOf("("));
			Integer bitInt = new Integer(tuple.substring(tuple.indexOf("(")+1, tuple.indexOf(")")));
			m_BitNameToBitIntMap.put(bitName, bitInt);
			m_BitIntToBitNameMap.put(bitInt, bitName);
		}
	}
	
}
