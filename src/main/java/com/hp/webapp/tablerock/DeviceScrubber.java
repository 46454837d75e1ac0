/*
 * Scrubber subclass that sweeps the device container on a thread named "DeviceScrubber" and
 * decides for each aged-out device whether to remove it from the container or only unload its
 * parsed data.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.Map;

public class DeviceScrubber extends Scrubber {
  protected Map m_container;
  protected Device m_theDevice = null;
  protected int m_refs;

  public DeviceScrubber(Map container) {
    super(container);
    m_container = container;
  }

  public DeviceScrubber(Map container, long awakeningInterval, long timeoutInterval) {
    super(container, awakeningInterval, timeoutInterval);
    m_container = container;
  }

  /**
   * Starts the thread once; a later call while m_scrubThread is set does nothing.
   */
  public void start() {
    if (m_scrubThread == null )
    {
      m_scrubThread = new Thread(this, "DeviceScrubber");
      m_scrubThread.start();
    }
  }

  protected void removeItem(Iterator iter, AgeKeeper removalTarget) {
    try {
      m_theDevice = (Device) removalTarget;
    } catch (ClassCastException ce) {
      System.out.println(ce.toString() + "in DeviceScrubber removeItem method");
      LogFile.msg("DeviceScrubber: removeItem: " + ce.toString());
    }

    // A device still referenced by a client keeps its container entry and only gets ParseUnload;
    // the entry is removed through the iterator only when the reference count is zero.
    if (m_theDevice != null) {
      m_refs = m_theDevice.retClientRef();
      if (m_refs == 0) {
        iter.remove();
      }
      else {
        m_theDevice.ParseUnload();
      }
    }
  }
}
