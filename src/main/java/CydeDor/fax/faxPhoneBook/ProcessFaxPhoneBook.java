package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the fax phone book pages. The device's phone book (device element faxPhoneBookRequest)
 * is read into the device's FaxPhoneBookManager and request attribute faxPhoneBookResponse, then
 * the requested page is shown. With individual=editUI, request attribute faxPhoneBookEntryResponse
 * holds entry editEntry. A change is written back to the device, which is then read again:
 * Select_Entry (one or more IDs) deletes those entries; save=entry or save=group stores entry
 * entryID named entryName, with faxNumber or with the member IDs groupMember, in place of entry
 * editEntry when that is given. A save with a blank entryName or an entryID that is not a number
 * changes nothing and shows ErrorPage.jsp with the message of its FaxPhoneBookException.
 */
public class ProcessFaxPhoneBook extends ComboDispatchee implements IFaxConstants
{
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        if (!findDevice(request))
        {
            return;
        }
        FaxPhoneBookManager manager = loadPhoneBook(request);
        try
        {
            if (null != manager && changePhoneBook(request, manager))
            {
                manager = writePhoneBook(request, manager);
            }
        }
        catch (FaxPhoneBookException e)
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=").append(e.getMessage());
            return;
        }
        forward(manager);
    }

    /**
     * Reads the device's phone book into its FaxPhoneBookManager and the request.
     * @return the manager, or null if the phone book could not be read
     */
    protected FaxPhoneBookManager loadPhoneBook(HttpServletRequest request)
    {
        TreeSet phoneBook = null;
        try
        {
            phoneBook = new FaxPhoneBookUploadManager(m_device).getPhoneBookContainer();
        }
        catch (Exception e)
        {
            DebugOutput.println("ProcessFaxPhoneBook: " + e, 2);
        }
        if (null == phoneBook)
        {
            return null;
        }
        FaxPhoneBookManager manager = (FaxPhoneBookManager)m_device.getElement("FaxPhoneBookManager");
        manager.setPhoneBookTreeSet(phoneBook);
        request.setAttribute("faxPhoneBookResponse", phoneBook);
        return manager;
    }

    /**
     * Sends the whole phone book to the device as a POST to the faxPhoneBookRequest URI, its body
     * the entries as FaxPhoneBookEntry.toString() gives them, one after the other, then reads the
     * phone book again.
     * @return the manager, or null if the phone book could not be written or read
     */
    protected FaxPhoneBookManager writePhoneBook(HttpServletRequest request, FaxPhoneBookManager manager)
            throws IOException
    {
        StringBuffer body = new StringBuffer();
        Iterator i = manager.getPhoneBookTreeSet().iterator();
        while (i.hasNext())
        {
            body.append(i.next().toString());
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpRequest httpRequest = new HttpRequest(m_device);
        String get = httpRequest.createRequest((String)m_device.getElement("faxPhoneBookRequest"));

        // the request goes out one char per byte
        String post = "POST" + get.substring(3, get.length() - 2) + "Content-Type: text/plain; charset=UTF-8\r\n"
            + "Content-Length: " + bytes.length + "\r\n\r\n" + new String(bytes, "ISO-8859-1");
        if (!httpRequest.SendRequest(post))
        {
            DebugOutput.println("ProcessFaxPhoneBook: write failed: " + httpRequest.getLastError(), 2);
            return null;
        }
        return loadPhoneBook(request);
    }

    /**
     * @return true if the request changed the phone book
     * @throws FaxPhoneBookException with the message key when the entry to save has no name or a
     *         slot that is not a number; the phone book is then left as it was
     */
    private boolean changePhoneBook(HttpServletRequest request, FaxPhoneBookManager manager)
            throws FaxPhoneBookException
    {
        String[] selected = request.getParameterValues("Select_Entry");
        String save = request.getParameter("save");
        String editEntry = request.getParameter("editEntry");

        if (null != selected)
        {
            for (int i = 0; i < selected.length; i++)
            {
                manager.deletePhoneBookEntry(new Integer(selected[i]));
            }
            return true;
        }
        if (null != save)
        {
            String name = request.getParameter("entryName");
            if (null == name || name.trim().length() == 0)
            {
                throw new FaxPhoneBookException("res_err_entry_name");
            }
            Integer entryID;
            try
            {
                entryID = new Integer(request.getParameter("entryID"));
            }
            catch (NumberFormatException e)
            {
                throw new FaxPhoneBookException("res_err_entry_id");
            }
            if (null != editEntry)
            {
                manager.deletePhoneBookEntry(new Integer(editEntry));
            }
            if (save.equals("group"))
            {
                String[] members = request.getParameterValues("groupMember");
                Integer[] memberIDs = new Integer[(null == members) ? 0 : members.length];
                for (int i = 0; i < memberIDs.length; i++)
                {
                    memberIDs[i] = new Integer(members[i]);
                }
                manager.addPhoneBookEntry(new FaxPhoneBookEntry(entryID, name, null, new Integer(1),
                        new FaxPhoneBookGroup(memberIDs).toString()));
            }
            else
            {
                manager.addPhoneBookEntry(new FaxPhoneBookEntry(entryID, name, request.getParameter("faxNumber"), null, null));
            }
            return true;
        }
        if ("editUI".equals(request.getParameter("individual")) && null != editEntry)
        {
            Iterator i = manager.getPhoneBookTreeSet().iterator();
            while (i.hasNext())
            {
                FaxPhoneBookEntry entry = (FaxPhoneBookEntry)i.next();
                if (entry.getEntryID().toString().equals(editEntry))
                {
                    request.setAttribute("faxPhoneBookEntryResponse", entry);
                }
            }
        }
        return false;
    }

    /**
     * Forwards to the requested page, or to the error page if the phone book failed or the page
     * does not exist.
     */
    protected void forward(FaxPhoneBookManager manager)
    {
        if (null == manager)
        {
            m_forwardPath.append("/ErrorPage.jsp?param=nouse&message=res_err_invalid_device_request");
        }
        else
        {
            handleResourceURI(true);
        }
    }
}
