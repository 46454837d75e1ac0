package com.hp.webapp.tablerock.devkit;

/**
 * Trace output on the standard error stream: a message is printed when its level is at or below
 * the DebugLevel setting (0 prints nothing).
 */
public class DebugOutput
{
    private static int m_level = -1;

    private static int level()
    {
        if (m_level < 0)
        {
            try
            {
                m_level = Integer.parseInt(Preferences.getValue("DebugLevel"));
            }
            catch (Exception e)
            {
                m_level = 0;
            }
        }
        return m_level;
    }

    public static void println(String msg, int level)
    {
        if (level <= level())
        {
            System.err.println(msg);
        }
    }

    public static void printStackTrace(Exception e, int level)
    {
        if (level <= level())
        {
            e.printStackTrace();
        }
    }
}
