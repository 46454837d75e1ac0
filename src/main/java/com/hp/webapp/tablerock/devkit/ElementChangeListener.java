package com.hp.webapp.tablerock.devkit;

/**
 * Receives the changes of the elements it was registered for.
 */
public interface ElementChangeListener
{
    public void elementChange(ElementChangeEvent event);
}
