package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.ClientEnumerator;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

/**
 * Replaces a placeholder model text, marked by a leading "__", with a real model name. It tries
 * the persisted value first, then the device, and otherwise uses the text after the marker.
 */
public class InitializeModelNameString implements IDevKitConstants {
    private Device theDevice = null;
    private String deviceAddress = null;

    /** Creates a new instance of InitializeModelNameString */
    public InitializeModelNameString(Device theDevice) {
        String  model = null;
        String  connectionType = null;
        String  firstMarker = null;
        char    c = '_';

        this.theDevice = theDevice;
        connectionType = this.theDevice.getConnection();
        deviceAddress = (String)this.theDevice.getElement("Address");
        firstMarker = (String)this.theDevice.getElement("modelText");
        // A model text starting with "__" is only a placeholder for the real model name
        if ( null != firstMarker && c == firstMarker.charAt(0) &&
             c == firstMarker.charAt(1)) {
            // The model is in the persistence file
            model = (String)PersistenceManager.GetObject("modelText",deviceAddress);
            // A saved value wins, so the device is queried only when nothing is stored for this
            // address.
            if (null == model) {
                // Get modelText from device
                model = ClientEnumerator.getModelFromDevice(connectionType,deviceAddress);
            }
            if (null != model) {
                theDevice.setElement("modelText",model);
                PersistenceManager.SaveObject("modelText",model,deviceAddress);
            }
            else {
                // Didn't get model from device, so fall back on constant
                model = firstMarker.substring(2);
                theDevice.setElement("modelText",model);
            }
        }
    }
}
