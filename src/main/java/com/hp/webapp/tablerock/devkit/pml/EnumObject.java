package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Printer Enum Objects are objects that have a limited known set of symbols
 * that they can be.  This class contains an extension of the PrinterObject that
 * handles an enumeration of two maps, string to integer and integer to string.
 */
public class EnumObject extends PrinterObject
{
	// these two maps are used to look up string-int values and
	// int-string values in the enumerator.  An enumerator must
	// support the ability to map a string to an int and an int to
	//  a string.
	HashMap m_StrToIntMap;
	/**
	 * Kept in step with m_StrToIntMap. If a name or value is duplicated, the last tuple wins in
	 * each map.
	 */
	HashMap m_IntToStrMap;

	
	/**
	 * Constructor
	 * @param snmpOid identifier for this object's value
	 * @param pmlOid identifier for XML representation of this object
	 * @param access setting of read, write, or trap
	 * @param syntax setting for object syntax ie Integer, STring, etc
	 * @param items string list of possible values in enumeration
	 */
	public EnumObject(String snmpOid, String pmlOid, Integer access, Integer syntax, String items)
    {
        // The maps exist only after this call, which runs after the super constructor.
        super(snmpOid, pmlOid, access, syntax);
		//process the itmes to create the maps
		processItems(items);
    }

    
	/**
	 * process a string list of item name and items values and put them into two HashMaps
	 * for mapping items to their int equivelants and vise versa.
	 * @param items string list of known enumortors with values(item name(value))
	 */
	private void processItems(final String items)
	{
		//initialize containers
		m_StrToIntMap = new HashMap();
		m_IntToStrMap = new HashMap();
		
		//Ossified format string.  List of item values.
		//One Tuple is item Name(item Value).
		//Tuples are seperate by semi-colon.
		StringTokenizer st = new StringTokenizer(items, ";");
		while(st.hasMoreTokens())
		{
			String tuple = st.nextToken();
			// Example: "Idle(1);Busy(2)" gives Idle to 1 and 2 to Busy. Missing parentheses or a
			// non-integer value throw out of the constructor.
			String itemName = tuple.substring(0, tuple.indexOf("("));
			Integer itemInt = new Integer(tuple.substring(tuple.indexOf("(")+1, tuple.indexOf(")")));
			m_StrToIntMap.put(itemName, itemInt);
			m_IntToStrMap.put(itemInt, itemName);
		}
	}
}
