package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.StringFactory;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Custom comparator that is used to sort the entries in the
 * fax log.
 */
public class FaxLogSorter implements Comparator, Serializable, 
IFaxConstants {

	/**
	 * The field which is used to sort by
	 */
	protected String m_sortField;

	/**
	 * The order that we will sort by.
	 */
	protected String m_sortOrder;
	
	/**
	 * The DeviceStringMap that maps the result codes to string keys
	 */
	protected DeviceStringMap m_dsm;
	
	/**
	 * The String Factory strings used to map the strings back
	 * into natural language.
	 */
	protected StringFactory m_sf;

	/**
	 * Constructs a FaxLogSorter object
	 * @param sortField the field to sort by
	 * @param sortOrder the order to sort 
	 * the sorted property
	 */
	public FaxLogSorter(
		String sortField,
		String sortOrder)
	{

		// Both values must be non-null, because compare() calls equals() on them.
		m_sortField = sortField;
		m_sortOrder = sortOrder;

	} // end of FaxLogSorter

	/**
	 * Sets the field to sort by
	 * @param sortField
	 */
	public void setSortField(String sortField)
	{
		this.m_sortField = sortField;
	} // end of setSortField

	/**
	 * Sets the order to sort by
	 * @param sortOrder
	 */
	public void setSortOrder(String sortOrder)
	{
		this.m_sortOrder = sortOrder;
	} // end of setSortOrder

	/**
	 * Sets the DeviceStringMap to be used during sorting
	 * @param dsm the DeviceStringMap object to be used during
	 * sorting
	 */
	public void setDeviceStringMap(DeviceStringMap dsm)
	{
		this.m_dsm = dsm;
	} // end of setDeviceStringMap
	
	/**
	 * Sets the StringFactory to be used during sorting
	 * @param sf the StringFactory object to be used during
	 * sorting
	 */
	public void setStringFactory(StringFactory sf)
	{
		this.m_sf = sf;
	} // end of setStringFactory

	/**
	 * Over-rides the compare interface method to compare and
	 * sort the passed in objects.
	 * 
	 * @param o1
	 * @param o2
	 * 
	 * @return int value representing whether a) the objects
	 * match (0), b) objects is less then (-1), c) object is greater
	 * then (1)
	 */
	public int compare(Object o1, Object o2)
	{

		// Both arguments must be FaxLogEntry objects, or the casts throw ClassCastException. An
		// unknown sort field leaves result at 0, so only the date/time ordering applies.
		FaxLogEntry ple1;
		FaxLogEntry ple2;
		int result      = 0;

		// Initialize local variables
		ple1 = (FaxLogEntry) o1;
		ple2 = (FaxLogEntry) o2;

		/*
		 * First compare by the selected sort field:
		 */
        if (m_sortField.equals("jobNum"))
		{
			// Job numbers are compared numerically, so "9" sorts before "10".
			result =
				sortByFaxLogID(
                   ple1.getDeviceFaxLogID(),
                   ple2.getDeviceFaxLogID());
		}
		else if (m_sortField.equals("dateTime"))
        {
            final String v1 = ple1.getTimeDate();
            final String v2 = ple2.getTimeDate();
            result = sortByTimeDate(v1, v2);
		}
		else if (m_sortField.equals("faxNum"))
		{
			// Fax numbers are compared as plain strings, so "10" sorts before "9".
			result = sortByFaxNumber(
               ple1.getFaxNumber(), 
               ple2.getFaxNumber());
		}
		else if (m_sortField.equals("pages"))
        {
            Integer v1 = ple1.getNumberOfPages();
            Integer v2 = ple2.getNumberOfPages();
			result = sortByNumberOfPages(v1, v2);
		}
		else if (m_sortField.equals("result"))
		{
			// With a string map and factory set, codes are compared by their displayed text.
			result = sortByResultCode(
               ple1.getResultCode(),
               ple2.getResultCode());
		}
		else if (m_sortField.equals("faxRead"))
		{
         result = sortByFaxReadField(
            ple1.getFaxReadFlag(), 
            ple2.getFaxReadFlag());
		}
		/*
		 * If the selected field did not distinguish the entries,
		 * fall back to sorting by the Date/Time field.
		 */
		if (result == 0)
		{
            final String v1 = ple1.getTimeDate();
            final String v2 = ple2.getTimeDate();
            result = sortByTimeDate(v1, v2);
		}
		/*
		 * Entries with the same date/time as well (or none) are
		 * told apart by their job numbers, so a set keeps both:
		 */
		if (result == 0)
		{
			result = sortByFaxLogID(
               ple1.getDeviceFaxLogID(),
               ple2.getDeviceFaxLogID());
		}
		/*
		 * If the sort order is set to descending order we
		 * swap the sort order to give us descending order:
		 */
		if (m_sortOrder.equals("dec"))
		{
			result = -1 * result;
		}
		return(result);
	} // end of the compare method


	/**
	 * Empty strings sort before non-empty values. Non-empty values are parsed as doubles, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private int sortByTimeDate(String v1, String v2)
	{

		int result = 0;

		/*
		 * Determine if the value needed to be sorted on is empty
		 */
		if (v1.equals("") && v2.equals(""))
		{
			/*
			 * Both records are empty, so they match
			 */
			result = 0;
		} 
		else if (v1.equals(""))
		{
			/*
			 * Object 1 has an empty value for its time/date
			 */
			result = -1;
		} 
		else if (v2.equals(""))
		{
			/*
			 * Object 2 has an empty value for its time/date
			 */
			result = 1;
		} 
		else
		{

			/*
			 * We have values we can compare, so compare them:
			 */
			double value1 = new Double(v1);
			double value2 = new Double(v2);

			/*
			 * Determine where the value goes in the list
			 */
			if (value1 < value2)
			{
				result = -1;
			} 
			else if (value1 > value2)
			{
				result = 1;
			} 
			else if (value1 == value2)
			{
				result = 0;
			}
		}
		return(result);

	} // end of sortByTimeDate method

	/**
	 * Sorts the two passed in faxLogIds to determine which
	 * value comes first in numeric order
	 * 
	 * @param v1 first faxLogId to compare
	 * @param v2 second faxLogId to compare
	 * 
	 * @return int the value which indicate 
	 *     if the two objects match, where o1 goes in list
	 */
	private int sortByFaxLogID(String v1, String v2)
	{

		// Empty ids sort first. The others are parsed as int, so non-numeric or out-of-range ids
		// throw NumberFormatException.
		int result = 0;

		/*
		 * Determine if the value needed to be sorted on is empty
		 */
		if (v1.equals("") && v2.equals(""))
		{
			/*
			 * Both records are empty, so they match
			 */
			result = 0;
		} 
		else if (v1.equals(""))
		{
			/*
			 * Object 1 has an empty value for its job number
			 */
			result = -1;
		} 
		else if (v2.equals(""))
		{
			/*
			 * Object 2 has an empty value for its job number
			 */
			result = 1;
		} 
		else
		{

			/*
			 * We have values we can compare, so compare them:
			 */
			int value1 = new Integer(v1);
			int value2 = new Integer(v2);

			/*
			 * Determine where the value goes in the list
			 */
			if (value1 < value2)
			{
				result = -1;
			} 
			else if (value1 > value2)
			{
				result = 1;
			} 
			else if (value1 == value2)
			{
				result = 0;
			}
		}
		return(result);

	} // end of sortByFaxLogID method


	/**
	 * Sorts the two passed in faxNumbers to determine which
	 * string value comes first in alphabetical order
	 * 
	 * @param v1 first faxNumber to compare
	 * @param v2 second faxNumber to compare
	 * 
	 * @return int the value which indicate 
	 *  if the two objects match, where o1 goes in list
	 */
	private int sortByFaxNumber(String v1, String v2)
	{
		// A null fax number on either side throws a NullPointerException.
		return v1.compareTo(v2);
	} // end of sortByFaxNumber method
	
    
    /**
     * Compares the two passed in page counts numerically
     * 
     * @param v1 first page count to compare
     * @param v2 second page count to compare
     * 
     * @return int the value which indicate 
     *     if the two objects match, where o1 goes in list
     */
    private int sortByNumberOfPages(Integer v1, Integer v2)
    {
        int result = 0;
        // A null page count throws a NullPointerException on unboxing.
        int value1 = v1.intValue();
        int value2 = v2.intValue();
        
        if (value1 < value2)
        {
            result = -1;
        } 
        else if (value1 > value2)
        {
            result = 1;
        } 
        else if (value1 == value2)
        {
            result = 0;
        }
        return(result);
        
    } // end of sortByNumberOfPages method
	
	/**
	 * In ascending order unread (false) entries come before read (true) ones.
	 */
	private int sortByFaxReadField(boolean v1, boolean v2)
	{
		int result = 0;

		if ((v1 && v2) || (!v1 && !v2))
		{
			result = 0;
		}
		else if (v1 && !v2)
		{
			/*
			 * The first value is greater then the second
			 */
			result = 1;
		}
		else if (!v1 && v2)
		{
			/*
			 * The first value is less then the second
			 */
			result = -1;
		}
		return(result);
	} // end of sortByFaxReadField
	
    /**
     * Compares the two result codes by their natural language strings
     * when a DeviceStringMap and StringFactory are set, otherwise by
     * the raw result codes
     * 
     * @param v1 first ResultCode value to compare
     * @param v2 second ResultCode value to compare
     * 
     * @return int the value which indicate 
     *     if the two objects match, where o1 goes in list
     */
    private int sortByResultCode(String v1, String v2)
    {
        int result = 0;
        String value1 = v1;
        String value2 = v2;
        
        // Without both lookups set, the raw codes are compared instead of the displayed text.
        if (m_sf != null && m_dsm != null)
        {
            value1 = m_sf.getString((m_dsm.getString(v1)));
            value2 = m_sf.getString((m_dsm.getString(v2)));
        }
        result = value1.compareTo(value2);
        return(result);
        
    } // end of sortByResultCode method

} // end of FaxLogSorter
