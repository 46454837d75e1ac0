package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

/* 
 * SelectOrderedListBoxHandler is for parsing a section of XML into SelectOrderedListBoxEntry objects that are
 *    stored in a Vector. Dropdown boxes are often given their listContents by devices via small sections of XML.
 *    When the end of the listContents tag is reached, a SelectOrderedListBoxException is thrown; that Exception
 *    signals the end of parsing the listContents, and the Vector then holds the entries that were found.
 */
public class SelectOrderedListBoxHandler
{
	/**
	 * This Vector is supplied by the caller and is only appended to here. Entries keep document
	 * order.
	 */
	protected Vector					m_selectOrderedListBoxContainer;
	protected Stack						m_tagStack;
	protected String					m_key = null;
	protected String					m_value = null;
	protected String					m_listContents;
	protected boolean					m_foundListContents = false;
	protected SelectOrderedListBoxHandler			m_currentHandler = null;

	/**
	* <code>SelectOrderedListBoxHandler</code> - Constructor 
	* @param selectOrderedListBoxContainer - The Vector that the extracted entries of listContents are added to.
	* @param contents - The String identifier for the listContents in the XML script like: "<s>listContents...</s>" (leave out the <> brackets!).
	*/
	public SelectOrderedListBoxHandler(Vector selectOrderedListBoxContainer, String contents) throws SelectOrderedListBoxException
	{
		// Holds the names of the tags open at the current point of the parse, innermost on top.
		m_tagStack = new Stack();
		m_selectOrderedListBoxContainer = selectOrderedListBoxContainer;
		m_listContents = contents;
	}
	
	/**
	 * childBeginTag
	 * @param name - name of the XML tag.
	 * @return boolean - tells the calling parser whether or not the tag was handled properly.
	 * 
	 * Marks the start of the listContents tag and pushes every tag on the tag stack.
	 */
 	public boolean childBeginTag(String name)
	{
		// The listContents name is matched ignoring case, but the stack check in childEndTag
		// matches end tags exactly.
		if (m_listContents.equalsIgnoreCase(name))
		{
			if (!m_foundListContents)
			{
				// set the bool that says we can start doing things with the parse.
				m_foundListContents = true;
			}			
		}
		
		// Still, even if this isn't the correct listContents, push it on the XMLTagStack.
		m_tagStack.push(name);
		// Every begin tag is accepted. A false return here would make the parser abort with a
		// SAXException.
		return true;
	}

	/**
	 * onBeginTag
	 * @param name - name of the XML tag.
	 * @return boolean - tells the calling parser whether or not the tag was handled properly.
	 */
 	public boolean onBeginTag(String name)
	{
		return childBeginTag(name);
	}
	
	/**
	 * childEndTag
	 * @param name - name of the XML tag.
	 * @return boolean - tells the calling parser whether or not the tag was handled properly.
	 * 
	 * Adds an entry for each tag closed inside the listContents tag to the Vector supplied in the
	 * constructor, and throws a SelectOrderedListBoxException when the listContents tag itself is closed.
	 */
 	public boolean childEndTag(String name) throws SelectOrderedListBoxException
	{
		// Stays false when the end tag is not the top of the stack. The parser then aborts the
		// parse with a SAXException.
		boolean result = false;

		// only handle the tag that is on top of the stack
		if (name.equals((String)m_tagStack.peek()))
		{
			// if so, pop it off the stack.
			try
			{
				m_tagStack.pop();
			} catch (EmptyStackException e)
			{
				DebugOutput.println("Exception in SelectOrderedListBoxHandler - onEndTag -> Trying to pop an empty stack: " + e.getMessage(), 1);
				LogFile.msg("Exception in SelectOrderedListBoxHandler - onEndTag -> Trying to pop an empty stack: " + e.getMessage());
			}
			
			// If we're at the end of the listContents tag, then throw the custom SelectOrderedListBoxException
			// here and unwind out of the XML parse.
			if (m_listContents.equalsIgnoreCase(name) && m_foundListContents)
			{
				// Set to false. so we can parse past this block:
				m_foundListContents = false;
				// This exception is the normal way to end the parse once listContents closes. The
				// flag is cleared first so that a later block with the same name starts fresh.
				throw new SelectOrderedListBoxException(" Now throwing custom SelectOrderedListBoxException.  THIS IS NOT A BAD THING!!!" +
								"SelectOrderedListBoxHandler: Finished parsing support -> " + m_listContents);
			} else if (m_foundListContents)
			{
				// If we are in a listContents tag and this is an option, add it to the Vector.
				m_selectOrderedListBoxContainer.add(new SelectOrderedListBoxEntry(m_key, m_value));

				// Blank out the key and value for the next one.
				m_key = null;
				// Clearing both means a nested element that closes without any text adds an entry
				// whose key and value are null.
				m_value = null;
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * onEndTag
	 * @param name - name of the XML tag.
	 * @return boolean - tells the calling parser whether or not the tag was handled properly.
	 */
 	public boolean onEndTag(String name) throws SelectOrderedListBoxException
	{
		return childEndTag(name);
	}
	
	/**
	 * onValue
	 * @param value - The String that was found inside the current tag.
	 *
	 * This method handles the value inside the listContents tags.
	 */
	public void onValue(String value) throws UnexpectedXMLValueException
	{
		// The key is the innermost open tag. For example, <GR>Greece</GR> inside listContents sets
		// key "GR" and value "Greece", and closing GR then adds that entry. If the text of one
		// element arrives in several pieces, only the last piece is kept.
		String keyTag = (String)m_tagStack.peek();
		if (m_foundListContents)
		{
			// Remember the current tag as key together with its value.
			m_key = keyTag;
			m_value = value;
		}
	}

	/**
	 * childAttribute
	 * Passes the attribute to the current child handler, if there is one.
	 */
	protected boolean childAttribute(String name, String value)
	{
		boolean result = false;
		if (m_currentHandler != null)
		{
			// m_currentHandler starts null and is not set in this class. While it is null,
			// attributes report false, and the parser does not check that result.
			result = m_currentHandler.onAttribute(name, value);
		}
		return result;
	}

	/**
	 * onAttribute
	 * If there is no child handler, the attribute is not handled.
	 */
	public boolean onAttribute(String name, String value)
	{
		return childAttribute(name, value);
	}

	/**
	* childDocumentStart
	*/
	protected void childDocumentStart(String name)
	{
		if ( m_currentHandler != null )
		{
			m_currentHandler.onDocumentStart(name);
		}
	}
	
	/**
	 * onDocumentStart
	 */
	public void onDocumentStart(String name)
	{
		childDocumentStart(name);
	}
	
	/**
	 * childDocumentEnd
	 */
	protected void childDocumentEnd()
	{
		if ( m_currentHandler != null )
		{
			m_currentHandler.onDocumentEnd();
		}
	}

	/**
	* onDocumentEnd
	*/
	public void onDocumentEnd()
	{
		childDocumentEnd();
	}

	/**
	* getValue
	* Returning null, since values are not gathered through this method.
	*/
	public Object getValue()
	{
		return null;
	}
}
