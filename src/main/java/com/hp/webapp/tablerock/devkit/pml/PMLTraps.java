package com.hp.webapp.tablerock.devkit.pml;

/**
 * PMLTraps
 *
 *      PMLTraps controls the periodic checking of the traps.
 *      PMLTraps starts when polling is started, and stops whenever polling is stopped.
 */
public class PMLTraps extends Thread {
    private volatile boolean m_bKeepRunning = true;
	private PMLAttribute m_theAttribute;
	
	/** 
	 * Constructor
	 * @param pmlAttribute PMLAttribute to use for checking traps.  It must
     * be injected at this point so it can be passed into native methods
     * for trapping.
	 */
	public PMLTraps(PMLAttribute pmlAttribute) {
		m_theAttribute = pmlAttribute;
	}

	/**
	 * Stops the traps polling thread.
	 */
	public void stopTraps() {
        m_bKeepRunning = false;
	}

	/**
	 * Checks the traps until the thread is stopped.
	 */
    public void run() {
        // Checks run back to back with no sleep, so the pace depends on the native call. The loop
        // ends after stopTraps, which a failed check also triggers through stopPolling.
        while (m_bKeepRunning) {
			verifyTraps();
        }
    }

	private void verifyTraps() {
		m_theAttribute.PMLNativeCheckTraps();
	}
}
