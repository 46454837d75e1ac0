package com.hp.webapp.tablerock.devkit;

import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings, read once from the preferences file that ships with the web
 * application (WEB-INF/classes/preferences.properties); a Java system property of the same name
 * (java -DKey=value) overrides the file, so a run can point ports and paths at this machine.
 */
public class Preferences
{
    public static final String fileName = "preferences.properties";

    private static Properties m_values = null;

    /**
     * @return the value of a setting, or null if the file has none
     */
    public static synchronized String getValue(String key)
    {
        if (null == m_values)
        {
            m_values = new Properties();
            try
            {
                InputStream in = Preferences.class.getClassLoader().getResourceAsStream(fileName);
                if (null != in)
                {
                    m_values.load(in);
                    in.close();
                }
            }
            catch (Exception e)
            {
                System.err.println("Preferences: cannot read " + fileName + ": " + e);
            }
        }
        return System.getProperty(key, m_values.getProperty(key));
    }
}
