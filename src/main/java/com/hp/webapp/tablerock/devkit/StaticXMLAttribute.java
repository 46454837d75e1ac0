package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A device's static XML data (what it supports: the enumerations its settings take, ...): the
 * elements of a local XML file, named as XMLAttribute names them, and the file itself as element
 * "staticIS", one stream that its readers reset before each parse (SelectOrderedListBoxXMLParser).
 * The file name is relative to HomePath unless it exists as given.
 */
public class StaticXMLAttribute extends XMLAttribute
{
    public StaticXMLAttribute(String fileName)
    {
        super(fileName);
        File file = new File(fileName);
        if (!file.exists() && !file.isAbsolute())
        {
            file = new File(Preferences.getValue("HomePath") + fileName);
        }
        try
        {
            m_Tree.put("staticIS", new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        }
        catch (IOException e)
        {
            setLastError(e.toString());
        }
    }

    public StaticXMLAttribute(StaticXMLAttribute a)
    {
        super(a);
    }

    public Attribute duplicate()
    {
        return new StaticXMLAttribute(this);
    }
}
