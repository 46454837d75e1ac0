package CydeDor.fax.faxLogMgr;

import java.io.Serializable;

/**
 *	Holds the day and size limits used when scrubbing
 *  the fax log data.
 */
public class ScrubberLimits implements Serializable 
{
	/**
	 * Boxed so either limit can be null. LogDataScrubber skips a null limit and reads the size as
	 * megabytes.
	 */
	public Integer m_numDays; 
	public Integer m_numMegabytes;
	
	public ScrubberLimits (
		Integer numDays, 
		Integer numMegabytes)
	{
		m_numDays = numDays;
		m_numMegabytes = numMegabytes;
	}
}
