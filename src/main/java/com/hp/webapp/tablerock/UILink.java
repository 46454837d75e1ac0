package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;

/**
 * Links to the pages named by the navigation entries of a device's UI configuration.
 */
public class UILink
{
    /**
     * @return "controller/&lt;Servlet&gt;/&lt;address&gt;/&lt;BaseJSP&gt;?device=&lt;address&gt;"
     * followed by the entry's cat, pos and menu when it has them (Servlet "device" when the entry
     * names none), relative to the web application's root; null when the device's
     * UIConfigurationAttribute has no entry of that name
     */
    public static String getUILink(String navEntryName, Device device)
    {
        UIConfig config = (UIConfig)device.getElement("UIConfigurationAttribute");
        UIConfigNavEntry entry = (null == config) ? null : config.getNavigationEntry(navEntryName);
        if (null == entry)
        {
            return null;
        }
        Object address = device.getElement("address");
        StringBuffer link = new StringBuffer("controller/").append((null == entry.m_servlet) ? "device" : entry.m_servlet);
        link.append("/").append(address).append("/").append(entry.m_baseJSP).append("?device=").append(address);
        if (null != entry.m_category)
        {
            link.append("&cat=").append(entry.m_category);
        }
        if (null != entry.m_position)
        {
            link.append("&pos=").append(entry.m_position);
        }
        if (null != entry.m_menu)
        {
            link.append("&menu=").append(entry.m_menu);
        }
        return link.toString();
    }
}
