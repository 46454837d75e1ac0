package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The application's manifest (manifest.txt), read into named sections shared by the whole
 * application; each reading replaces the previous one. The file is plain text, one entry a line:
 * <pre>
 * # a comment
 * [version]
 * Toolbox=1.0
 * [managers]
 * manager=com.hp.webapp.tablerock.ClientManager
 * </pre>
 * "[name]" starts section name; in it, "key=value" adds an entry (split at the first '=', both
 * sides trimmed). Blank lines, lines starting with '#', and other lines are skipped.
 */
public class Manifest
{
    public static class ManifestElement
    {
        public String m_sKey;
        public String m_sValue;
    }

    /** section name -> Hashtable of Integer 0..n-1, in file order, -> ManifestElement */
    protected static Hashtable s_sections = new Hashtable();

    /**
     * Reads fileName from webRoot, or from documentPath when webRoot has none. Errors are logged
     * and leave the sections as they were.
     */
    public Manifest(String fileName, String webRoot, String documentPath)
    {
        File f = new File(webRoot, fileName);
        if (!f.exists() && null != documentPath)
        {
            f = new File(documentPath, fileName);
        }
        Hashtable sections = new Hashtable();
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(f));
            try
            {
                Hashtable section = null;
                String line;
                while (null != (line = in.readLine()))
                {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (line.startsWith("[") && line.endsWith("]"))
                    {
                        String name = line.substring(1, line.length() - 1).trim();
                        section = (Hashtable)sections.get(name);
                        if (null == section)
                        {
                            section = new Hashtable();
                            sections.put(name, section);
                        }
                    }
                    else if (null != section && !line.startsWith("#") && eq > 0)
                    {
                        ManifestElement e = new ManifestElement();
                        e.m_sKey = line.substring(0, eq).trim();
                        e.m_sValue = line.substring(eq + 1).trim();
                        section.put(new Integer(section.size()), e);
                    }
                }
            }
            finally
            {
                in.close();
            }
            s_sections = sections;
        }
        catch (IOException e)
        {
            DebugOutput.println("Manifest: cannot read " + f + ": " + e, 1);
            LogFile.msg("Manifest: cannot read " + f + ": " + e);
        }
    }

    /**
     * @return the entries of the section, keyed by Integer 0..n-1 in file order, or null
     */
    public static Hashtable getSection(String name)
    {
        return (Hashtable)s_sections.get(name);
    }
}
