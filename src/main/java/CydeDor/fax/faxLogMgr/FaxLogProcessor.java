package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;
import CydeDor.fax.faxUploadMgr.IncomingFaxFactory;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps a device's fax log, read from the device element faxLogRequest (a device URI). Each fax
 * with a handle has a local folder, <HomePath><baseProductURI>/fax/faxLog/<address>/sent|received/
 * <handle>; the pages of a received fax are copied there the first time the log lists it. A
 * LogDataScrubber (limits: device elements faxLogDays, faxLogMBytes) clears old folders hourly.
 */
public class FaxLogProcessor implements IFaxConstants
{
    protected static final long SCRUB_PERIOD = 3600000L;
    protected static Timer s_scrubTimer = new Timer(true);
    /** the scheduled scrubber of each fax log folder */
    protected static Map s_scrubbers = new HashMap();

    protected Device m_device;
    protected String m_faxLogFolder;
    protected List m_faxLog;
    /** handles of the faxes viewed: their entries stay read when the log is read again */
    protected Set m_readFaxLogIDs = new HashSet();
    protected String m_lastError;

    public FaxLogProcessor(Device device)
    {
        m_device = device;
        m_faxLogFolder = Preferences.getValue("HomePath") + device.getElement("baseProductURI")
            + "/fax/faxLog/" + device.getElement("address");
        TimerTask scrubber = new LogDataScrubber((Integer)device.getElement("faxLogDays"),
            (Integer)device.getElement("faxLogMBytes"), m_faxLogFolder, "jpg,pdf", this);
        // a processor built again for the device (after the device was unloaded) takes over its folder
        synchronized (s_scrubbers)
        {
            TimerTask previous = (TimerTask)s_scrubbers.put(m_faxLogFolder, scrubber);
            if (null != previous)
            {
                previous.cancel();
            }
        }
        s_scrubTimer.schedule(scrubber, SCRUB_PERIOD, SCRUB_PERIOD);
    }

    /**
     * @param flushCachedFaxLog true to read the log from the device again
     */
    public synchronized Collection getFaxLog(boolean flushCachedFaxLog)
    {
        if (flushCachedFaxLog || null == m_faxLog)
        {
            FaxLogXMLParser parser = new FaxLogXMLParser(m_device, (String)m_device.getElement("faxLogRequest"));
            m_lastError = parser.getLastError();
            m_faxLog = parser.getFaxLogContainer();
            Iterator i = m_faxLog.iterator();
            while (i.hasNext())
            {
                FaxLogEntry e = (FaxLogEntry)i.next();
                if (e.getSWFaxLogID().equals(""))
                {
                    continue;
                }
                File folder = new File(m_faxLogFolder, (e.getSentFaxFlag() ? "sent/" : "received/") + e.getSWFaxLogID());
                if (!e.getSentFaxFlag() && !folder.exists())
                {
                    new IncomingFaxFactory(m_device).uploadFax(e.getSWFaxLogID(), e.getNumberOfPages().intValue(), folder);
                }
                String[] files = folder.list();
                if (null != files && files.length > 0)
                {
                    e.setFileReference(folder.getPath());
                }
                e.m_faxReadFlag = m_readFaxLogIDs.contains(e.getSWFaxLogID());
            }
        }
        return m_faxLog;
    }

    /**
     * @return the resource key of the last failure to read the log, or null
     */
    public String getLastError()
    {
        return m_lastError;
    }
}
