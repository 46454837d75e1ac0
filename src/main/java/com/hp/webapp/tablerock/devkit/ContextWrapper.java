/*
 * Holds a ServletContext supplied either at construction or later through setContext. The
 * no-argument constructor leaves it null until set, and toString prints the context's own string
 * form.
 */
package com.hp.webapp.tablerock.devkit;

import javax.servlet.ServletContext;

public class ContextWrapper {

	protected ServletContext m_context;

	public ContextWrapper(ServletContext context){

		m_context = context;
		}

	public ContextWrapper(){

		m_context = null;
		}

	public void setContext(ServletContext context){

		m_context = context;
		}

	public ServletContext getContext(){

		return m_context;
		}

	public String toString(){

		StringBuffer buf = new StringBuffer();
		buf.append("Context Wrapper: ").append(m_context);

		return buf.toString();
		}
	}
