package CydeDor.fax.faxLogMgr;

import java.io.Serializable;

/**
 *	Holds the sort field and sort order.
 */
class SortingOptions implements Serializable 
{
	/**
	 * Plain holder with no checks; either value may be null.
	 */
	String m_sortField;
	String m_sortOrder;
	
	public SortingOptions (
		String sortField,
		String sortOrder)
	{
		m_sortField = sortField;
		m_sortOrder = sortOrder;
	}
}
