/*
 * Drives ClientDefinitionHandler through XMLParser on documents wrapped in a ClientDefinition root
 * with the expected FileFormat. The three maps are instance fields, so JUnit's new instance per
 * test gives each test empty ones. The handler writes values and built objects into container and
 * dependency versions into manifest, and reads parms both for $$name$$ substitution and for
 * objects referenced by name.
 */
package com.hp.webapp.tablerock.devkit.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ClientDefinitionHandlerTest
{
    Map container = new HashMap();
    Map manifest = new HashMap();
    Map parms = new HashMap();

    /**
     * The result is parseStream's success flag; the handler is given null as its fourth argument.
     */
    boolean parse(String body) throws Exception
    {
        String doc = "<ClientDefinition><FileFormat>Client Definition</FileFormat>" + body + "</ClientDefinition>";
        ClientDefinitionHandler h = new ClientDefinitionHandler(container, manifest, parms, null);
        return new XMLParser().parseStream(h, new ByteArrayInputStream(doc.getBytes("UTF-8")));
    }

    @Test
    public void buildsValuesAndObjects() throws Exception
    {
        Map client = new HashMap();
        client.put("k", "v");
        // ThisClient is only in parms, never declared in the document, yet UseObject must find it.
        parms.put("ThisClient", client);
        parms.put("address", "127.0.0.1");
        // $$address$$ is replaced from parms while $$none$$, having no entry, stays literal; typed
        // values become Boolean and Integer; UseObject passes an earlier value or a parms object
        // to the constructor; a nested Object is built and passed as the argument, so ArrayList
        // copies an empty Vector.
        assertTrue(parse("<DependencyList><Dependency name='lib'>1.0</Dependency></DependencyList>"
            + "<ValueList><Value name='text' type='string'>at $$address$$ $$none$$</Value>"
            + "<Value name='flag' type='boolean'>true</Value><Value name='rate' type='integer'>30</Value></ValueList>"
            + "<ObjectList><Object name='sb'><ClassName>java.lang.StringBuilder</ClassName>"
            + "<ParameterList><UseObject>text</UseObject></ParameterList></Object>"
            + "<Object name='copy'><ClassName>java.util.HashMap</ClassName>"
            + "<ParameterList><UseObject>ThisClient</UseObject></ParameterList></Object>"
            + "<Object name='list'><ClassName>java.util.ArrayList</ClassName>"
            + "<ParameterList><Object><ClassName>java.util.Vector</ClassName></Object></ParameterList></Object></ObjectList>"));
        assertEquals("1.0", manifest.get("lib"));
        assertEquals("at 127.0.0.1 $$none$$", container.get("text"));
        assertEquals(Boolean.TRUE, container.get("flag"));
        assertEquals(Integer.valueOf(30), container.get("rate"));
        assertEquals("at 127.0.0.1 $$none$$", container.get("sb").toString());
        assertEquals(client, container.get("copy"));
        assertEquals(new ArrayList(), container.get("list"));
    }

    @Test
    public void skipsObjectThatCannotBeBuilt() throws Exception
    {
        // A constructor that does not fit the arguments (StringBuilder given a Boolean) or an
        // unknown class leaves that name unset without failing the parse, and later objects are
        // still built.
        assertTrue(parse("<ObjectList><Object name='bad'><ClassName>java.lang.StringBuilder</ClassName>"
            + "<ParameterList><Value type='boolean'>true</Value></ParameterList></Object>"
            + "<Object name='missing'><ClassName>no.such.Class</ClassName></Object>"
            + "<Object name='ok'><ClassName>java.util.HashMap</ClassName></Object></ObjectList>"));
        assertFalse(container.containsKey("bad"));
        assertFalse(container.containsKey("missing"));
        assertEquals(new HashMap(), container.get("ok"));
    }

    @Test
    public void stopsOnBadFormatTagOrValue() throws Exception
    {
        // The root element is wrong although FileFormat is right: the parse fails and the error is
        // kept on the parser.
        String doc = "<DeviceDefinition><FileFormat>Client Definition</FileFormat></DeviceDefinition>";
        XMLParser p = new XMLParser();
        assertFalse(p.parseStream(new ClientDefinitionHandler(container, manifest, parms, null),
            new ByteArrayInputStream(doc.getBytes("UTF-8"))));
        assertNotNull(p.getLastError());
        // An unknown tag and a non-numeric integer value each fail the parse.
        assertFalse(parse("<Values/>"));
        assertFalse(parse("<ValueList><Value name='n' type='integer'>x</Value></ValueList>"));
    }
}
