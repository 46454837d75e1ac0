package com.hp.webapp.tablerock.devkit;

/**
 * Holds information about last access to a container/server/object.
 */
 public class AgeKeeper {

 	protected long m_lastAccess;

 	/**
 	 * Default constructor.
 	 */
 	public AgeKeeper() {

 		touch();
 		}

 	/**
 	 *	Sets the last access time to now.
 	 */
 	public void touch() {

 		m_lastAccess = System.currentTimeMillis();
 		}

 	/**
 	 * Returns true if freshness requirement has not been met.
 	 */
 	public boolean isExpired(long freshness) {

 		long currTime = System.currentTimeMillis();
 		boolean expired = false;
 		long elapsedTime = currTime - m_lastAccess;

 		if (freshness <= elapsedTime) {
 			expired = true;
 			}

 		return expired;
 		}

     /**
      *	returns the time since the last access in milliseconds
   	  */
   	public long getAge() {

   		return System.currentTimeMillis() - m_lastAccess;
   		}

 	}
