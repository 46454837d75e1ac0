/*
 * Collects device status entries from XML parse callbacks. Each begin tag is pushed on a stack,
 * and each text value is stored according to the innermost open tag: Priority, Code or String. A
 * matching end tag pops the stack. When a Status element closes, the three held values become one
 * DeviceStatusEntry, which is added to the caller's set. The values are then cleared so the next
 * Status starts empty, so callbacks must arrive in document order.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.EmptyStackException;
import java.util.Set;
import java.util.Stack;

public class DeviceStatusHandler extends XMLHandler {

    protected Set		m_deviceStatusContainer;
    protected Stack		m_tagStack;
    protected String	m_priority		= null;
    protected String 	m_code			= null;
    protected String 	m_stringValue	= null;
    
    public DeviceStatusHandler(Set deviceStatusContainer) {
        
        m_tagStack  = new Stack();
        m_deviceStatusContainer	= deviceStatusContainer;
    }
    
    public boolean onBeginTag(String tag) {
        m_tagStack.push(tag);
        return true;
    }
    public void onValue(String value) throws UnexpectedXMLValueException {
        // Stack.peek throws EmptyStackException if a value arrives before any begin tag has been
        // pushed.
        String tagName = (String) m_tagStack.peek();
        
        if (tagName.equals("Priority")) 
            m_priority = value;
        else if (tagName.equals("Code")) 
            m_code = value; 
        else if (tagName.equals("String")) 
            m_stringValue = value; 
    }
    
    public boolean onEndTag(String tag) {
        boolean pop = false;
        
        // An end tag that does not match the top of the stack leaves the stack unchanged and
        // returns false.
        if (tag.equals((String) m_tagStack.peek())) {
            pop = true;
            
            try {
                m_tagStack.pop();
            } catch (EmptyStackException ese) {
                DebugOutput.println("Exception in DeviceStatusHandler - onEndTag -> Trying to pop an empty stack: " + ese.getMessage(), 1);
                LogFile.msg   ("Exception in DeviceStatusHandler - onEndTag -> Trying to pop an empty stack: " + ese.getMessage());
            }
            
            if (tag.equals("Status")) {
                // A Status with no Code child, for example, yields an entry whose code is null.
                m_deviceStatusContainer.add(new DeviceStatusEntry(m_priority, m_code, m_stringValue));
                m_priority		= null;
                m_code 			= null; 
                m_stringValue	= null; 
            }
        }
        
        return pop;
    }
}
