/*
 * Reads a list XML document for a device into a set of ListValueEntry objects, doing all the work
 * in the constructor. Requests that begin with "/hp/device/" are fetched from the device over HTTP
 * and parsed from the response stream. Any other request is resolved to a file under HomePath plus
 * the device's baseProductURI and parsed only if it lies inside that folder. Failures never throw.
 * They leave an error key in getLastError, and the set keeps whatever the handler added before the
 * failure.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class ListXMLParser {

    protected HashSet m_listContainer;
    protected Device m_theDevice;
    protected String m_lastError;
    protected String m_xmlRequest;
    
    public ListXMLParser(Device theDevice, String xmlRequest) {

        // Stays null on success, so callers check getLastError instead of catching exceptions.
        setLastError(null);   // Clear the error when first instantiated.
        m_theDevice = theDevice;
        m_listContainer = new HashSet();
        m_xmlRequest = xmlRequest;
        
        // The handler adds entries straight into m_listContainer, so getListContainer sees the
        // parsed values.
        ListXMLHandler handler = new ListXMLHandler(m_listContainer);
        XMLParser parser = new XMLParser();

        try {
            if(!m_xmlRequest.startsWith("/hp/device/")) {  // If the xmlRequest string does not start with "/hp/device/" then handle the request locally
                getXMLFilename(m_xmlRequest);
                String basePath = Preferences.getValue("HomePath") + (String)m_theDevice.getElement("baseProductURI");
                String handlerPath = basePath + "/" + m_xmlRequest;
                String absolutePath = new java.io.File(handlerPath).getAbsolutePath();    // Change the "/" to "\" if on Windows (File.seperator).
                // A request of "../x.xml" gives a path whose canonical form lies beside the
                // product folder. That request is rejected with res_parse_failed before anything
                // is read.
                if (!isInsideFolder(basePath, absolutePath)) {
                    setLastError("res_parse_failed");
                    DebugOutput.println("-> ListXMLParser: (" + m_theDevice.getElement("address") + ") " + "in constructor, path outside product folder: " + m_xmlRequest, 2);
                }
                else if (!parser.parseDocument(handler, absolutePath)) {
                    setLastError("res_parse_failed");
                    DebugOutput.println("-> ListXMLParser: (" + m_theDevice.getElement("address") + ") " + "in constructor, could not parse: " + absolutePath, 2);
                }
            }
            else {    // We'll get our file(s) directly from the device using DevKit Proxy.
                HttpRequest req = new HttpRequest(m_theDevice);
                String request;
            
                // Create the HTTP request and send it
                request = req.createRequest(m_xmlRequest);
                if (req.SendRequest(request)) {
                    if (!parser.parseStream(handler, req.getResponseStream())) {
                        setLastError("res_parse_failed");
                        DebugOutput.println("-> ListXMLParser: (" + m_theDevice.getElement("address") + ") " + "in constructor, could not parse: " +
                                                   m_xmlRequest, 2);
                    }
                } else {
                    // On a send failure, the HTTP request's own error string becomes this object's
                    // error.
                    setLastError(req.getLastError());
                    DebugOutput.println("-> ListXMLParser: (" + m_theDevice.getElement("address") + ") " + "in constructor, error in Proxy: " + req.getLastError(), 2);
                }
            }
        } catch (Exception e) {
            // Also reached when xmlRequest is null, because startsWith runs inside the try, and
            // when the canonical-path check throws IOException.
            setLastError("res_parse_exception");
            DebugOutput.println("-> ListXMLParser: (" + m_theDevice.getElement("address") + ") " + "in constructor, exception parsing: " + m_xmlRequest, 2);
        }
    }

    public HashSet getListContainer(){
        // Returns the set the handler filled, not a copy.
        return m_listContainer;
    }
    
    /**
     * Returns the file name of a path ending in ".xml", without any
     * directories, or an empty string if the path contains no ".xml".
     */
    private String getXMLFilename(String localPath) {
        int idx;
        int idx2;
        String rc;
        String nm;      // file name without the extension

        rc = "";
        // Only the first ".xml" is used. For example, "lists/a/b.xml?x" becomes "lists/a/b", then
        // "b", and the method returns "b.xml". Only "/" counts as a directory separator here.
        idx = localPath.indexOf(".xml");
        if (idx > -1) {
            nm = localPath.substring(0, idx);
            // Strip off any path info
            idx2 = nm.lastIndexOf("/");
            if (idx2 > -1) {
                nm = nm.substring(idx2+1);
            }
            rc = nm+".xml";
        }

        return rc;
    }
    
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling folder that shares the prefix from passing.
        // Without it, base "/home/prod" would accept "/home/prod2/x.xml". A path equal to the
        // folder itself is rejected.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }

    protected void setLastError(String theError) {
        m_lastError = theError;
    }
    
    public String getLastError() {
        return (m_lastError);
    }
}
