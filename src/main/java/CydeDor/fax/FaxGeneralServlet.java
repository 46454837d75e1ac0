package CydeDor.fax;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class FaxGeneralServlet extends DispatcheeServlet {

    public void init() throws ServletException {
        super.init();
    }

    /**
     * Returns a new instance of {@code ProcessFaxGeneralRequest}.
     *
     * @return a {@link ProcessFaxGeneralRequest} object.
     */
    public Dispatchee getDispatchee() {
        // Each call returns a new processor instance, so no state is shared between callers of
        // this method.
        return new ProcessFaxGeneralRequest();
    }
}
