package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag will lookup an element by the given name in
 * the container and if found, it will place the value
 * onto the web page.
 * 
 **/
public class ElementTag	extends TagSupport
{
	protected String m_container = null;
	protected String m_elemName = null;
	protected String m_className = null;
	
	public void release()
	{
		m_container = null;
		m_elemName = null;
		m_className = null;
		super.release();
	}

	/**
	 * Starting method which will look for the Container associated
	 * with this tag and write the element to the page.
	 * 
	 * @return Always SKIP_BODY.
	 * @exception JspException
	 */
	public int doStartTag() throws JspException
	{
		// found becomes true once the element is found, so the enclosing container tag is asked
		// only when the named container lacks it.
		boolean		found = false;

		try
		{
			if (null != m_container)
			{
				IwebAppContainer c = (IwebAppContainer) pageContext.findAttribute (m_container);

				if (null != c)
					found = checkElement (c);
			}

			if (!found)
			{			
				ContainerTag t = (ContainerTag) TagSupport.findAncestorWithClass
					(this, Class.forName("com.hp.webapp.tablerock.devkit.tags.ContainerTag"));
	
				if (null != t)
					checkElement (t.getContainer());
			}
		}
		catch (Exception ex)
		{
			System.out.println("ElementTag::doStartTag: " + ex.toString());
			LogFile.msg ("ElementTag::doStartTag: " + ex.toString());
		}

		// The body is never evaluated; output goes straight to the page writer.
		return SKIP_BODY;
	}
	
	/**
	 * Sets the ID of an attribute in the page which refers to the
	 * container from which to pull the element.
	 * 
	 * @param name	The ID of the Container on the page.
	 */
	public void setContainer (String name)
	{
		m_container = name;
	}

	/**
	 * Sets the name to be used for a look to get an Element from
	 * a Container.
	 * 
	 * @param name	The name used to get the Element.
	 */
	public void setElemName (String name)
	{
		m_elemName = name;
	}

	/**
	 * Sets the class name attribute of this tag.
	 * 
	 * @param name The class name for this element.
	 */
	public void setClassName (String name)
	{
		m_className = name;
	}

	/**
	 * Checks for the given element within this Container and if
	 * found, writes it to the page and binds it to the ID (if an
	 * ID is present on the tag).
	 * 
	 * @param cont	The Container from which to look for the Element.
	 * @return True if the Element is found.
	 */
	protected boolean	checkElement(IwebAppContainer cont)
	{
		boolean	found = false;
		Object	element = cont.getElement (m_elemName);

		if (null != element)
		{
			try
			{
				// Written using toString(). A write failure is logged and the element is still
				// bound to the id.
				pageContext.getOut().write(element.toString());
			}
			catch (Exception ex)
			{
				System.out.println("ElementTag::checkElement: " + ex.toString());
				LogFile.msg ("ElementTag::checkElement: " + ex.toString());
			}

			if (null != id)
			{
				pageContext.setAttribute (id, element);
			}
			found = true;
		}

		return found;
	}
}
