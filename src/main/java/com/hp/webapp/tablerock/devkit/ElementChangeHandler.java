/*
 * Maps each element name to the set of listeners registered for it. Adding and removing edit that
 * map under the handler's lock. Firing copies the element's set under the lock, then calls the
 * listeners outside it, so a listener may add or remove listeners during delivery without
 * disturbing the loop.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the listeners of a container by element name and delivers each change to the listeners
 * registered for that element.
 */
public class ElementChangeHandler
{
    // element name -> Set of listeners
    protected Map m_listeners;

    public ElementChangeHandler()
    {
        m_listeners = new HashMap();
    }

    /**
     * Registers a listener for each element of the set.
     * @return the listeners of each element, keyed by element name
     */
    public synchronized Map addElementChangeListener(ElementChangeListener l, Set elemNames)
            throws ElementChangeListenerException
    {
        // Both arguments are required; an empty set adds nothing and just returns the current map.
        if (null == l || null == elemNames)
        {
            throw new ElementChangeListenerException("no listener or no elements");
        }
        Iterator i = elemNames.iterator();
        while (i.hasNext())
        {
            Object name = i.next();
            Set listeners = (Set)m_listeners.get(name);
            if (null == listeners)
            {
                listeners = new HashSet();
                m_listeners.put(name, listeners);
            }
            listeners.add(l);
        }
        // The copy is of the outer map only: its values are the live listener sets the handler
        // keeps using.
        return new HashMap(m_listeners);
    }

    public synchronized void removeElementChangeListener(ElementChangeListener l)
    {
        // The key set is copied first because removing a listener can drop a name from the map
        // while the names are iterated.
        removeElementChangeListener(l, new HashSet(m_listeners.keySet()));
    }

    public synchronized void removeElementChangeListener(ElementChangeListener l, Set elemNames)
    {
        Iterator i = elemNames.iterator();
        while (i.hasNext())
        {
            Object name = i.next();
            Set listeners = (Set)m_listeners.get(name);
            if (null != listeners)
            {
                listeners.remove(l);
                // Empty sets are dropped so that firing for that name returns at once.
                if (listeners.isEmpty())
                {
                    m_listeners.remove(name);
                }
            }
        }
    }

    public void fireElementChangeEvent(String name, Object oldValue, Object newValue)
    {
        Set listeners;
        synchronized (this)
        {
            listeners = (Set)m_listeners.get(name);
            if (null == listeners)
            {
                return;
            }
            listeners = new HashSet(listeners);
        }
        ElementChangeEvent event = new ElementChangeEvent(this, name, oldValue, newValue);
        Iterator i = listeners.iterator();
        while (i.hasNext())
        {
            ((ElementChangeListener)i.next()).elementChange(event);
        }
    }
}
