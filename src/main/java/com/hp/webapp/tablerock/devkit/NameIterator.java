package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Iterates, in sorted order, over the names of a container that begin with a pattern; a null
 * pattern gives every name.
 */
public class NameIterator implements Iterator
{
    protected String m_pattern;
    protected Iterator m_names;

    public NameIterator(String pattern, Set names)
    {
        m_pattern = pattern;
        TreeSet matches = new TreeSet();
        Iterator i = new TreeSet(names).iterator();
        while (i.hasNext())
        {
            String name = (String)i.next();
            if (accept(name))
            {
                matches.add(name);
            }
        }
        m_names = matches.iterator();
    }

    protected boolean accept(String name)
    {
        return null == m_pattern || name.startsWith(m_pattern);
    }

    public boolean hasNext()
    {
        return m_names.hasNext();
    }

    public Object next()
    {
        return m_names.next();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
