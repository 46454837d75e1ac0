/*
 * Carries one element change from ElementChangeHandler to its listeners: the source, the element's
 * name and its new value.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.EventObject;

/**
 * The change of one element of a container.
 */
public class ElementChangeEvent extends EventObject
{
    protected String m_elemName;
    protected Object m_newValue;

    public ElementChangeEvent(Object source, String elemName, Object oldValue, Object newValue)
    {
        // The source is the handler that fires the event, not the container whose element changed.
        super(source);
        m_elemName = elemName;
        m_newValue = newValue;
    }

    public String getElemName()
    {
        return m_elemName;
    }

    public Object getNewValue()
    {
        return m_newValue;
    }
}
