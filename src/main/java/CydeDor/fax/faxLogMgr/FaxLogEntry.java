package CydeDor.fax.faxLogMgr;

import CydeDor.fax.IFaxConstants;

import java.io.Serializable;

/**
 * One record of a device's fax log, as FaxLogEntryHandler reads it. The file reference is the
 * local folder holding the fax's page images (faxPage<n>.jpg), or null when there is none.
 */
public class FaxLogEntry implements Serializable, IFaxConstants
{
    boolean m_filler = false;
    boolean m_sentFaxFlag = false;
    boolean m_faxReadFlag = false;
    String m_deviceFaxLogID = "";
    String m_swFaxLogID = "";
    String m_timeDate = "";
    String m_faxNumber = "";
    Integer m_numberOfPages = new Integer(0);
    String m_resultCode = "";
    String m_fileReference = null;

    public boolean getSentFaxFlag()
    {
        return m_sentFaxFlag;
    }

    /**
     * @return YYYYMMDDhhmmss, or "" when the device gave none
     */
    public String getTimeDate()
    {
        return m_timeDate;
    }

    public String getDeviceFaxLogID()
    {
        return m_deviceFaxLogID;
    }

    /**
     * @return the handle under which the device keeps the fax's pages, or ""
     */
    public String getSWFaxLogID()
    {
        return m_swFaxLogID;
    }

    public String getFaxNumber()
    {
        return m_faxNumber;
    }

    public Integer getNumberOfPages()
    {
        return m_numberOfPages;
    }

    /**
     * @return the result code, a key of the device's string map
     */
    public String getResultCode()
    {
        return m_resultCode;
    }

    public boolean getFaxReadFlag()
    {
        return m_faxReadFlag;
    }

    public String getFileReference()
    {
        return m_fileReference;
    }

    public void setFileReference(String fileReference)
    {
        m_fileReference = fileReference;
    }
}
