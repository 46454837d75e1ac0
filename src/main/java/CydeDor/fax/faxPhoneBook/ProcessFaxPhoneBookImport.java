package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.faxPhoneBook.phoneBookDefinitionParser.PhoneBookDefinitionHandler;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookFormatException;
import CydeDor.fax.faxPhoneBook.supportedPhoneBooks.PhonebookParser;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.proxy.HTTPFileHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Imports entries from an exported address book into the device's fax phone book. An upload
 * (multipart/form-data with phoneBookType, the name of a parser in WEB-INF/PhoneBookDefinition.xml,
 * and importFile) is parsed into request attribute faxPhoneBookImports; a file that cannot be read
 * gives FaxPhoneBookImportError.jsp, next to the requested page, with the error key as message.
 * A form with the parallel fields importEntryName, importEntryID and importEntryNumber adds each
 * row with a name and a number to the phone book. Request attribute faxPhoneBookResponse holds the
 * phone book, as in ProcessFaxPhoneBook.
 */
public class ProcessFaxPhoneBookImport extends ProcessFaxPhoneBook
{
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, EnumerationException
    {
        if (!findDevice(request))
        {
            return;
        }
        FaxPhoneBookManager manager = loadPhoneBook(request);
        String contentType = request.getContentType();
        String[] names = request.getParameterValues("importEntryName");

        if (null != manager && null != contentType && contentType.startsWith("multipart/form-data"))
        {
            String error = importFile(request);
            if (null != error)
            {
                String resource = getResourceURI(true, true, true, false);
                m_forwardPath.append(resource.substring(0, resource.lastIndexOf('/') + 1))
                    .append("FaxPhoneBookImportError.jsp?").append(request.getQueryString())
                    .append("&message=").append(error);
                return;
            }
        }
        else if (null != manager && null != names)
        {
            String[] ids = request.getParameterValues("importEntryID");
            String[] numbers = request.getParameterValues("importEntryNumber");
            for (int i = 0; i < names.length; i++)
            {
                if (names[i].length() > 0 && numbers[i].length() > 0)
                {
                    manager.addPhoneBookEntry(new FaxPhoneBookEntry(new Integer(ids[i]), names[i], numbers[i], null, null));
                }
            }
            manager = writePhoneBook(request, manager);
        }
        forward(manager);
    }

    /**
     * Parses the uploaded file with the parser it names.
     * @return null, or the key of the error
     */
    private String importFile(HttpServletRequest request)
    {
        ServletContext context = request.getSession().getServletContext();
        try
        {
            HTTPFileHandler upload = new HTTPFileHandler(new BufferedInputStream(request.getInputStream()))
            {
                // each value as it was sent: the handler's own trim would take the line end that
                // a Lotus Notes export's last field ends with; only the CR LF before the next
                // separator, which belongs to the separator, is dropped
                public String getParameter(String name)
                {
                    String value = (String)m_parameterMap.get(name);
                    return value.substring(0, value.length() - 2);
                }
            };
            upload.readStream();

            Map parsers = new HashMap();
            new XMLParser().parseDocument(new PhoneBookDefinitionHandler(parsers, new HashMap(), new HashMap(), context),
                    context.getRealPath("/WEB-INF/PhoneBookDefinition.xml"));
            PhonebookParser parser = (PhonebookParser)parsers.get(upload.getParameter("phoneBookType"));

            // the handler keeps each byte of the upload as one char
            parser.ParsePhonebookFile(upload.getParameter("importFile").getBytes("ISO-8859-1"));
            request.setAttribute("faxPhoneBookImports", parser.getPhoneBookEntries());
            return null;
        }
        catch (PhonebookFormatException e)
        {
            return e.getMessage();
        }
        catch (Exception e)
        {
            DebugOutput.println("ProcessFaxPhoneBookImport: " + e, 2);
            return "res_err_read_import_file";
        }
    }
}
