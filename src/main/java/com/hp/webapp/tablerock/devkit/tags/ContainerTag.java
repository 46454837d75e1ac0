package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;
import com.hp.webapp.tablerock.devkit.NullContainer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag asks the deriving class for some Tag specific
 * way that retrieves the IwebAppContainer associated with the Tag.
 *
 * It is basically utilized to provide some commonality for
 * Tags which deal in IwebAppContainer interface associated with
 * it.
 *
 */

public abstract class ContainerTag extends TagSupport
{
	protected IwebAppContainer m_container = null;

	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_container = null;
		super.release();
	}

	/**
	 * Starting method which will look for and set the Container associated
	 * with this tag.
	 * 
	 * @exception JspException
	 */
	public int doStartTag() throws JspException
	{
		// A NullContainer replaces a failed lookup, so after this point getContainer() and the id
		// attribute are never null.
		if (!findContainer())
		{
			m_container = new NullContainer();
		}

		// An empty id is treated like no id, and nothing is bound.
		if (null != id && id.length()>0)
		{
			pageContext.setAttribute(id, m_container);
		}
		// The body is evaluated even when the lookup failed.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Returns the container handled by this tag.
	 * @return The Container associated with this tag.
	 */
	public IwebAppContainer getContainer()
	{
		return m_container;
	}

	/**
	 * This method must be overridden to find and set the m_container associated
	 * with this tag.  
	 * @return True if the Container was successfully set.
	 */
	abstract public boolean	findContainer();
}
