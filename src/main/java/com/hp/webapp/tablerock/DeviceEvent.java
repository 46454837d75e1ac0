/*
 * Holds one event's code, page count and description as strings; setEvent replaces all three at
 * once, and each getter returns null until setEvent is first called.
 */
package com.hp.webapp.tablerock;

/*
 * Class to store various event details.
 */
public class DeviceEvent
{
    private String m_eventCode;
    private String m_pageCount;
    private String m_eventDescription;
    
    public void setEvent( String code, String pagecount, String desc )
    {
        m_eventCode = code;
        m_pageCount = pagecount;
        m_eventDescription = desc;
    }
    
    public String getEventCode()
    {
        return m_eventCode;
    }
    
    public String getPageCount()
    {
        return m_pageCount;
    }
    
    public String getEventDescr()
    {
        return m_eventDescription;
    }
}
