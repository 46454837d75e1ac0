package com.hp.webapp.tablerock.devkit.tags;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A simple generic tag which walks down an Iterator and
 * presents each value to the page for work.
 * 
 */
public abstract class BasicLoopTag extends BodyTagSupport 
{
	protected Iterator	m_iterator = null;
	protected String	m_loopID = null;

	/**
	 * Releases any resources held by this tag.
	 */
	public void release()
	{
		m_loopID = null;
		m_iterator = null;
		
		super.release();
	}
	
	public int doStartTag()	throws JspException
	{
		int	result = SKIP_BODY;
		
		// The iterator is rebuilt on every start, so a reused tag instance never carries on an
		// earlier loop.
		m_iterator = iterator();
		
		if (null != m_iterator && m_iterator.hasNext())
		{
			// Each value must be a String or the cast throws. The first value is bound before the
			// body runs so the body can see it.
			pageContext.setAttribute (m_loopID, (String) m_iterator.next ());
			result = EVAL_BODY_INCLUDE;
		}

		return result;
	}
	
	/**
	 * Called after the body of the tag has been evaluated.
	 * Looks up the next value, and if found, resets the
	 * attribute value for the tag ID.
	 * 
	 * @exception JspException
	 */
	public int doAfterBody()	throws JspException
	{
		int	result = SKIP_BODY;

		if (null != m_iterator && m_iterator.hasNext())
		{
			pageContext.setAttribute (m_loopID, (String) m_iterator.next ());
			result = EVAL_BODY_TAG;
		}

		return result;
	}

	/**
	 * Cleans up any resources created by the tag.
	 * 
	 * @exception JspException
	 */
	public int doEndTag() throws JspException
	{
		// The loop variable is removed so it does not outlive the tag. m_loopID is cleared too, so
		// it must be set again on each use.
		pageContext.removeAttribute (m_loopID);

		m_iterator = null;
		m_loopID = null;
		
		return super.doEndTag();
	}

	/**
	 * Sets the ID that is used to get the next value.
	 * 
	 * @param loopID New ID for the loop container.
	 */
	public void setLoopID (String loopID)
	{
		m_loopID = loopID;
	}

	/**
	 * This method must be overriden to return an Iterator which
	 * contains the ID's to be looped through.
	 * 
	 * @return The Iterator which contains the values to be looped through.
	 */
	protected abstract Iterator iterator();

	/**
	 * This method must be overriden to return the value associated
	 * with the given name.
	 * 
	 * @param name The name of the value wanted.
	 */
	protected abstract Object get (String name);
}
