package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**
 * This class is the encapsulation of the base information relevant to a single
 * Printer object that will be stored in the cache.  It will only know about
 * elements of a printer object up to a certain level.  It will be able to
 * resolve and store its own value and know its snmp and pml identifiers, the
 * information about its syntax, ie data type.  There appears to be a few
 * different formats of printer objects.  The job status printer object
 * has several bit objects, jobfinishing, that are contained within the collection
 * of values and other printer objects have an array
 * of bytes that are not contained in a collection and differ dramatically in 
 * syntax from other objects.
 *
 * Object Structure
 * Base Types:
 * 1. Array of Bytes
 * 2. Integer
 * 3. Float
 * 4. Long
 * 5. String
 *
 * Extended Types:
 * 1. Collection,  contains zero or more Base References
 * 2. Enum,        contains zero or more Enum Items, mappings of Int->String
 *
 */
public class PrinterObject implements IDevKitConstants {

	/**
	 * snmpOid used as the identifier for the object, used mainly for 
	 * the cache (hashmap) to identify the actual values.
	 */
	private String m_snmpOid;
	
	/**
	 * pmlOid used as the internal identifier for translating snmp values
	 * to external xml values
	 */
	private String m_pmlOid;
	
	/**
	 * internal representation of the value of the object
     * at this point the object is empty
	 */
	private Object m_value;
	
	/**
	 * m_access is the property that gives the object read and
	 * write access or if the object is trappable
	 */
	private int m_access;
	
	/**
	 * m_syntax is the type of the object, int, string, etc
	 */
	private int m_syntax;
	
	/**
	 * Constructor
	 */
	public PrinterObject(String snmpOid, String pmlOid, Integer access, Integer syntax)
    {
        m_snmpOid = snmpOid;
        m_pmlOid = pmlOid;
        // access and syntax are unboxed here and must be non-null.
        m_access = access.intValue();
        m_syntax = syntax.intValue();
		m_value = null;
    }
	

    /**
     * Determine if the object is a collection or compound.
     *
     * @return boolean of above statement.
     */
    public boolean isCollection() 
    {
        return false;
    }


	/**
	 * getValue get the internal representation of the object value
	 * @return value
	 */
	protected Object getValue()
    {
        return m_value;
    }

	/**
	 * getSnmpOid
	 * @return snmpOid
	 */
	protected String getSnmpOid()
    {
        return m_snmpOid;
    }

	/**
	 * getPmlOid
	 * @return pmlOid
	 */
	protected String getPmlOid()
    {
        return m_pmlOid;
    }


	/**
	 * getAccess get the access type for the object
	 * @return access (int of ENUM of the access type above)
	 */
	protected int getAccess()
	{
		return m_access;
	}
	
	/**
	 * getSyntax get the syntax of the object
	 * @return syntax
	 */
	protected int getSyntax()
	{
		return m_syntax;
	}

	/**
	 * setValue set the internal representation of the object's value
	 */
	protected void setValue(final Object value)
    {
        m_value = value;
    }

	/**
	 * setSnmpOid set the snmp oid
     * @param snmpOid value displayed as a key in the printer cache and also as an
     * identification to locate the object at the printer.
	 */
	protected void setSnmpOid(final String snmpOid)
    {
        m_snmpOid = snmpOid;
    }

	/**
	 * setPmlOid set the xml or external representation of the value
     * @param pmlOid oid for the different extentions of xml
	 */
	protected void setPmlOid(final String pmlOid)
    {
        m_pmlOid = pmlOid;
    }
	
	/**
	 * setAccess sets the access of the object
	 */
	protected void setAccess(final int access)
    {
        m_access = access;
    }
	
	/**
	 * setSyntax sets the syntax of the object
	 */
	protected void setSyntax(final int syntax)
    {
        m_syntax = syntax;
    }

	/** one of the getters for the channel read writecode to standarize the syntax of this question */
	protected boolean isRead()
	{
		// access is a bit mask: 1 read, 2 write, 4 trappable. For example, 3 is read and write,
		// and 5 is read and trappable.
		return ((m_access & 1) == 1);
	}

	/** one of the getters for the channel read writecode to standarize the syntax of this question */
	protected boolean isWrite()
	{
		return ((m_access & 2) == 2);
	}

	/** one of the getters for the channel read writecode to standarize the syntax of this question */
	protected boolean isTrappable()
	{
		return ((m_access & 4) == 4);
	}

    /**
     * Map internal format of the value to external format.  
     * @ param internal value
     * @return external value
     */
    protected Object mapObjToXml(final Object obj)
	{
		// Syntax 9 values are passed through unchanged; all others become their toString form. A
		// null obj throws.
		if (m_syntax != 9)
		{
			return obj.toString();
		}
		else
		{
			return obj;
		}
	}


	/**
	 * Map external format of the value to internal format.  Converts the string
     * value to bytes, Integer or Float depending on the syntax.
	 * To be overloaded
     * @param external value
	 * @return internal value
     *
     * @throws PrinterObjectAttributeException
	 */
	protected Object mapXmlToObj(final Object obj) throws PrinterObjectAttributeException
	{
		String val = new String();
		// obj must be a String; anything else throws ClassCastException rather than
		// PrinterObjectAttributeException.
		val = (String)obj;
			
		switch (m_syntax)
		{
			case 0:
			// The bytes use the platform default charset.
			case 5:
					 // the array of bytes is basically cast into
					 // a string, so we must convert it back
					 return val.getBytes();

            case 1:
			case 2:
			case 8:
					 // Non-numeric text throws NumberFormatException.
					 return new Integer(val);
            case 3:
                     return new Float(val);
            default:
					 // the other formats are returned as strings
					 return val;
		}		
	}
}
