package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the pages, kept in the session as "GlobalStrings": a key is looked up in the
 * bundle of the device being shown (its localizationBaseName), then in the program's own bundle
 * (GlobalStrings.properties).
 */
public class StringFactory implements Serializable
{
    public static final String globalBaseName = "GlobalStrings";

    public static final String missingKey = "Key No map value found for key = ";

    protected Locale m_locale;
    protected String m_localizationBaseName;

    public StringFactory(Locale locale)
    {
        m_locale = (null == locale) ? Locale.getDefault() : locale;
        m_localizationBaseName = null;
    }

    public void setLocalizationBaseName(String localizationBaseName)
    {
        m_localizationBaseName = localizationBaseName;
    }

    public void setStringFactoryDevice(Device device)
    {
        setLocalizationBaseName((String)device.getElement("localizationBaseName"));
    }

    /**
     * @return the text of the key; for a key that no bundle holds, a text starting "Key "
     */
    public String getString(String key)
    {
        String[] bundles = { m_localizationBaseName, globalBaseName };

        for (int i = 0; i < bundles.length; i++)
        {
            if (null == bundles[i])
            {
                continue;
            }
            try
            {
                return ResourceBundle.getBundle(bundles[i], m_locale).getString(key);
            }
            catch (MissingResourceException e)
            {
                // try the next bundle
            }
        }
        return missingKey + key;
    }

    public String getLanguage()
    {
        return m_locale.getLanguage();
    }

    public String getCountry()
    {
        return m_locale.getCountry();
    }
}
