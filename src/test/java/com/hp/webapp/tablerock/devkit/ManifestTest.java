/*
 * Parses a small manifest written to a temporary file and then the shipped manifest, reading
 * entries back through Manifest's static section lookup, so each assertion depends on the Manifest
 * built just before it. Entries in a section are keyed by their position as an Integer.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.Test;

public class ManifestTest
{
    /**
     * Fetches the entry at position i of the section and formats it as "key: value".
     */
    static String entry(String section, int i)
    {
        Manifest.ManifestElement e = (Manifest.ManifestElement)Manifest.getSection(section).get(new Integer(i));
        return e.m_sKey + ": " + e.m_sValue;
    }

    @Test
    public void readsSectionsInFileOrder() throws Exception
    {
        File f = File.createTempFile("manifest", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // Covers a comment line, spaces around "=", a value that holds "=", a blank line, and a
        // repeated section whose entry is appended, so "one" ends with entries at 0, 1 and 2.
        w.write("[one]\n# note\nb = 2\na=x=y\n\n[two]\nc=3\n[one]\nd=4\n");
        w.close();
        new Manifest(f.getName(), f.getParent(), null);
        Hashtable one = Manifest.getSection("one");
        assertEquals(3, one.size());
        assertEquals("b: 2", entry("one", 0));
        assertEquals("a: x=y", entry("one", 1));
        assertEquals("d: 4", entry("one", 2));
        assertEquals("c: 3", entry("two", 0));
    }

    @Test
    public void shippedManifestNamesTheRunningManager()
    {
        new Manifest("manifest.txt", "src/main/webapp", null);
        assertEquals("manager: " + com.hp.webapp.tablerock.ClientManager.class.getName(), entry("managers", 0));
        assertNotNull(Manifest.getSection("version").get(new Integer(0)));
    }
}
