/*
 * Writes a layout XML file with indexed elements, nested children and an unindexed element, then
 * reads values back by dotted names. A path to a file that does not exist must leave an error and
 * an empty name iterator rather than throw.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * XMLAttribute's names: the element path below the root, an "index" attribute added to its
 * element, other attributes as path.name.
 */
public class XMLAttributeTest
{
    @Test
    public void namesFollowTheElementPath() throws Exception
    {
        File f = File.createTempFile("layout", ".xml");
        // Element text is named by its path (category.2.servlet), attributes add their own name
        // (category.2.JSP), and an index such as "1-1" is used as written.
        Files.writeString(f.toPath(), "<Layout><category index=\"2\" JSP=\"D.jsp\"><servlet>device</servlet>"
            + "<position index=\"3\" title=\"res_x\"><menu index=\"1-1\" xmlURL=\"/a.xml\"/></position></category>"
            + "<comm><put>A</put></comm></Layout>");
        XMLAttribute a = new XMLAttribute(f.getPath());
        assertEquals("D.jsp", a.getElement("category.2.JSP"));
        assertEquals("device", a.getElement("category.2.servlet"));
        assertEquals("res_x", a.getElement("category.2.position.3.title"));
        assertEquals("/a.xml", a.getElement("category.2.position.3.menu.1-1.xmlURL"));
        assertEquals("A", a.getElement("comm.put"));
        assertNull(a.getLastError());

        // The ".none" suffix names a file that is never created.
        XMLAttribute missing = new XMLAttribute(f.getPath() + ".none");
        assertNotNull(missing.getLastError());
        assertEquals(false, missing.getNameIterator(null).hasNext());
        f.delete();
    }
}
