package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;

/**
 * A container of named elements: a client, a device or an attribute.
 */
public interface IwebAppContainer
{
    public Object getElement(String name);

    public Iterator getNameIterator(String pattern);
}
