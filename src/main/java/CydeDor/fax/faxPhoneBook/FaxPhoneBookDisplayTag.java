/*
 * Writes a JSP tag's output as HTML table rows, one for each phone book index from rangeMin to
 * rangeMax, filled from the request's "faxPhoneBookResponse" TreeSet when an entry with that index
 * exists. doStartTag looks up the device, initializeVariables parses the tag attributes and builds
 * the two edit-link bases, and processFaxPhoneBook then walks the index range.
 * getPhoneBookEntryInfo keeps a cursor over the set in three fields between calls, so indexes must
 * be asked for in rising order and entries are found only when the set iterates in ascending entry
 * ID order. Failures are logged rather than thrown, and the page carries on.
 */
package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag writes the fax phone book entries of the current device
 * as HTML table rows.
 */
public class FaxPhoneBookDisplayTag extends TagSupport 
								implements 
									IHWEPConstants, 
									IDevKitConstants,
									IFaxConstants
{
	/**
	 * Tag attributes set through the setters below; rangeMin, rangeMax and maxSpeedDialButtons
	 * must parse as integers in initializeVariables or no rows are written.
	 */
	String rangeMin = null;
	String rangeMax = null;
	String maxSpeedDialButtons = null;
	String editEntryBaseLink = null;
	String editGroupBaseLink = null;

	private JspWriter m_writer = null;
	private String m_address = null;
	private Device m_currentDevice = null;
	private TreeSet m_fpbSet = null;
	/**
	 * Cursor over m_fpbSet shared by successive getPhoneBookEntryInfo calls: m_currentEntry is the
	 * next entry not yet handed out, or null once the set is used up.
	 */
	private Iterator m_fpbIterator;
	private FaxPhoneBookEntry m_currentEntry;
	/**
	 * True once the cursor has reached an entry whose ID is at or above a requested index; only
	 * initializeVariables sets it back to false.
	 */
	private boolean m_currentEntryAdvanced;
	private int m_rangeMinInt;
	private int m_rangeMaxInt;
	private int m_maxSpeedDialButtons;
	private StringBuffer m_editEntryLink;
	private StringBuffer m_editGroupLink;
	private StringFactory m_sf;
	private DeviceStringMap m_dsm;

	public void setRangeMin(String rangeMin)
	{
		this.rangeMin = rangeMin;
	}

	public void setRangeMax(String rangeMax)
	{
		this.rangeMax = rangeMax;
	}

	public void setMaxSpeedDialButtons(String maxSpeedDialButtons)
	{
		this.maxSpeedDialButtons = maxSpeedDialButtons;
	}

	public void setEditEntryBaseLink(String editEntryBaseLink)
	{
		this.editEntryBaseLink = editEntryBaseLink;
	}

	public void setEditGroupBaseLink(String editGroupBaseLink)
	{
		this.editGroupBaseLink = editGroupBaseLink;
	}

    /**
     *  Looks up the current device, reads the fax phone book from the
     *  request and writes a table row for each entry index in the range.
     *
     *  Access to the global string factory provides results containing data
     *  according to user's preference (localization/language).
     *
     * @return int (tag body evaluation indicator)
     */
    public int doStartTag()
    {
        // The device address comes from the "device" parameter, or from "advDevice" when that is
        // absent.
        m_address = super.pageContext.getRequest().getParameter("device");

        if (m_address == null)
        {
            m_address = super.pageContext.getRequest().getParameter("advDevice");
        }

		DeviceEnumerator devices;
		try
		{
			devices = (DeviceEnumerator)
					super.pageContext.getSession().getAttribute("DeviceManager");
			m_currentDevice = devices.getDevice (m_address);
		}
		catch (EnumerationException e)
		{
			// On failure an error page is included, m_currentDevice keeps whatever value it had,
			// and the method still goes on to initializeVariables.
			LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			try
			{
				String error_message = "nouse&message=res_err_v1";
				super.pageContext.include
				("/" + "/ErrorPageInclude.jsp?param=" + error_message);
			}
			catch (Exception t)
			{}
		}

        try
        {
			initializeVariables();

			// m_fpbSet stays null when initializeVariables failed before or while reading the
			// request attribute, and this skips writing any rows.
			if (m_fpbSet == null) throw new Exception ("Fax Phone Book " +
					"object is null.");

			processFaxPhoneBook();

        }
        catch (Exception e)
        {
            LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			DebugOutput.println ("FaxPhoneBookDisplayTag: " + e.toString(),
        		5);
        }

		// Returned on every path, so the tag body is evaluated even when no rows were written.
		return EVAL_BODY_INCLUDE;
    }

	private void initializeVariables()
	{
		// Cleared first, so a reused tag never writes an earlier request's phone book.
		m_fpbSet = null;
		try
		{
			m_writer = super.pageContext.getOut();

            m_sf = (StringFactory)super.pageContext.getSession().getAttribute
            ("GlobalStrings");
            m_dsm = (DeviceStringMap) m_currentDevice.getElement
            ("DeviceStringMap");

			// A null or non-numeric attribute throws NumberFormatException here; the catch below
			// then skips the rest, including the assignment of m_fpbSet.
			m_rangeMinInt = new Integer (rangeMin).intValue();
			m_rangeMaxInt = new Integer (rangeMax).intValue();
			m_maxSpeedDialButtons = new Integer (maxSpeedDialButtons).intValue();

			m_fpbSet = (TreeSet) super.pageContext.getRequest().getAttribute
			("faxPhoneBookResponse");
			m_fpbIterator = m_fpbSet.iterator();
			// An empty set leaves the cursor null and marked advanced, so every index in the range
			// gets an empty row.
			if (m_fpbIterator.hasNext())
			{
				m_currentEntry = (FaxPhoneBookEntry) m_fpbIterator.next();
				m_currentEntryAdvanced = false;
			}
			else
			{
				m_currentEntry = null;
				m_currentEntryAdvanced = true;
			}
			// Both bases get the same textMap suffix, so every edit and speed dial link carries
			// it.
			m_editEntryLink = new StringBuffer (editEntryBaseLink);
			m_editGroupLink = new StringBuffer (editGroupBaseLink);

			String textMapValue = super.pageContext.getRequest().getParameter
			("textMap");
			if (textMapValue != null)
			{
				// the request value ends up in link URLs, so it is encoded
				textMapValue = URLEncoder.encode (textMapValue, "UTF-8");
				m_editEntryLink.append ("&").append ("textMap").append ("=")
				.append (textMapValue);
				m_editGroupLink.append ("&").append ("textMap").append ("=")
				.append (textMapValue);
			}
		}
		catch (Exception e)
		{
            LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			DebugOutput.println ("FaxPhoneBookDisplayTag: " + e.toString(),
        		5);
        }
	}

	/**
	 * Writes one row per entry index, alternating the row colors.
	 */
	private void processFaxPhoneBook()
	{
		String evenColor = "#F0F0F0";
		String oddColor = "#C0C0C0";
		// isOdd starts true, so the first row is #C0C0C0 and the colors alternate from there; the
		// initial evenColor is always overwritten.
		boolean isOdd = true;
		StringBuffer rowColor = new StringBuffer (evenColor);
		// The bounds are inclusive, e.g. 1 and 5 give five rows; a minimum above the maximum gives
		// none.
		for (int entryIndex = m_rangeMinInt; entryIndex <= m_rangeMaxInt;
		entryIndex++)
		{
			if (isOdd)
			{
				// delete clamps its end to the buffer length, so passing capacity() empties the
				// buffer whatever it holds.
				rowColor.delete (0, rowColor.capacity()).append (oddColor);
				isOdd = false;
			}
			else
			{
				rowColor.delete (0, rowColor.capacity()).append (evenColor);
				isOdd = true;
			}

			FaxPhoneBookEntry fpbEntry = getPhoneBookEntryInfo (entryIndex);

			writeEntryRowHTML (rowColor.toString(), entryIndex, fpbEntry);
		}
	}

	/**
	 * Returns the phone book entry with the given index, or null if none.
	 *
	 * @param entryIndex
	 * @return FaxPhoneBookEntry
	 */
	private FaxPhoneBookEntry getPhoneBookEntryInfo (int entryIndex)
	{
		FaxPhoneBookEntry entryFound = null;
		if (m_currentEntry != null)
		{
			// The skip loop steps past entries with IDs below the index, then stops for good once
			// the flag is set; later calls only compare the held entry. Example: IDs 3 and 5 over
			// indexes 1 to 5 give null, null, entry 3, null, entry 5.
			while (!m_currentEntryAdvanced && m_fpbIterator.hasNext())
			{
				if (m_currentEntry.getEntryID().intValue() < entryIndex)
				{
					m_currentEntry = (FaxPhoneBookEntry) m_fpbIterator.next();
					m_currentEntryAdvanced = false;
				}
				else
				{
					m_currentEntryAdvanced = true;
				}
			}

			// A match hands out the entry and moves the cursor on, so each entry is returned at
			// most once.
			if (m_currentEntry.getEntryID().intValue() == entryIndex)
			{
				entryFound = m_currentEntry;
				if (m_fpbIterator.hasNext())
				{
					m_currentEntry = (FaxPhoneBookEntry) m_fpbIterator.next();
				}
				else
				{
					m_currentEntry = null;
				}
			}

		}

		return entryFound;
	}

	/**
	 * Writes the table row for one entry index.
	 */
	private void writeEntryRowHTML (String rowColor, int entryIndex,
	FaxPhoneBookEntry fpbEntry)
	{
		String entryName = "";
		boolean isGroupEntry = false;
		String entryName_faxNumber = "";
		String fontClass = null;
		String entryID = new Integer (entryIndex).toString();

		if (fpbEntry != null)
		{
			// Name and number are HTML-escaped; a group entry (flag 1) shows the localized
			// group-list label in braces instead of a fax number.
			entryName = escapeHtml (fpbEntry.getName());
			if (fpbEntry.getGroupFlag().intValue() == 1)
			{
				isGroupEntry = true;
				entryName_faxNumber = "{ " +
				m_sf.getString ("res_group_list")
				+ " }";
			}
			else
			{
				entryName_faxNumber = escapeHtml (fpbEntry.getFaxNumber());
			}
		}

		// Empty slots have no entry and so use the "if" class, like single entries.
		if (isGroupEntry)
		{
			fontClass = "clf";	// font-class for group entries
		}
		else
		{
			fontClass = "if";
		}
		try
		{
			m_writer.println ("  <tr>");
			writeSpeedDialCell (entryIndex, isGroupEntry, fpbEntry);
			m_writer.println ("    <td bgcolor=\"" + rowColor + "\">");
			m_writer.print ("      <div align=\"center\" bgcolor=\"" +
					rowColor + "\">");
			m_writer.print ("<font class=\"" + fontClass + "\">");
			// Only filled slots get a checkbox, and its value is the row's index.
			if (fpbEntry != null)
			{
				m_writer.print ("<input type=\"checkbox\" name="
						+ "\"Select_Entry\" value=\"" + entryID + "\" "
						+ "onClick=\"onClickSelect()\" >");
			}
			else
			{
				m_writer.print ("&nbsp;");
			}

			m_writer.println ("</font></div>");
			m_writer.println ("    </td>");
			m_writer.println
			("    <td bgcolor=\"" + rowColor + "\">");
			m_writer.print ("      <div align=\"center\" bgcolor=\"" +
					rowColor + "\">");
			m_writer.println ("<font class=\"" + fontClass + "\">"
					+ entryIndex + "</font></div>");
			m_writer.println ("    </td>");
			m_writer.println ("    <td bgcolor=\"" + rowColor + "\">");
			m_writer.print ("      <div align=\"center\" bgcolor=\"" +
					rowColor + "\">");
			m_writer.println ("<font class=\"" + fontClass + "\">"
					+ entryName + "</font></div>");
			m_writer.println ("    </td>");
			m_writer.println ("    <td bgcolor=\"" + rowColor + "\">");
			m_writer.print ("      <div align=\"center\" bgcolor=\"" +
					rowColor + "\">");
			m_writer.println ("<font class=\"" + fontClass + "\">"
					+ entryName_faxNumber + "</font></div>");
			m_writer.println ("    </td>");

			m_writer.println ("    <td nowrap bgcolor=\"" + rowColor + "\">");

			// Empty slots get no edit link; for them, only the speed dial cell links anywhere.
			if (fpbEntry != null)
			{
				writeEntryLinks (entryIndex, isGroupEntry);
			}

			m_writer.println ("    </td>");
			m_writer.println ("  </tr>");
		}
		catch (Exception e)
		{
            LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			DebugOutput.println ("FaxPhoneBookDisplayTag: " + e.toString(),
        		5);
        }
	}

	/**
	 * Encodes text for output as HTML content.
	 */
	private static String escapeHtml (String text)
	{
		// A null input is returned as null; otherwise each of the five special characters becomes
		// an entity, e.g. "A&B" gives "A&amp;B".
		if (text == null)
		{
			return text;
		}
		StringBuffer out = new StringBuffer (text.length());
		for (int ii = 0; ii < text.length(); ii++)
		{
			char c = text.charAt (ii);
			switch (c)
			{
				case '<': out.append ("&lt;"); break;
				case '>': out.append ("&gt;"); break;
				case '&': out.append ("&amp;"); break;
				case '"': out.append ("&quot;"); break;
				case '\'': out.append ("&#39;"); break;
				default: out.append (c);
			}
		}
		return out.toString();
	}

	/**
	 * Writes the edit link for an entry.
	 *
	 * @param entryIndex
	 * @param isGroupEntry
	 */
	private void writeEntryLinks (int entryIndex, boolean isGroupEntry)
	{
        StringFactory strFactory = (StringFactory)super.pageContext.
        getSession().getAttribute("GlobalStrings");
		String fontClass = "if";
		StringBuffer paramsString;
		String entryID = new Integer (entryIndex).toString();

		if (isGroupEntry)
		{
			paramsString = new StringBuffer (m_editGroupLink.toString());
		}
		else	// singular user fax phone book entry
		{
			paramsString = new StringBuffer (m_editEntryLink.toString());
		}

		// The link becomes the base plus "&individual=editUI&editEntry=" and the index, e.g.
		// "...&editEntry=7" for index 7.
		paramsString.append ("&").append ("individual").append ("=")
		.append ("editUI")
		.append ("&").append ("editEntry").append ("=").append
		(entryID).toString();

		try
		{
			// this is "EDIT" hyper link
			m_writer.print ("      <font class=\"" + fontClass + "\">");

			// The title and link text come from the string factory cached in initializeVariables.
			m_writer.print ("<a href=\"" + paramsString.toString()
					+ "\" title=\"" + m_sf.getString
					("res_Edit_this_entry") + "\">");

			// write 'Edit'
			m_writer.print (m_sf.getString
				 ("res_Edit"));
			m_writer.print ("</a>");
			m_writer.println ("</font>");
		}
		catch (Exception e)
		{
            LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			DebugOutput.println ("FaxPhoneBookDisplayTag: " + e.toString(),
        		5);
        }
	}

	/**
	 * Writes the speed dial cell of a row; indexes above the number of
	 * speed dial buttons get an empty cell.
	 *
	 * @param entryIndex
	 * @param isGroupEntry
	 * @param fpbEntry
	 */
	private void writeSpeedDialCell (int entryIndex, boolean isGroupEntry,
	FaxPhoneBookEntry fpbEntry)
	{
		String entryID = new Integer (entryIndex).toString();
		StringBuffer paramsString = null;
		if (isGroupEntry)
		{
			paramsString = new StringBuffer (m_editGroupLink.toString());
		}
		else	// singular user fax phone book entry
		{
			paramsString = new StringBuffer (m_editEntryLink.toString());
		}
		// A filled slot links with individual=editUI and an empty one with individual=newUI, both
		// carrying the index as editEntry.
		if (fpbEntry != null)
		{
			paramsString.append ("&").append ("individual").append
				("=").append ("editUI").append ("&")
				.append ("editEntry").append ("=").append
				(entryID).toString();
		}
		else
		{
			paramsString.append ("&").
				append ("individual").append ("=").
				append ("newUI").
				append ("&").append ("editEntry").append("=").
				append (entryID).toString();
		}

		try
		{
			// Indexes up to the button count get an image named after the index, e.g. index 4 uses
			// images/speeddial4.gif; higher indexes get a plain white cell.
			if (entryIndex <= m_maxSpeedDialButtons)
			{
				String extension = new Integer (entryIndex).toString();

				String speedDialImage = new StringBuffer
				("images/speeddial").append
				(extension).append (".gif").toString();

				m_writer.println ("    <td bgcolor=\"#3B4249\">");
				m_writer.print ("      <div align=\"center\">");
				m_writer.print ("<a href=\"" +
				paramsString + "\">");
				m_writer.print ("<img src=\"" + speedDialImage +
				"\" width=\"37\" height=\"24\" border=\"0\">");
				m_writer.println ("</a>");
				m_writer.print ("</div>");
				m_writer.println ("    </td>");
			}
			else
			{
				m_writer.println ("    <td bgcolor=\"#FFFFFF\">");
				m_writer.println ("      <div align=\"center\" " +
						"bgcolor=\"#FFFFFF\"> </div>");
				m_writer.println ("    </td>");
			}
		}
		catch (Exception e)
		{
            LogFile.msg ("FaxPhoneBookDisplayTag: " + e.toString());
			DebugOutput.println ("FaxPhoneBookDisplayTag: " + e.toString(),
        		5);
        }
	}
}
