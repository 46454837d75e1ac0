package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Handles a client definition (root ClientDefinition) or a device definition (root
 * DeviceDefinition). Below the root, in any order and number, each top level element goes to its
 * own handler, in document order (so an object can use values and objects defined above it):
 * <pre>
 * &lt;ClientDefinition&gt;                              (or DeviceDefinition)
 *   &lt;FileFormat&gt;Client Definition&lt;/FileFormat&gt;     ("Device Definition" under DeviceDefinition; optional)
 *   &lt;DependencyList&gt;                                  entries go into the manifest map
 *     &lt;Dependency name="xercesImpl"&gt;2.12.2&lt;/Dependency&gt;
 *   &lt;/DependencyList&gt;
 *   &lt;ValueList&gt;                                       values go into the container
 *     &lt;Value name="modelText" type="string"&gt;Printer at $$address$$&lt;/Value&gt;
 *     &lt;Value name="prototypeUI" type="boolean"&gt;false&lt;/Value&gt;
 *     &lt;Value name="retries" type="integer"&gt;3&lt;/Value&gt;
 *   &lt;/ValueList&gt;
 *   &lt;ObjectList&gt;                                      built objects go into the container
 *     &lt;Object name="DeviceStringMap"&gt;
 *       &lt;ClassName&gt;com.hp.webapp.tablerock.DeviceStringMap&lt;/ClassName&gt;
 *       &lt;ParameterList&gt;                               constructor arguments, in order
 *         &lt;Value type="string"&gt;strings_$$address$$&lt;/Value&gt;
 *         &lt;UseObject&gt;ThisDevice&lt;/UseObject&gt;           from the container, else the parms
 *         &lt;Object&gt;&lt;ClassName&gt;java.util.HashMap&lt;/ClassName&gt;&lt;/Object&gt;
 *         &lt;ServletContext/&gt;
 *       &lt;/ParameterList&gt;
 *     &lt;/Object&gt;
 *   &lt;/ObjectList&gt;
 * &lt;/ClientDefinition&gt;
 * </pre>
 * Value types are string (the default), boolean and integer; $$Name$$ in a value's text is
 * replaced by parms.get("Name") when present. An object that cannot be built is logged and
 * skipped (see {@link ObjectHandler}); a bad value, file format or tag stops the parse.
 */
public class ClientDefinitionHandler extends XMLHandler implements IParserConstants
{
	protected Map				m_container;
	protected Map				m_manifest;
	protected Map				m_substitutions;
	protected ServletContext	m_context;
	protected String			m_rootTag = null;
	protected String			m_currTag = null;

	/**
	 * @param container receives the values and objects
	 * @param manifest receives the dependencies
	 * @param parms the substitutions for $$Name$$ and UseObject
	 * @param context the value of a ServletContext parameter
	 */
	public ClientDefinitionHandler(Map container, Map manifest, Map parms, ServletContext context)
	{
		m_container = container;
		m_manifest = manifest;
		m_substitutions = parms;
		m_context = context;
	}

	public boolean onBeginTag(String sTag)
	{
		boolean result = childBeginTag(sTag);
		if (result == false && null == m_currentHandler)
		{
			result = true;
			if (null == m_rootTag && (sTag.equals("ClientDefinition") || sTag.equals("DeviceDefinition")))
			{
				m_rootTag = sTag;
			}
			else if (null == m_rootTag || null != m_currTag)
			{
				result = false;
			}
			else if (sTag.equals("FileFormat"))
			{
				m_currentHandler = new FileFormatHandler(m_rootTag.equals("ClientDefinition") ? "Client Definition" : "Device Definition");
			}
			else if (sTag.equals("DependencyList"))
			{
				m_currentHandler = new DependencyListHandler(m_manifest);
			}
			else if (sTag.equals("ValueList"))
			{
				m_currentHandler = new ValueListHandler(m_container, m_substitutions);
			}
			else if (sTag.equals("ObjectList"))
			{
				m_currentHandler = new ObjectListHandler(m_container, m_substitutions, m_context);
			}
			else
			{
				result = false;
			}
			if (result && null != m_currentHandler)
			{
				m_currTag = sTag;
			}
		}
		return result;
	}

	public boolean onEndTag(String sTag)
	{
		boolean result = childEndTag(sTag);
		if (result == false)
		{
			if (sTag.equals(m_currTag))
			{
				m_currTag = null;
				m_currentHandler = null;
				result = true;
			}
			else if (null == m_currTag && sTag.equals(m_rootTag))
			{
				result = true;
			}
		}
		return result;
	}
}
