/*
 * Loads a layout XML file into a tree keyed by category number written as a decimal string. Each
 * key holds a CategoryAttribute built up from tag names of the form "category.N.rest". After
 * loading, callers can remove whole categories, which renumbers the later ones so the numbers stay
 * contiguous. They can also remove single positions inside a category. The public flags record
 * whether either kind of removal took effect.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * LayoutAttribute is a container for parsed XML Layout documents.
 * It holds one CategoryAttribute per category number.
 */
public class LayoutAttribute extends Attribute {

    private XMLAttribute m_xmlAttrib = null;
    /**
     * Despite the plural name, this holds one CategoryAttribute: the one the last category tag
     * touched during load, which is what getCategories returns.
     */
    private CategoryAttribute m_catAttribs;
    /**
     * Rises only when load creates a new category number, and falls only when removeItem(int)
     * finds its key. Position removals leave it unchanged.
     */
    private int m_numCategories;

    public boolean m_categoryRemoved = false;
    /**
     * Overwritten by each position removal that finds its category, so it reflects only the last
     * such call.
     */
    public boolean m_catPosRemoved = false;
    
    /**
     * Only setScannedForRemoval changes this, and nothing here ever resets it to false.
     */
    private boolean m_scannedForRemoval =false;
    
    /**
     * LayoutAttribute constructor
     */
    public LayoutAttribute(String theFilename) {

        String fullPathName = null;

        // The preference and the file name are joined with no separator, so one of them must
        // supply it.
        fullPathName = Preferences.getValue("HomePath")
               + theFilename;
        this.load(fullPathName);
    }

    /**
     * Builds the tree table
     */
    public void load(String theFilename) {

        String tagName = null;
        Integer catInt = null;
        String attribValue = null;
        Iterator tagIterator = null;
        StringBuffer tagName_SB = new StringBuffer();
        StringTokenizer st = null;

        // An exception outside the per-tag catch stops the whole load, for example an unreadable
        // file or an empty tag name. Categories read before it stay in the tree.
        try {
            m_xmlAttrib = new XMLAttribute(theFilename);
            tagIterator = m_xmlAttrib.getNameIterator(null);
            while (tagIterator.hasNext()) {

                // Clear buffer
                tagName_SB.delete(0,tagName_SB.capacity());

                // Add the next tag name from the iterator
                tagName_SB.append(tagIterator.next());

                // Convert StringBuffer to String
                tagName = tagName_SB.toString();

                // Get the tag value
                attribValue = (String)m_xmlAttrib.getElement(tagName);

                // Parse the tagName into its tokens
                st = new StringTokenizer(tagName, ".");

                // The first token names the kind of tag
                // An empty tag name has no token, so nextToken throws and the outer catch ends the
                // whole load.
                String attr = st.nextToken();

                // Check the document category
                if ( attr.equals("category") ) {
                    try {
                        // For tag "category.3.title", "category" was already consumed, this reads
                        // "3", and the tokenizer now at "title" is handed on. A missing or
                        // non-numeric number throws, and the inner catch skips only this tag.
                        catInt = new Integer(st.nextToken());
                        // The key is built from the parsed Integer, so "03" and "3" share the key
                        // "3".
                        m_catAttribs = (CategoryAttribute)super.getElement(catInt.toString());
                        if(m_catAttribs != null) {
                            m_catAttribs.processCategory(st,attribValue);
                        }
                        else {
                            m_catAttribs = new CategoryAttribute(catInt, st,attribValue);
                            super.setElement(catInt.toString(), m_catAttribs);
                            m_numCategories++;
                        }
                    }
                    catch (Exception e) {
                        String msg = "Could not process Category attribute: " 
                               + e.getMessage();
                        DebugOutput.println(msg, 5);
                        LogFile.msg(msg);
                    }
                }
                else {
                    String msg = "Invalid layout XML tag: " + attr;
                    DebugOutput.println(msg, 5);
                    LogFile.msg(msg);
                }
            }
        }
        catch (Exception e) {
            String msg = "DeviceContainer::load: Exception: " + e.getMessage();
            DebugOutput.println(msg, 5);
            LogFile.msg(msg);
        }
    }

    public CategoryAttribute getCategories() {
        return m_catAttribs;
    }

    public Integer getNumCategories() {
        return new Integer(m_numCategories);
    }
    
    // Removes whole categories
    public void removeItems(Integer[] categories) {
        int idx = 0;
        int numItems = categories.length;
        // Each removal renumbers the categories after it, so later entries refer to the new
        // numbering. With categories 1 to 4, removing {2, 3} first shifts 3 to 2 and 4 to 3, then
        // removes what was originally 4.
        for (idx=0; idx < numItems; idx++) {
            int categoryToRemove = -1;
            if (categories[idx] != null) {
                categoryToRemove = categories[idx].intValue();
                removeItem(categoryToRemove);
            }
        }
    }
    
    public void removeItem(int categoryToRemove) {
        String keyStr = null;

        keyStr = (new Integer(categoryToRemove)).toString();
        // An unknown number is only logged, and the count and flag stay as they were.
        if (m_Tree.containsKey(keyStr)) {
            m_Tree.remove(keyStr);
            reorderCategories(categoryToRemove);
            m_categoryRemoved = true;
            m_numCategories--;
        }
        else {
            DebugOutput.println("removeItem: category "+categoryToRemove+" is out of range", 5);
        }

    }
    
    public void removeItems(Pair[] pairs) {
        int idx = 0;
        int numItems = pairs.length;
        for (idx=0; idx < numItems; idx++) {
            if (pairs[idx] != null) {
                Pair aPair = pairs[idx];
                removeItem(aPair.cat, aPair.pos);
            }
        }
    }
    
    public void removeItem(int categoryToRemove, int posToRemove) {
        String keyStr = null;
        CategoryAttribute cat = null;

        keyStr = (new Integer(categoryToRemove)).toString();
        // Removing a position never renumbers categories.
        cat = (CategoryAttribute)getElement(keyStr);
        if (cat != null) {
            m_catPosRemoved = cat.removePosition(posToRemove);
        }
        else {
            DebugOutput.println("removeItem: category "+categoryToRemove+" is out of range", 5);
        }

    }

    // Shifts every following category down by one to close the gap left by a removed one
    private void reorderCategories(int theCatIdx) {
        // Trace with keys 1 to 4 after 2 is removed. From 3 to 2, "2" gets category 3 and "3" is
        // removed. From 4 to 3, "3" gets category 4 and "4" is removed. Key "5" is absent, so the
        // loop stops.
        boolean keepGoing = true;
        int catIdxFrom = theCatIdx;
        int catIdxTo = theCatIdx;
        catIdxFrom++;
        String keyStrFrom = (new Integer(catIdxFrom)).toString();
        String keyStrTo = (new Integer(catIdxTo)).toString();

        // The shift stops at the first missing number, so categories after a later gap keep their
        // keys.
        keepGoing = m_Tree.containsKey(keyStrFrom);
        while (keepGoing) {

            keepGoing = m_Tree.containsKey(keyStrTo);
            CategoryAttribute catToMove = (CategoryAttribute)m_Tree.get(keyStrFrom);
            m_Tree.put(keyStrTo, catToMove);
            m_Tree.remove(keyStrFrom);

            catIdxFrom++;
            catIdxTo++;
            keyStrFrom = (new Integer(catIdxFrom)).toString();
            keyStrTo = (new Integer(catIdxTo)).toString();
            keepGoing = m_Tree.containsKey(keyStrFrom);
        }
    }


    /** Standard to <code>String()</code> operation.
     *  Dumps out the contents of the AttributeContainer.
     */
    public String toString() {
        Set keys = null;
        StringBuffer s = new StringBuffer();
        s.append("com.hp.webapp.toolbox.LayoutAttribute: ");
        s.append("\r\n");
        // TreeSet sorts the keys as strings, so "10" is listed before "2".
        keys = new TreeSet(m_Tree.keySet());
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            s.append("  - "); s.append(key); s.append(" = '"); s.append(m_Tree.get(key)); s.append("'\r\n");
        }
        return s.toString();
    }

    /* (non-Javadoc)
     * @see com.hp.webapp.tablerock.devkit.Attribute#duplicate()
     */
    public Attribute duplicate() {
        return null;
    }
    
    /*
     *  Set the m_scannedForRemoval flag to true
     */
    public void setScannedForRemoval() {
        m_scannedForRemoval = true;
        
    }
    
    
    /*
     *  Returns the m_scannedForRemoval flag
     */
    public boolean getScannedForRemoval() {
        return m_scannedForRemoval;
    }
}
