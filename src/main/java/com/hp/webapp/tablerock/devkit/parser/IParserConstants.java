package com.hp.webapp.tablerock.devkit.parser;

/**
 * Marker for the definition handlers; it holds no constants.
 */
public interface IParserConstants
{
}
