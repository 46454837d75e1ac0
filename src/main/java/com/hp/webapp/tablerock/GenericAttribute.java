/*
 * Stores named values in the inherited tree and adds no behavior of its own.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;

/**
 * A plain container of named values.
 */
public class GenericAttribute extends Attribute
{
    public GenericAttribute()
    {
    }

    public GenericAttribute(GenericAttribute a)
    {
        super(a);
    }

    /**
     * Copies through the copy constructor, which hands the work to Attribute's own copy
     * constructor.
     */
    public Attribute duplicate()
    {
        return new GenericAttribute(this);
    }

    public String toString()
    {
        return "com.hp.webapp.tablerock.GenericAttribute: " + m_Tree;
    }
}
