package CydeDor.fax;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Walks the fax setup pages. Each page's form posts to the page to show next,
 * /controller/faxGeneral/&lt;address&gt;/&lt;page&gt;?device=&lt;address&gt;; the page's script
 * functions setBack() and setCancel(page) point it at the previous page or the cancel page.
 * Only the Next button writes the form's fields to the device, through its printer objects
 * (device element MapEmbeddedAttribute, which skips the names it does not define).
 */
public class ProcessFaxGeneralRequest extends ComboDispatchee implements IFaxConstants
{
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        String address = request.getParameter("device");
        m_device = (null == address) ? null : getDevice(address);
        if (null == m_device)
        {
            handleResourceURI(true);
            return;
        }
        setStringFactory(request, (String)m_device.getElement("localizationBaseName"));

        if (null != request.getParameter("Next"))
        {
            HashMap settings = new HashMap();
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements())
            {
                String name = (String)names.nextElement();
                settings.put(name, request.getParameter(name));
            }
            Attribute printerObjects = (Attribute)m_device.getElement("MapEmbeddedAttribute");
            if (!printerObjects.setMultipleElements(settings))
            {
                m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=").append(printerObjects.getLastError());
                return;
            }
        }

        request.setAttribute("device", address);
        handleResourceURI(true);
    }
}
