package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.Dispatchee;

import java.util.Iterator;
import java.util.Map;

/**
 * Background sweeper for a map of String keys to AgeKeeper values. It drops idle entries, then the
 * oldest entries while the map is above m_maxObjects.
 */
public class Scrubber extends Dispatchee implements Runnable
{

	/**
	 * Keeps track of the main thread
	 */
	protected Thread			m_scrubThread	= null;

	/**
	 * Objects to look over for scrubbing
	 */
	protected Map				m_container;

	/**
	 * Time between spurts of scrub work (in ms)
	 */
	private long				m_sleepTime;

	/**
	 * Amount of time to let an object live w/o being accessed (in ms)
	 */
	private long				m_idleTime;
	/**
	 * Keeps track of main loop
	 */
	protected boolean			m_bKeepRunning	= true;

	/**
	 * Max number of objects allowed to live in the table
	 */
	protected int				m_maxObjects	= 0;


	/**
	 * Scrubber constructor comment.
	 */
	public Scrubber(Map map)
	{
		super();
		m_bKeepRunning = true;
		m_scrubThread = null;
		m_container = map;
		m_sleepTime = 2 * 60 * 60 * 1000;		// 2 hours
		m_idleTime = 10 * 60 * 1000;;			// 10 minutes
	}

	/**
	 * Scrubber constructor comment.
	 */
	public Scrubber(Map map, long sleepTimeInSecs, long idleTimeInSecs)
	{
		super();
		m_bKeepRunning = true;
		m_scrubThread = null;
		m_container = map;
		// This constructor takes seconds while the setters take milliseconds; for example, 7200 s
		// becomes 7,200,000 ms.
		m_sleepTime = sleepTimeInSecs * 1000;
		m_idleTime = idleTimeInSecs * 1000;
	}

	/*
	 * starts the scrubber thread
	 */
	public void start()
	{
		// Only the first call starts a thread. m_scrubThread is never cleared, so later calls do
		// nothing, even after a stop.
		if (null == m_scrubThread)
		{
			m_scrubThread = new Thread(this, "Scrubber");
			m_scrubThread.start();
		}
	}

	public void run()
	{
		try
		{
			// cache the current thread's ID
			Thread me = Thread.currentThread();
			// Sleeps before each scrub, so the first sweep runs one full m_sleepTime after start.
			// The loop exits when stopped or when m_scrubThread no longer refers to this thread.
			while (m_bKeepRunning && m_scrubThread == me)
			{
				Thread.sleep(m_sleepTime);
				executeScrubber();
			}
		}
		catch (InterruptedException iexe)
		{
			stopScrubber();
			LogFile.msg("Scrubber: run: " + iexe.toString());
		}
	}

	/*
	 * Stops the running scrubber
	 */
	public void stopScrubber()
	{
		// The flag is checked only after the current sleep and scrub, so without an interrupt one
		// more sweep can still run.
		m_bKeepRunning = false;
	}

	/*
	 * sets the max size for the container managed by this scrubber. Defaults to 0 for no max.
	 */
	public void setMaxObjects(int max)
	{
		m_maxObjects = max;
	}

	/*
	 * sets the amount of time to wait between clean-ups
	 */
	public void setSleepTime(long sleepTime)
	{
		// Takes milliseconds, unlike the constructor; the new value takes effect from the next
		// sleep.
		m_sleepTime = sleepTime;
	}

	/*
	 *  sets the length of time owned objects can remain untouched
	 */
	public void setIdleTime(long idleTime)
	{
		m_idleTime = idleTime;
	}

	/*
	 * does the actual scrubbing work.
	 * Removes all objects that have not been touched within the
	 * idle time. If there is a maximum number of objects set, then
	 * continues to remove one object at a time until the container
	 * is no longer over the maximum.
	 */
	protected void executeScrubber()
	{
		// Entries are removed through the iterator so the key set can be walked while it shrinks.
		Iterator it = m_container.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String)it.next();
			AgeKeeper obj = (AgeKeeper)m_container.get(key);
			if ((null != obj) && obj.isExpired(m_idleTime))
			{
				removeItem(it, obj);
			}
		}
		// Zero or negative disables the cap. For example, with a cap of 100 and 103 entries left
		// after the idle pass, three LRU removals run.
		if (m_maxObjects > 0 && m_container.size() > m_maxObjects)
		{
			while (m_container.size() - m_maxObjects > 0)
			{
				executeLRUScrub();
			}
		}
	}

	/*
	 * scrub's the least recently used object
	 */
	protected void executeLRUScrub()
	{
		// hunt down the one that's been around the longest
		AgeKeeper obj = null, lru = null;
		String key = null, lruKey = null;
		long lruAge = 0l;
		Iterator it = m_container.keySet().iterator();
		while (it.hasNext())
		{
			key = (String)it.next();
			obj = (AgeKeeper)m_container.get(key);
			if (null == lru)
			{
				lru = obj;
				lruKey = key;
				lruAge = lru.getAge();
			}
			else
			{
				// An entry replaces the candidate when isExpired reports it past the candidate's
				// age.
				if (obj.isExpired(lruAge))
				{
					lru = obj;
					lruKey = key;
					lruAge = lru.getAge();
				}
			}
		}
		if (null != lru)
		{
			// remove it only if its age has grown since it was picked, otherwise search again
			if (lru.getAge() > lruAge)
				removeLRU(lruKey);
			else
				executeLRUScrub();		// try to scrub again
		}
	}

	/*
	 * removes an item from the hash table being managed. This gives subclasses the ability to wrap removal in any
	 * necessary synchronization
	 */
	protected void removeItem(Iterator it, AgeKeeper obj)
	{
		// Overrides must still remove through the iterator to keep the walk in executeScrubber
		// valid.
		it.remove();
	}

	/*
	 * removes the least recently used item from the table given the passed in hash key
	 */
	protected void removeLRU(String key)
	{
		m_container.remove(key);
	}
}
