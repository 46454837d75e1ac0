/*
 * Implements IwebAppContainer with no contents: a lookup by name gives null and a name listing is
 * empty whatever the pattern.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.Collections;
import java.util.Iterator;

/**
 * A container that holds nothing.
 */
public class NullContainer implements IwebAppContainer
{
    public NullContainer()
    {
    }

    public Object getElement(String name)
    {
        return null;
    }

    public Iterator getNameIterator(String pattern)
    {
        return Collections.EMPTY_SET.iterator();
    }
}
