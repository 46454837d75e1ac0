package CydeDor.fax.faxPhoneBook;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * FaxPhoneBookImportServlet is a standard dispatcheeServlet implementation
 * that hands requests to a ProcessFaxPhoneBookImport dispatchee.
 */

public class FaxPhoneBookImportServlet extends DispatcheeServlet
{

    /**
     * The init method is used to allow parent class to initialize process.
     * 
     * @exception ServletException
     */

    public void init() throws ServletException
    {
        // Adds nothing of its own to the parent initialization.
        super.init();
    }

    public Dispatchee getDispatchee() 
    {
        // A new ProcessFaxPhoneBookImport is created on each call, and this class keeps no
        // reference to it.
        return new ProcessFaxPhoneBookImport();
    }

}
