package com.hp.webapp.tablerock;

/**
 * A stub implementation of the IClientAlertsListener interface that only prints
 * a message for each notification.
 */
public class DummyClientMonitor implements IClientAlertsListener {


    /**
     * The alert and client address are ignored; each call only prints a fixed line.
     */
    public void newAlert(AlertInfo alert, String clientAddress) {
        System.out.println("Got a new alert");
    }
    
    public void clearedAlert(AlertInfo alert) {
        System.out.println("Alert cleared");
    }
    
    /**
     * Reports every spooler as empty, whatever the client.
     */
    public boolean isSpoolerEmpty(String clientAddress) {
        return true;
    }    
}
