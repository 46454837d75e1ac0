package com.hp.webapp.tablerock;

/**
 * Marker interface; the code names no constant of it.
 */
public interface IAlertsConstants
{
}
