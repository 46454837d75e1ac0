package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * This class organizes and deletes the fax log data according to
 * the number of days worth of fax log data the device should keep
 * or how much disk space, in megabytes, the fax log data is allowed to use.
 */
public class LogDataScrubber extends TimerTask implements Serializable, IFaxConstants
{
	/**
	 * A null limit turns that check off. m_numMegabytes is
	 * multiplied by 1048576 before being compared with byte counts.
	 */
	protected Integer m_numDays;
	protected Integer m_numMegabytes;
	protected Set m_currentFaxLog;
	protected String m_faxLogFolder;
	protected String [ ] m_extensions;
	/**
	 * Bytes in use under the sent and received folders. It is refreshed before each pass and after
	 * every deletion.
	 */
	protected long m_totalNumBytes;
	protected FaxLogProcessor m_faxLogProcessor;
	
	/**
	 * Sets references to the Fax Log Processor, Fax Log folder and log limits. 
	 * 
	 * @param numDays
	 * @param numMegabytes
	 * @param faxLogFolder
	 * @param faxLogFileExtensions
	 * @param faxLogProcessor
	 */
	public LogDataScrubber(
		Integer numDays,  
		Integer numMegabytes, 
		String faxLogFolder,
		String faxLogFileExtensions,
		FaxLogProcessor faxLogProcessor)
	{
		m_numDays = numDays;
		m_numMegabytes = numMegabytes;
		m_faxLogFolder = faxLogFolder;
		m_faxLogProcessor = faxLogProcessor;
		m_totalNumBytes = 0L;
		processExtensions (faxLogFileExtensions);
	}

	/**
	 * Assign a reference to the sorted set to be scrubbed. 
	 * 
	 * @param faxLog
	 */
	public void setCurrentFaxLog (Set faxLog)
	{
		m_currentFaxLog = faxLog;
	}

	/**
	 * Sets the max number of days the fax log data can be in
	 * the fax log.
	 * 
	 * @param numDays
	 */
	public void setNumberOfDays (Integer numDays)
	{
		m_numDays = numDays;
	}
	
	/**
	 * Sets the max number of megabytes the fax log data can
	 * occupy at the fax log data folder.
	 * 
	 * @param numMegabytes
	 */
	public void setNumberOfMegabytes (Integer numMegabytes)
	{
		m_numMegabytes = numMegabytes;
	}
	
	/**
	 * Processes a comma separated list of file extensions to delete.  
	 * 
	 * @param faxLogFileExtensions
	 */
	private void processExtensions (String faxLogFileExtensions)
	{
		// Empty tokens are skipped and tokens are not trimmed, so the list is written without
		// spaces: "tif,pdf" gives two extensions.
		StringTokenizer stringTokenizer = new StringTokenizer (faxLogFileExtensions, ",");
		m_extensions = new String [stringTokenizer.countTokens()];
		int i = 0;
		
		while (stringTokenizer.hasMoreTokens())
		{
			String token = stringTokenizer.nextToken();
			m_extensions [i] = token;
			i++;
		}	
	}
	
	/**
	 * Retrieves the Fax Log.
	 * 
	 * @return Collection
	 */
	private Collection getFaxLog ()
	{
		return m_faxLogProcessor.getFaxLog (false);
	}
	
	/**
	 * Retrieves the Fax Log data and determines which data will be
	 * deleted based on the configured limits.
	 * 
	 * @param faxLogCollection
	 */
	private void deleteOldFaxLogData (
		Collection faxLogCollection)
	{	
		//
		// Sorts the data set by date in ascending order. 
		//
		TreeSet fll = new TreeSet (new FaxLogSorter ("dateTime", "asc"));
		// Oldest entries come first, so the size check deletes the oldest data first. The TreeSet
		// keeps only one of any entries the sorter ranks equal.
		fll.addAll (faxLogCollection);
		
		if (null != m_numMegabytes)
		{
			// Measured once up front. deleteFaxLogData refreshes the total after each deletion, so
			// the size check below stops once usage drops under the limit.
			m_totalNumBytes = calculateFaxLogDataSize ();
		}
		
		Iterator iterator = fll.iterator();

		while (iterator.hasNext())
		{
			FaxLogEntry faxLogEntry = (FaxLogEntry) iterator.next();

			// An entry without a time stamp has no age to check.
			if (null != m_numDays && !faxLogEntry.getTimeDate().equals(""))
			{
				handleNumberOfDaysToDelete (faxLogEntry);
			}
			
			// The limit is compared in bytes: 5 MB gives 5 * 1048576 = 5242880.
			if  (	(null != m_numMegabytes)
				&&	(m_totalNumBytes >= (m_numMegabytes.intValue() * 1048576L)))
			{
				handleNumberOfBytesToDelete (faxLogEntry); 
			}
		}
	}
	
	/**
	 * Used when the user has chosen a max number of days
	 * the fax log data to be kept in the log.
	 * 
	 * @param faxLogEntry
	 */
	private void handleNumberOfDaysToDelete (
		FaxLogEntry faxLogEntry)
	{
		// The time stamp must start with eight digits for year, month and day. A shorter or
		// non-numeric value throws here.
		String timeDate = faxLogEntry.getTimeDate().substring(0, 8);
		int year = new Integer (timeDate.substring (0, 4)).intValue();
		int month = new Integer (timeDate.substring (4, 6)).intValue();
		int day = new Integer (timeDate.substring (6, 8)).intValue(); 
		
		Calendar now = Calendar.getInstance();
		// This is today's date with the time of day dropped, so the comparison works in whole
		// days.
		GregorianCalendar gregorianCalendar =
		new GregorianCalendar (now.get(Calendar.YEAR),
							   now.get(Calendar.MONTH),
							   now.get (Calendar.DAY_OF_MONTH));
		
		GregorianCalendar fld = new GregorianCalendar (year, month - 1, day); 
		// The cutoff is today minus m_numDays. Only entries dated strictly before the cutoff are
		// deleted.
		gregorianCalendar.add(Calendar.DAY_OF_MONTH, (m_numDays.intValue () * -1));
		
		if (gregorianCalendar.after (fld))
		{
			deleteFaxLogData(faxLogEntry);
		}
	}
	
	/**
	 * Used when the user has chosen a max number of megabytes
	 * for the fax log data to occupy.
	 *
	 * @param faxLogEntry
	 */
	private void handleNumberOfBytesToDelete (
		FaxLogEntry faxLogEntry)
	{
		long maxNumBytes = m_numMegabytes.intValue() * 1048576L;
		deleteFaxLogData (faxLogEntry);
	}

	/**
	 * Deletes the fax log data files based on the fax log entry file reference.
	 * 
	 * @param faxLogEntry
	 */
	private void deleteFaxLogData (
		FaxLogEntry faxLogEntry) 
	{
		// A null reference means the data is already gone. The entry is then skipped and the size
		// is not recomputed.
		String fileRef = faxLogEntry.getFileReference();
			
		if (null != fileRef)
		{
			// The reference names a folder. Only the files in it with a configured extension are
			// deleted.
			File file = new File (fileRef);
						
			if (file.exists())
			{
				deleteFaxDataFiles (file);	
			}
			
			// Cleared even when the folder no longer exists, so later passes do not try it again.
			faxLogEntry.setFileReference (null);
			m_totalNumBytes = calculateFaxLogDataSize ();
		}
	}
	
	/**
	 * Searches directories in the fax log data folder of the device.
	 * Returns the total the size of the data. 
	 * @return long
	 */
	protected long calculateFaxLogDataSize ()
	{
		long size = 0;

		StringBuffer sentDirectory = new StringBuffer ().append (m_faxLogFolder);
		sentDirectory.append ("/").append ("sent");
		
		StringBuffer receiveDirectory = new StringBuffer ().append (m_faxLogFolder);
		receiveDirectory.append ("/").append("received");
		
		File sentDir = new File (sentDirectory.toString());

		if (sentDir.exists())
		{ 
            size = calculateDirectorySize(sentDir);
		}
		
		File receiveDir = new File (receiveDirectory.toString());

		if (receiveDir.exists())
		{
			size +=  calculateDirectorySize(receiveDir);
		}
		
		return size;		
	}
	
	/**
	 * Returns the size of the directory 
	 * 
	 * @param directory
	 * @return long
	 */
	private long calculateDirectorySize(
		File directory )
	{
		long size = 0;
		
		String [ ] files = directory.list();
		
		// Counts one level down only: matching files inside each subfolder. Loose files and deeper
		// folders are ignored.
		for (int ii = 0; ii < files.length; ii++)
		{
			File file = new File (directory, files [ii]);
			
			if (file.isDirectory())
			{
				File [ ] faxLogDataFiles = 
					file.listFiles ( new FaxLogFileFilter 
					(m_extensions));
					
					for (int jj = 0; jj < faxLogDataFiles.length; jj++)
					{
						size += faxLogDataFiles [jj].length(); 
					}
				}
			}			

		return size;
	}
	
	/**
	 * Deletes the fax/telephone log data.
	 * 
	 * @param directory
	 */
	private void deleteFaxDataFiles (
		File directory) 
	{
		File [ ] faxLogDataFiles = 
			directory.listFiles ( new FaxLogFileFilter 
			(m_extensions));
		
		for (int ii = 0; ii < faxLogDataFiles.length; ii++)
		{
			faxLogDataFiles [ii].delete(); 
		}
		 
	}
	
	/**
	 * Deletes the old fax log data when the timer fires.
	 */
	public void run()
	{
		deleteOldFaxLogData (getFaxLog());
	}

	private class FaxLogFileFilter implements FileFilter
	{
		protected String  [ ] m_extFilter;
		
		public FaxLogFileFilter (
			String [ ] extFilter)
		{
			m_extFilter = extFilter;
		}
		
		public boolean accept (
					File file)
		{
			boolean accept = false;

			String fileExt = getFilenameExtension (file.getName());

			for (int ii = 0; ii < m_extFilter.length; ii++)

			{
				if (fileExt.compareToIgnoreCase(m_extFilter[ii]) == 0)
				{
					accept = true;
					break;
				}
			}

			return accept;
		}
		
		private String getFilenameExtension (
						String filename)
		{
			
			// Returns the text after the last dot, e.g. "p1.TIF" gives "TIF". A name without a dot
			// is returned whole.
			return filename.substring (
					  filename.lastIndexOf ('.') + 1, 
					filename.length ());
		}
	}
}
