package com.hp.webapp.tablerock;

import org.xml.sax.SAXException;

/**
 * Extends SAXException so it can be thrown from SAX parsing callbacks.
 */
public class SelectOrderedListBoxException extends SAXException {
    /**
     * Creates a new SelectOrderedListBoxException object.
     *
     *
     * @param s 
     */
    public SelectOrderedListBoxException(String s) {
        super (s);
    }
}
