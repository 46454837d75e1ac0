package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.List;

/**
 * Reads a device's fax log into FaxLogEntry objects, one per record:
 * <pre>
 * &lt;FaxLog&gt;
 *   &lt;FaxLogEntry JobID="101" Type="Received" TimeDate="20240105093000" FaxNumber="5551234"
 *                Pages="2" Result="FaxResult_0" Handle="r101" Filler="0"/&gt;
 * &lt;/FaxLog&gt;
 * </pre>
 * Type is Sent or Received; Handle (optional) is where the device keeps the fax's pages
 * (/RFA/RCV_FAX/&lt;Handle&gt;/&lt;page&gt;); Filler="1" marks a record that is not a fax.
 */
public class FaxLogEntryHandler extends XMLHandler implements IFaxConstants
{
    protected List m_container;
    protected String m_deviceAddress;
    protected FaxLogEntry m_entry;

    public FaxLogEntryHandler(List container, String deviceAddress)
    {
        m_container = container;
        m_deviceAddress = deviceAddress;
    }

    public boolean onBeginTag(String tag)
    {
        if (tag.equals("FaxLogEntry"))
        {
            m_entry = new FaxLogEntry();
        }
        return true;
    }

    public boolean onAttribute(String name, String value)
    {
        if (null == m_entry)
        {
            return true;
        }
        if (name.equals("JobID"))
            m_entry.m_deviceFaxLogID = value;
        else if (name.equals("Handle"))
            m_entry.m_swFaxLogID = value;
        else if (name.equals("Type"))
            m_entry.m_sentFaxFlag = value.equals("Sent");
        else if (name.equals("TimeDate"))
            m_entry.m_timeDate = value;
        else if (name.equals("FaxNumber"))
            m_entry.m_faxNumber = value;
        else if (name.equals("Pages"))
            m_entry.m_numberOfPages = new Integer(value);
        else if (name.equals("Result"))
            m_entry.m_resultCode = value;
        else if (name.equals("Filler"))
            m_entry.m_filler = value.equals("1");
        return true;
    }

    public boolean onEndTag(String tag)
    {
        if (tag.equals("FaxLogEntry") && null != m_entry)
        {
            m_container.add(m_entry);
            m_entry = null;
        }
        return true;
    }
}
