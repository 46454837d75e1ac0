/*
 * Appends one dated line per message to the file named by the LogFile preference, reopening it on
 * each call; the class lock keeps messages from concurrent callers from interleaving.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends messages to the log file named by the LogFile setting.
 */
public class LogFile
{
    public static synchronized void msg(String msg)
    {
        String name = Preferences.getValue("LogFile");
        if (null == name)
        {
            return;
        }
        try
        {
            FileWriter out = new FileWriter(name, true);
            out.write(new Date() + " " + msg + System.getProperty("line.separator"));
            out.close();
        }
        catch (IOException e)
        {
            // When the file cannot be written, the message goes to standard error instead.
            System.err.println("LogFile: " + e + ": " + msg);
        }
    }
}
