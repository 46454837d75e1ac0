package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Stack;

/**
 * Collects each Value element, with its name and dataType attributes and its text, as a
 * ListValueEntry in the given set. Open tags are kept on a stack so text and attributes can be
 * tied to their element.
 */
public class ListXMLHandler extends XMLHandler {

    protected HashSet m_valueContainer;
    protected Stack m_tagStack;
    protected String m_valueName;
    protected String m_dataType;
    protected String m_stringValue;
    protected Boolean m_booleanValue;
    
    /**
     * @param aContainer set that receives the parsed ListValueEntry objects
     */
    public ListXMLHandler(HashSet aContainer) {
        super();
        m_valueContainer = aContainer;
        m_tagStack = new Stack();
    }

    /** Handler for the begin tag event.
     */
    public boolean onBeginTag(String name) {
        m_tagStack.push(name);
        return true;
    }

    /** Handler for the attribute event.
     */
    public boolean onAttribute(String name, String value) {
        String parent = (String) m_tagStack.peek(); // Peek at the object at the top of the stack without removing it.
        // Only the name and dataType attributes of Value are used; everything else is ignored.
        if(parent.equals("Value") && name.equals("name")){
            m_valueName = value;
        } else if(parent.equals("Value") && name.equals("dataType")){
            m_dataType = value;
        }
        return true;
    }

    /** Handler for the value event.
     */
    public void onValue(String value) throws UnexpectedXMLValueException {
        String parent = (String) m_tagStack.peek(); // Peek at the object at the top of the stack without removing it.
        if(parent.equals("Value")){
            // Relies on the dataType attribute being seen before the Value text; without one the
            // text is dropped.
            if("string".equals(m_dataType)){
                m_stringValue = value;
            }else if("boolean".equals(m_dataType)){
                // Only exact lowercase "true" or "false" are read. Other text leaves
                // m_booleanValue as it was.
                if(value.equals("true")){
                    m_booleanValue = Boolean.TRUE;
                }else if(value.equals("false")){
                    m_booleanValue = Boolean.FALSE;
                }
            }
        }
    }

    /** Handler for the end tag event.
     */
    public boolean onEndTag(String name) {
        boolean done = false;
        String tag = null;
        ListValueEntry entry;

        tag = (String) m_tagStack.peek();

        // An end tag that does not match the open tag leaves the stack as is and returns false.
        if (name.equals(tag)) {
            /*
             * Found the end tag for the attribute currently being processed.
             * Close shop and clean up.
             */
            try {
                m_tagStack.pop();
            } catch (EmptyStackException ese) {
                DebugOutput.println("Exception in ListXMLHandler - onEndTag -"
                                           + "> Trying to pop an empty stack: "
                                           + ese.getMessage(),
                                    1);
                LogFile.msg("Exception in ListXMLHandler - onEndTag ->"
                            + " Trying to pop an empty stack: "
                            + ese.getMessage());
            }

            // A Value lacking name or dataType, or of an unknown dataType, adds nothing, but
            // still clears the fields so they don't carry into the next Value.
            if(name.equals("Value")){
                if(m_valueName != null && "string".equals(m_dataType)){
                    entry = new ListValueEntry(m_valueName, m_stringValue);
                    m_valueContainer.add(entry);
                }else if(m_valueName != null && "boolean".equals(m_dataType)){
                    entry = new ListValueEntry(m_valueName, m_booleanValue);
                    m_valueContainer.add(entry);
                }
                m_valueName = null;
                m_dataType = null;
                m_stringValue = null;
                m_booleanValue = null;
            }
            done = true;
        }
        return done;
    }
}
