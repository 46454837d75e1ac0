package CydeDor.fax.faxPhoneBook;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * The <code> FaxPhoneBookServlet </code> class responds to HTTP requests from a
 * client/browser. And is the request and response handler for the
 * ProcessFaxPhoneBook class.
 */
public class FaxPhoneBookServlet extends DispatcheeServlet {

  /**
   * The common servlet initialization method.
   *
   * @throws ServletException Reserved for use by this servlet.
   */
  public void init() throws ServletException {
    super.init();
  }

  /**
   * A new ProcessFaxPhoneBook is built on every call, so handlers obtained here share no instance
   * state.
   */
  public Dispatchee getDispatchee() {
    return new ProcessFaxPhoneBook();
  }
}
