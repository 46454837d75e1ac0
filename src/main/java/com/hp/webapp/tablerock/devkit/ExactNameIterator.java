package com.hp.webapp.tablerock.devkit;

import java.util.Set;
import java.util.TreeSet;

/**
 * Iterates over the names that are the pattern itself or lie below it ("pattern." ...), leaving
 * out names that only begin with the same letters.
 */
public class ExactNameIterator extends NameIterator
{
    /**
     * Only the name itself, if the set holds it.
     */
    public ExactNameIterator(String name, Set names)
    {
        super(name, names);
        TreeSet exact = new TreeSet();
        if (names.contains(name))
        {
            exact.add(name);
        }
        m_names = exact.iterator();
    }

    /**
     * The names left in a name iterator that are its pattern or lie below it.
     */
    public ExactNameIterator(NameIterator names)
    {
        super(names.m_pattern, new TreeSet());
        TreeSet exact = new TreeSet();
        while (names.hasNext())
        {
            String name = (String)names.next();
            if (null == m_pattern || name.equals(m_pattern) || name.startsWith(m_pattern + "."))
            {
                exact.add(name);
            }
        }
        m_names = exact.iterator();
    }
}
