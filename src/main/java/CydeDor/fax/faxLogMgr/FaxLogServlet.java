package CydeDor.fax.faxLogMgr;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Takes the request from the client and dispatches it to the
 * appropriate action handler.
 */
public class FaxLogServlet extends DispatcheeServlet {

    /**
     * Over-rides the javax.servlet.GenericServlet.init() from DispatcheeServlet.
     */
    public void init() throws ServletException
    {
        // The base class init is still called so DispatcheeServlet's own setup runs.
        super.init();
    }


    /**
     * Gets an Instance of the Processor to use in the course of
     * processing the client's request.
     * @return  A newly created instance of the processor class.
     */
    public Dispatchee getDispatchee() {
        // Each call builds a new ProcessFaxLog, so processors share no state through this servlet.
        return new ProcessFaxLog();
    }




} // end of FaxLogServlet class
