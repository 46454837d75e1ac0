package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * One Object element: <ClassName> and an optional <ParameterList> whose children, in order, are
 * the constructor's arguments: Value, Object, UseObject, ServletContext. At the Object end tag
 * the class is built with the first public constructor whose parameter types take the arguments
 * (a null argument fits any non-primitive type) and, when the element has a "name" attribute,
 * put into the container under that name. A failure is logged and leaves the value null.
 */
public class ObjectHandler extends XMLHandler
{
	protected Map				m_container;
	protected Map				m_substitutions;
	protected ServletContext	m_context;
	protected boolean			m_bParameterList = false;
	protected String			m_paramName = null;
	protected String			m_name = null;
	protected String			m_className = null;
	protected Vector			m_params = new Vector();
	protected Object			m_object = null;

	public ObjectHandler(Map container, Map substitutions)
	{
		this(container, substitutions, null);
	}

	/**
	 * @param context the value of a ServletContext parameter
	 */
	public ObjectHandler(Map container, Map substitutions, ServletContext context)
	{
		m_container = container;
		m_substitutions = substitutions;
		m_context = context;
	}

	public boolean onBeginTag(String sTag)
	{
		boolean result = childBeginTag(sTag);
		if (result == false)
		{
			result = true;
			if (m_bParameterList)
			{
				m_paramName = sTag;
				if (sTag.equals("UseObject"))
				{
					createUseObjectHandler();
				}
				else if (sTag.equals("Object"))
				{
					createObjectHandler();
				}
				else if (sTag.equals("Value"))
				{
					createValueHandler(null);
				}
				else if (sTag.equals("ServletContext"))
				{
					createServContextHandler();
				}
				else
				{
					result = false;
				}
			}
			else if (sTag.equals("ClassName"))
			{
				createValueHandler("string");
			}
			else if (sTag.equals("ParameterList"))
			{
				m_bParameterList = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	/**
	 * Takes the "name" attribute of the Object element; passes others to the child handler.
	 */
	public boolean onAttribute(String name, String value)
	{
		if (null != m_currentHandler)
		{
			return m_currentHandler.onAttribute(name, value);
		}
		if (name.equals("name"))
		{
			m_name = value;
		}
		return true;
	}

	/**
	 * Returns false for the Object end tag, which the parent handler closes.
	 */
	public boolean onEndTag(String sTag)
	{
		boolean result = childEndTag(sTag);
		if (result == false)
		{
			if (null != m_currentHandler)
			{
				if (m_bParameterList && sTag.equals(m_paramName))
				{
					m_params.add(m_currentHandler.getValue());
					m_currentHandler = null;
					result = true;
				}
				else if (!m_bParameterList && sTag.equals("ClassName"))
				{
					m_className = (String)m_currentHandler.getValue();
					m_currentHandler = null;
					result = true;
				}
			}
			else if (m_bParameterList && sTag.equals("ParameterList"))
			{
				m_bParameterList = false;
				result = true;
			}
			else if (sTag.equals("Object"))
			{
				createObject();
			}
		}
		return result;
	}

	protected void createObject()
	{
		try
		{
			Constructor[] ctors = Class.forName(m_className).getConstructors();
			for (int i = 0; i < ctors.length && null == m_object; i++)
			{
				if (takes(ctors[i].getParameterTypes()))
				{
					m_object = ctors[i].newInstance(m_params.toArray());
				}
			}
			if (null == m_object)
			{
				throw new NoSuchMethodException("no constructor takes " + m_params);
			}
			if (null != m_name)
			{
				m_container.put(m_name, m_object);
			}
		}
		catch (InvocationTargetException e)
		{
			failed(e.getTargetException());
		}
		catch (Exception e)
		{
			failed(e);
		}
		catch (LinkageError e)
		{
			failed(e);
		}
	}

	protected boolean takes(Class[] types)
	{
		if (types.length != m_params.size())
		{
			return false;
		}
		for (int i = 0; i < types.length; i++)
		{
			Object p = m_params.get(i);
			if ((null == p) ? types[i].isPrimitive() : !types[i].isInstance(p))
			{
				return false;
			}
		}
		return true;
	}

	protected void failed(Throwable t)
	{
		m_object = null;
		String msg = "ObjectHandler: cannot build " + m_name + " (" + m_className + "): " + t;
		DebugOutput.println(msg, 1);
		LogFile.msg(msg);
	}

	protected void createUseObjectHandler()
	{
		m_currentHandler = new UseObjectHandler(m_container, m_substitutions);
	}

	protected void createObjectHandler()
	{
		m_currentHandler = new ObjectHandler(m_container, m_substitutions, m_context);
	}

	/**
	 * @param type string, boolean, integer, or null to read the "type" attribute
	 */
	protected void createValueHandler(String type)
	{
		m_currentHandler = new ValueHandler(type, m_substitutions);
	}

	protected void createServContextHandler()
	{
		m_currentHandler = new ServContextHandler(m_context);
	}

	public Object getValue()
	{
		return m_object;
	}
}
