package CydeDor.fax.faxLogMgr;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.StringFactory;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * This abstract class accesses the fax log, separates out the log entries and
 * sorts them according to the sort parameters.
 */
public abstract class SortedFaxLog 
{
	protected  FaxLogProcessor m_faxLogProcessor;
	protected  String m_sortField;
	protected  String m_sortOrder;
	
	/**
	 * Created once per instance. Subclasses empty and refill it on every getSortedFaxLog call and
	 * return this same set.
	 */
	protected  TreeSet m_sortedFaxLog;
	protected  FaxLogSorter m_faxLogSorter;
	
	/*
	 * Initializes the fax log processor and sort variables.
	 */
	public SortedFaxLog (
		FaxLogProcessor faxLogProcessor, 
		String sortField,
		String sortOrder)
	{
		m_faxLogProcessor = faxLogProcessor;
		m_sortField = sortField;
		m_sortOrder = sortOrder;
		
		// The set and this object share one sorter, so the setters below change the ordering of
		// the existing set.
		m_faxLogSorter = new FaxLogSorter (m_sortField, m_sortOrder);
		m_sortedFaxLog = new TreeSet (m_faxLogSorter);
	}
	
	/*
	 * TreeSet containing the sent/received log entries sorted by sort field in sort order 
	 */
	public abstract Set getSortedFaxLog (boolean flushCachedFaxLog); 
	
	/*
	 * Retrieves the Fax Log 
	 */
	protected Collection getFaxLog (boolean flushCachedFaxLog)
	{
		return m_faxLogProcessor.getFaxLog (flushCachedFaxLog);
	}
	
	/*
	 * Allows the fax log processor to be assigned to the abstract
	 * class instance.
	 */
	public void setFaxLogProcessor (
		FaxLogProcessor faxLogProcessor)
	{
		m_faxLogProcessor = faxLogProcessor;
	}
	
	/*
	 * The name of the field used for sorting the log entries.
	 */
	public String getSortField()
	{
		return m_sortField;
	}
	
	/*
	 * The order used for sorting field values.
	 */
	public String getSortOrder()
	{
		return m_sortOrder;
	}
	
	/*
	 * Allows the deviceStringMap to be passed to the class containing
	 * the fax log sorter 
	 */
	public void setDeviceStringMap (DeviceStringMap deviceStringMap)
	{
		// Forwarded to the sorter only; this class keeps no copy.
		m_faxLogSorter.setDeviceStringMap (deviceStringMap);
	}
	
	/*
	 * Allows the string factory to be passed to the class containing
	 * the fax log sorter 
	 */
	public void setStringFactory (StringFactory stringFactory)
	{
		m_faxLogSorter.setStringFactory (stringFactory);
	}
	
	/*
	 * Allows the sort field to be passed to the class containing
	 * the fax log sorter
	 */
	public void setSortField (String sortField)
	{
		m_sortField = sortField;
		// The set is sorted by the new field when getSortedFaxLog empties and refills it.
		m_faxLogSorter.setSortField (m_sortField);
	}
	
	/*
	 * Allows the sort order to be passed to the class containing
	 * the fax log sorter
	 */
	public void setSortOrder (String sortOrder)
	{
		m_sortOrder = sortOrder;
		// As with setSortField, the next getSortedFaxLog sorts by the new order.
		m_faxLogSorter.setSortOrder (m_sortOrder);
	}
}
