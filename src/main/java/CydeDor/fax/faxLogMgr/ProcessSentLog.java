package CydeDor.fax.faxLogMgr;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This class accesses the fax log, separates out the sent
 * faxes log entries and sorts them according to the sort
 * parameters.
 */
public class ProcessSentLog extends SortedFaxLog 
{
	/*
	 * This constructor is a passthrough to the abstract class
	 */
	public ProcessSentLog (
		FaxLogProcessor logProcessor,  
		String sortField,
		String sortOrder)
	{
		super (logProcessor, sortField, sortOrder);
	}
	
	/*
	 * Retrieves a TreeSet of sent fax log entries sorted according to the 
	 * values currently assigned to the absract class instance values for 
	 * sort field and sort order.
	 */
	public Set getSortedFaxLog (boolean flushCachedFaxLog)
	{
		Collection fl = getFaxLog (flushCachedFaxLog);
		
		Iterator iterator = fl.iterator ();
		m_sortedFaxLog.clear ();
		
		while (iterator.hasNext())
		{
			FaxLogEntry faxLogEntry = (FaxLogEntry) iterator.next ();
			
			// Filler entries are skipped before the sent flag is checked.
			if (faxLogEntry.m_filler)
			{

			}
			else if (faxLogEntry.getSentFaxFlag())
			{
				m_sortedFaxLog.add (faxLogEntry);
			}
		}
			
		return m_sortedFaxLog;
	}	
}
