/*
 * Supplies the DispatcheeServlet base with a new ProcessDateTimeSetupRequest on each getDispatchee
 * call and leaves initialisation to the base class.
 */
package zalmeLin.system;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DateTimeSetupServlet extends DispatcheeServlet
{
	public void init() throws ServletException
	{
		super.init();
	}

	public Dispatchee getDispatchee()
	{
		return new ProcessDateTimeSetupRequest();
	}
}
