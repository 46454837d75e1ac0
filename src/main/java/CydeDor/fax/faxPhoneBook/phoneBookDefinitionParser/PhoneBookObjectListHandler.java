package CydeDor.fax.faxPhoneBook.phoneBookDefinitionParser;

import com.hp.webapp.tablerock.devkit.parser.ObjectListHandler;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * This class overrides the createObjectHandler function
 * @see PhoneBookObjectHandler
 **/
public class PhoneBookObjectListHandler extends ObjectListHandler
{
	/** servlet wide data required from the web server */
	protected ServletContext m_context;

	public PhoneBookObjectListHandler(Map container, 
									  Map substitutions, 
									  ServletContext context )
	{
				super(container, substitutions);
		m_context = context;
	}

	/**
	 * Each object in the list is given a handler that accepts the ServletContext tag, with the
	 * same maps and context passed down.
	 */
	protected void createObjectHandler()
	{
		// create the PhoneBookObjectHander which understands the ServletContext Tag
		m_currentHandler = new PhoneBookObjectHandler(m_container, 
													  m_substitutions,
													  m_context);
	}
}
