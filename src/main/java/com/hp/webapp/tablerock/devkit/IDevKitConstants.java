package com.hp.webapp.tablerock.devkit;

/**
 * Marker interface of the device kit; the code names no constant of it.
 */
public interface IDevKitConstants
{
}
