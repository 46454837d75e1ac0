package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag implements the BasicLoopTag base class and specifically
 * loops over the names of an IwebAppContainer, taken either from the
 * page or from an enclosing ContainerTag.
 * 
 */

public class ContainerLoopTag extends BasicLoopTag
{
    protected String  		    m_containerName = null;
	protected String  		    m_filter = null;
	protected IwebAppContainer  m_container = null;

	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_filter = null;
		m_containerName = null;
		m_container = null;
		super.release();
	}

	/**
	 * Gets the data from the Container using the name parameter.
	 * 
	 * @param name The ID of the datum wanted.
	 * @return The Object associated with id.
	 */
	protected Object get (String name)
	{
		// Returns null until iterator() has found a container.
		Object	value = null;

		if (null != m_container)
			value = m_container.getElement (name);

		return value;
	}

	/**
	 * Gets this tags Container and then get this Container's
	 * Iterator based on this tags filter.
	 * 
	 * @return The Iterator used to iterator over the Container held by this tag.
	 */
	protected Iterator iterator()
	{
		// This is reset first so a container from an earlier use is never reused. A named page
		// attribute takes precedence over an enclosing ContainerTag.
		m_container = null;
		Iterator 	iterator = null;

		if (null != m_containerName)
			m_container = (IwebAppContainer) pageContext.findAttribute (m_containerName);

		if (null == m_container)
		{
			try
			{
				ContainerTag	mt = (ContainerTag) TagSupport.findAncestorWithClass
					(this, Class.forName("com.hp.webapp.tablerock.devkit.tags.ContainerTag"));
				
				if (null != mt)
					m_container = mt.getContainer();
			}
			catch (ClassNotFoundException cnf)
			{
				System.out.println ("ContainerLoopTag: couldn't find ContainerTag class");
			}
		}

		// If no container was found, the iterator stays null and the base class skips the body.
		if (null != m_container)
			iterator = m_container.getNameIterator (m_filter);

		return iterator;
	}

	/**
	 * Cleans up any resources created by the tag.
	 * 
	 * @exception JspException
	 */
	public int doEndTag() throws JspException
	{
		// Attribute settings are cleared at the end tag, so each use must set them again.
		m_filter = null;
		m_containerName = null;
		m_container = null;

		return super.doEndTag();
	}

	/**
	 * Sets the name of the attribute in the page which is the tags 
	 * Container.
	 * 
	 * @param name The name of the Container attribute in the page.
	 */
	public void setContainer (String name)
	{
		m_containerName = name;
	}

	/**
	 * Sets the filter used when extracting the Iterator.
	 * 
	 * @param filter The basic filter mask for returning Elements.
	 */
	public void setFilter (String filter)
	{
		m_filter = filter;
	}
}
