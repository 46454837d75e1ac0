/*
 * Gets the device's shared FaxLogProcessor, creating it under the device lock if needed. It then
 * does one of two things: marks a single log entry read and hands it to the viewer, or builds a
 * sorted sent or received log. The received log is built only when the resource URI equals the
 * FaxReceiveLog page's base JSP; any other page gets the sent log. Read marks outlast re-reads of
 * the log because the processor keeps the read handles in its own set.
 */
package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.UIConfig;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the fax log pages: the sent or the received log (the page of UI-config entry
 * FaxSendLog or FaxReceiveLog), read from the device and sorted by sortColumn and sortOrder, in
 * request attribute faxLogResponse; or, with faxLogID and swFaxLogID, the viewer of one fax, in
 * request attribute faxLogEntryResponse, which then counts as read.
 */
public class ProcessFaxLog extends ComboDispatchee implements IFaxConstants
{
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        if (!findDevice(request))
        {
            return;
        }

        FaxLogProcessor processor;
        // The processor lives on the device and is created while holding the device lock, so
        // concurrent requests share one processor and do not each schedule a scrubber.
        synchronized (m_device)
        {
            processor = (FaxLogProcessor)m_device.getElement("FaxLogProcessor");
            if (null == processor)
            {
                processor = new FaxLogProcessor(m_device);
                m_device.setElement("FaxLogProcessor", processor);
            }
        }

        String resource = getResourceURI(true, true, true, false);
        String faxLogID = request.getParameter("faxLogID");
        if (null != faxLogID)
        {
            String swFaxLogID = request.getParameter("swFaxLogID");
            // Passing false uses the cached log, so opening a fax re-reads the device only when
            // nothing is cached yet.
            Iterator i = processor.getFaxLog(false).iterator();
            while (i.hasNext())
            {
                FaxLogEntry e = (FaxLogEntry)i.next();
                // Both IDs must match; a missing swFaxLogID parameter is null, which equals no
                // handle, so no entry is set and the viewer page shows without one.
                if (e.getDeviceFaxLogID().equals(faxLogID) && e.getSWFaxLogID().equals(swFaxLogID))
                {
                    e.m_faxReadFlag = true;
                    // The handle goes into the processor's set so the entry is marked read again
                    // after getFaxLog(true) rebuilds the entries.
                    processor.m_readFaxLogIDs.add(swFaxLogID);
                    request.setAttribute("faxLogEntryResponse", e);
                }
            }
        }
        else
        {
            String sortColumn = request.getParameter("sortColumn");
            String sortOrder = request.getParameter("sortOrder");
            sortColumn = (null == sortColumn) ? "dateTime" : sortColumn;
            sortOrder = (null == sortOrder) ? "asc" : sortOrder;
            UIConfig uiConfig = (UIConfig)m_device.getElement("UIConfigurationAttribute");
            SortedFaxLog log;
            if (resource.equals(uiConfig.getNavigationEntry("FaxReceiveLog").m_baseJSP))
            {
                log = new ProcessReceivedLog(processor, sortColumn, sortOrder);
            }
            else
            {
                log = new ProcessSentLog(processor, sortColumn, sortOrder);
            }
            log.setDeviceStringMap((DeviceStringMap)m_device.getElement("DeviceStringMap"));
            log.setStringFactory((StringFactory)request.getSession().getAttribute("GlobalStrings"));
            // The log is stored on the request before the last error is checked, so a failed read
            // still leaves its result there while the error page is shown.
            request.setAttribute("faxLogResponse", log.getSortedFaxLog(true));
            if (null != processor.getLastError())
            {
                m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=").append(processor.getLastError());
                return;
            }
        }
        // Also reached on the viewer path, whether or not an entry matched.
        handleResourceURI(true);
    }
}
