package CydeDor.fax.faxPhoneBook.phoneBookDefinitionParser;

import com.hp.webapp.tablerock.devkit.parser.ObjectHandler;
import com.hp.webapp.tablerock.devkit.parser.ServContextHandler;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * This class overrides the onBeginTag funtion in order to allow the phonebook
 * object to make use of the servlet context data
 * @see PhoneBookObjectListHandler
 **/
public class PhoneBookObjectHandler extends ObjectHandler
{
	/** servlet wide data required from the web server */
	protected ServletContext m_context;

	public PhoneBookObjectHandler(Map container, 
								  Map substitutions, 
								  ServletContext context)
	{
			// The superclass keeps the container and substitutions. This class adds only the
			// context.
			super(container,substitutions);
		m_context = context;
	}

	/**
	 * Overridden from ObjectHandler, adds on the ability to use context data
	 * see ObjectHandler for other details
	 */
	public boolean onBeginTag(String sTag)
	{
		// FIRST check the superclass tag checker
		boolean result = childBeginTag(sTag);
		
		if (result == false)
		{
			result = true;
			
			// After ParameterList is opened, each child tag name becomes the parameter name before
			// its handler is created.
			if (m_bParameterList)
			{
				// get the param name and create the correct child object
				m_paramName = sTag;
				
				if (sTag.equals("UseObject"))
				{
					// we are creating a sub usage of an object
					createUseObjectHandler();
				}
				else if (sTag.equals("Object"))
				{
					// we are creating a sub objects as a param
					createObjectHandler();
				}
				else if (sTag.equals("Value" ))
				{
					// we are creating a sub value
					createValueHandler( null );
				}
				else if (sTag.equals("ServletContext"))
				{
					// we are creating a context handler.
					createServContextHandler();
				}
				else
				{
					// An unrecognized tag returns false, so the caller sees it as not handled.
					result = false;	
				}
			}
			else
			{
				if (sTag.equals("ClassName"))
				{
					// this is the class name we are instantiating
					createValueHandler( "string" );
				}
				else if (sTag.equals("ParameterList"))
				{
					// ParameterList only switches modes. The tags inside it are then read as
					// parameters.
					m_bParameterList = true;
				}
				else
				{
					// all others are bad
					result = false;
				}
			}
		}
		
		return result;		
		
	}

	protected void createServContextHandler()
	{
		m_currentHandler = new ServContextHandler(m_context);
	}

}
