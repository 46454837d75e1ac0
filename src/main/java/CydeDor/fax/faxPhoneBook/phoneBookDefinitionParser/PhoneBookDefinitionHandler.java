package CydeDor.fax.faxPhoneBook.phoneBookDefinitionParser;

import com.hp.webapp.tablerock.devkit.parser.DependencyListHandler;
import com.hp.webapp.tablerock.devkit.parser.FileFormatHandler;
import com.hp.webapp.tablerock.devkit.parser.IParserConstants;
import com.hp.webapp.tablerock.devkit.parser.ValueListHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.Map;

import javax.servlet.ServletContext;

/** This class handles the parsing of the phonebook definition XML file 
  * it uses many handlers that are common across all services
  */

public class PhoneBookDefinitionHandler extends XMLHandler implements IParserConstants
{
	
	/**
	 * The container and substitutions maps are handed on to the ValueList and ObjectList handlers,
	 * so both fill the same maps.
	 */
	protected Map m_container;
	
	protected ServletContext m_context;
	
	
	// XML Tags
	protected String m_currTag;
	
	/**
	 * Top-level tags are recognized only while this is true, which is from the PhoneBookDefinition
	 * start tag to its end tag.
	 */
	protected boolean m_bRootFound;
	
	// These objects are the objects that we are creating during the parse
	protected Map m_manifest;
	protected Map m_substitutions;
	
	
	public PhoneBookDefinitionHandler( Map container,
						   Map manifest,
						   Map substitutions,
						   ServletContext context)
	{
		
		m_context = context;
		
		m_container = container;
		
		m_manifest			= manifest;
		
		m_substitutions = substitutions;
		
		m_bRootFound = false;
	}

	/**
	 * Handles loading of the appropriate specific pregrammed tag by referencing 
	 * the appropriate specific handler class
	 */
	public boolean onBeginTag(String sTag)
	{
		// handle any of the superclass tags
		boolean result = childBeginTag(sTag);
		
		// The active child handler gets the first chance at every tag. Only a tag it rejects is
		// considered here.
		if (result == false)
		{

			// Create the appropriate child handlers
			if (m_currentHandler== null)
			{
				// Below the root tag, each top level tag gets its own handler
				if (m_bRootFound)
				{
					// this is a good tag
					result = true;
					
					// create the appropriate child handler (TOP LEVEL HANDLERS)
					m_currTag = sTag;
					
					// m_currTag is set before the handler is created, so the matching end tag
					// releases it. A tag name not listed here is still accepted and tracked, but
					// gets no handler.
					if (sTag.equals("FileFormat"))
					{
						createFileFormatHandler();
					}
					else if (sTag.equals("DependencyList"))
					{
						createDependencyListHandler();
					}

					else if (sTag.equals("ObjectList"))
					{
						createObjectListHandler();
					}
					else if(sTag.equals("ValueList"))
					{
						createValueListHandler();
					}
				}
				else if (sTag.equals("PhoneBookDefinition"))
				{
					// found the root tag
					m_bRootFound = true;
					
					// extracted the root tag
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Closes the current top level element or the root tag
	 */
	public boolean onEndTag(String sTag)
	{		
		// handle any of the superclass tags
		boolean result = childEndTag(sTag);
		
		if (result == false)
		{
			// Clearing m_currentHandler is what lets the next top-level tag create its own
			// handler. While a handler is set, no new top-level tag is recognized.
			if (sTag.equals(m_currTag))
			{
				// this is the end of a top level element
				m_currTag = null;
				m_currentHandler = null;
				result = true;
			}
			else if (sTag.equals("PhoneBookDefinition"))
			{
				// end of the root tag
				m_bRootFound = false;

				result = true;
			}
		}
		
		return result;
	}


	///////////////////////////////////////////////////////////////////////////
	// Helper Functions
	
	protected void createFileFormatHandler()
	{
		m_currentHandler = new FileFormatHandler("PhoneBook Definition");			

	}
	
	protected void createDependencyListHandler()
	{
		m_currentHandler = new DependencyListHandler(m_manifest);			
	}
	
	protected void createValueListHandler()
	{
		m_currentHandler = new ValueListHandler( m_container, m_substitutions);
	}

	protected void createObjectListHandler()
	{
		// The phonebook-specific list handler is used so that objects can take the servlet context
		// as a parameter.
		m_currentHandler = new PhoneBookObjectListHandler( m_container, m_substitutions, m_context);
	}
}
