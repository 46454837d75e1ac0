/*
 * Builds configuration entries from parser callbacks for one XML document. Begin and end tags push
 * and pop a stack of open tag names. Attribute and text callbacks look at the innermost open tag
 * to decide which pending field to set. When a NavigationEntry or Value tag closes, the pending
 * fields become a UIConfigNavEntry or UIConfigValueEntry, which is added to the caller's set, and
 * the fields are cleared. Attributes must therefore arrive after their begin tag, and text before
 * its end tag.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Stack;

public class UIConfigHandler extends XMLHandler {
    /**
     * The caller owns these sets; this handler only ever adds to them.
     */
    protected HashSet m_entryContainer, m_valueContainer;
    protected Stack   m_tagStack;
    /**
     * Pending fields for the NavigationEntry being read. They are cleared only when a
     * NavigationEntry closes, not when their own child tags close.
     */
    protected String  m_entryName = null,
                      m_typeField = null,
                      m_servletField = null,
                      m_baseJSPField = null,
                      m_catField = null,
                      m_posField = null,
                      m_menuField = null,
                      m_contentField = null,
                      m_targetField = null,
                      m_pruneField = null,
                      m_displayField = null,
                      m_actionField = null,
                      m_servletContextField = null;    
      /**
       * Pending state for the Value being read, cleared each time a Value closes.
       */
      protected String  m_valueName;
      protected String  m_dataType;
      protected String  m_stringValue; 
      protected Boolean m_booleanValue;
    
    public UIConfigHandler(HashSet c, HashSet vc) {
        m_entryContainer = c;
        m_valueContainer = vc;
        m_tagStack = new Stack();
    }
    
    /**
     * Always returns true, and nesting is not checked here.
     */
    public boolean onBeginTag(String name) {
        m_tagStack.push(name);
        return true;
    }
  
    /**
     * Uses the innermost open tag, so an attribute is only recognised on the tag it belongs to.
     * Any other attribute is ignored, and the method always returns true.
     */
    public boolean onAttribute(String name, String value) {
        String lastTag;
        
        lastTag = (String)m_tagStack.peek();
        if (lastTag.equals("NavigationEntry") && name.equals("entryName")) {
            m_entryName = value;
        }
        else if (lastTag.equals("Value") && name.equals("name")) {
            m_valueName = value;
        }
        else if (lastTag.equals("Value") && name.equals("dataType")) {
            m_dataType = value;
        }
        return true;
    }

    /**
     * Text is routed by the innermost tag name, and text inside any unlisted tag is dropped. A
     * second text callback for the same tag overwrites the first. These child tags are not checked
     * for their parent, so text in a Type tag before any NavigationEntry would become the type of
     * the next entry.
     */
    public void onValue(String value) throws UnexpectedXMLValueException {
        String lastTag; 
        
        lastTag = (String)m_tagStack.peek(); 
        if (lastTag.equals("Value")) {
            // The Value's dataType attribute must already be set when its text arrives. Text of
            // any other type, or of none, is dropped.
            if ("string".equals(m_dataType)) {
                m_stringValue = value;
            }
            else if ("boolean".equals(m_dataType)) {
                // The match is exact and case-sensitive. Text such as "TRUE" leaves m_booleanValue
                // as it was, which is null after a reset.
                if (value.equals("true"))
                    m_booleanValue = Boolean.TRUE;
                else if (value.equals("false"))
                    m_booleanValue = Boolean.FALSE;
            }
        }
        else if (lastTag.equals("Type")) {
            m_typeField = value;
        }
        else if (lastTag.equals("Servlet")) {
            m_servletField = value;
        }
        else if (lastTag.equals("BaseJSP")) {
            m_baseJSPField = value;
        }
        else if (lastTag.equals("Category")) {
            m_catField = value;
        }
        else if (lastTag.equals("Position")) {
            m_posField = value;
        }
        else if (lastTag.equals("Menu")) {
            m_menuField = value;
        }
        else if (lastTag.equals("Content")) {
            m_contentField = value;
        }
        else if (lastTag.equals("Target")) {
            m_targetField = value;
        }
        else if (lastTag.equals("Prune")) {
            m_pruneField = value;
        }
        else if (lastTag.equals("DisplayMode")) {
            m_displayField = value;
        }
        else if (lastTag.equals("Action")) {
            m_actionField = value;
        }
        else if (lastTag.equals("ServletContext")) {
            m_servletContextField = value;
        }
    }

    /**
     * If the name differs from the innermost open tag, nothing is popped or built and false is
     * returned. For example, a stack of NavigationEntry, Type with end tag Type pops Type and
     * returns true, and a following end tag NavigationEntry then builds and stores the entry.
     */
    public boolean onEndTag(String name) {
        boolean ret = false;
        UIConfigNavEntry ne;
        UIConfigValueEntry ve;
        
        if (name.equals( (String) m_tagStack.peek())) {
            //pop the tag stack
            try {
                m_tagStack.pop();
            } catch (EmptyStackException ex){
                DebugOutput.println("Exception in UIConfigHandler - onEndTag -> Trying to pop an empty stack: " + ex.getMessage(),1);
                LogFile.msg("Exception in UIConfigHandler - onEndTag -> Trying to pop an empty stack: " + ex.getMessage());
            };
                
            if (name.equals("NavigationEntry")) {
                // The arguments are positional and must stay in the constructor's parameter order;
                // swapping two of them would silently exchange those fields.
                ne = new UIConfigNavEntry (
                    m_entryName,
                    m_typeField,
                    m_servletField,
                    m_baseJSPField,
                    m_catField,
                    m_posField,
                    m_menuField,
                    m_contentField,
                    m_targetField,
                    m_pruneField,
                    m_displayField,
                    m_actionField,
                    m_servletContextField
                    );
                        // Since entry equality is identity, this add always stores the new object,
                        // even when the name repeats.
                        m_entryContainer.add(ne);

                // Reset the fields after adding the navigation entry to the list
                m_entryName = null;
                m_typeField = null;
                m_servletField = null;
                m_baseJSPField = null;
                m_catField = null;
                m_posField = null;
                m_menuField = null;
                m_contentField = null;
                m_targetField = null;
                m_pruneField = null;
                m_displayField = null;
                m_actionField = null;
                m_servletContextField = null;
            }
            else if (name.equals("Value")) {
                // A Value with no name or dataType, or an unrecognised dataType, is not added; its
                // fields are cleared all the same, so they do not carry into the next Value.
                if (m_valueName != null && m_dataType != null) {
                    if (m_dataType.equals("string")) {
                        ve = new UIConfigValueEntry(m_valueName, m_stringValue);
                        m_valueContainer.add(ve);
                    }
                    else if (m_dataType.equals("boolean")) {
                        ve = new UIConfigValueEntry(m_valueName, m_booleanValue);
                        m_valueContainer.add(ve);
                    }
                }
                
                // Reset the fields after adding the value entry to the list
                m_valueName = null;
                m_dataType = null;
                m_stringValue = null;
                m_booleanValue = null;
            }
            
            ret = true;
        }
        
        return ret;
    }
}
