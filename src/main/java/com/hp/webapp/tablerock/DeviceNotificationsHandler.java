/*
 * Abstract Attribute that also listens for element changes; each concrete subclass must supply
 * elementChange, which is handed an ElementChangeEvent to act on.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public abstract class DeviceNotificationsHandler
 extends Attribute
 implements ElementChangeListener, IAlertsConstants, IDevKitConstants
{
    public abstract void elementChange( ElementChangeEvent inEvent );
}
