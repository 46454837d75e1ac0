package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Provides devices 'human readable' strings as provided in their Properties file.
 */
public class DeviceStringMap {
    
    /**
     * Loaded once in the constructor and only read afterwards.
     */
    private Properties m_devProperties;

    /**
     * Constructor to load the properties file from disk, relative to the home path.
     * 
     * @param devId path of the properties file, appended to the home path
     */
	public DeviceStringMap(String devId)
	{
        m_devProperties = new Properties();        
        // HomePath and devId are joined with no separator, e.g. "/srv/app" and "dev.properties"
        // give "/srv/appdev.properties".
        String fileName = new StringBuffer(Preferences.getValue("HomePath")).append(devId).toString();
        File propertyFile = new File(fileName);
        String propFileName = propertyFile.getAbsolutePath();
        
        try (FileInputStream strm = new FileInputStream(propFileName)) {
            m_devProperties.load(strm);
        } 
        catch(IOException e) {
            System.out.println("Exception loading DeviceStringMap properties "+e.getMessage());
        }
	}

    /**
     * Looks up the mapped string for a key.
     * 
     * @param id the key to look up
     * 
     * @return the mapped value, or a "No map value found" message if the key is missing
     */
	public String getString(String id)
	{
        String msg = m_devProperties.getProperty(id);
        
        // Never returns null: a missing key yields a non-empty message naming the key, so a check
        // for "" cannot tell it from a real value.
        if(msg == null)
        {
            StringBuffer roB = new StringBuffer();
            roB.append("No map value found for key = ").append(id);
            msg = roB.toString();
        }

        return msg; 			
	} 
}
