package CydeDor.fax.faxPhoneBook.supportedPhoneBooks;

import CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry;
import CydeDor.fax.faxPhoneBook.FaxPhoneBookSorter;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.TreeSet;

/**
 * Base of the address book import parsers: reads comma separated records, whose fields may be
 * quoted ("a, b" or "say ""hi""") and may hold line breaks, and collects the fax entries found,
 * numbered from 1 in the order found.
 */
public abstract class PhonebookParser
{
	// Column of each field in a record, counting from 0
	protected int m_faxFirstNameIndex;
	protected int m_faxMiddleNameIndex;
	protected int m_faxLastNameIndex;
	protected int m_faxNameIndex;
	protected int m_faxHomeFaxIndex;
	protected int m_faxBusinessFaxIndex;
	protected int m_faxOtherFaxIndex;

	protected TreeSet m_faxPhoneBookEntries = new TreeSet(new FaxPhoneBookSorter("entryID", "asc"));

	public abstract void ParsePhonebookFile(byte[] importFile) throws PhonebookFormatException;

	protected abstract void setPhoneBookEntries(String record) throws PhonebookFormatException;

	/**
	 * @return the entries found, sorted by entry ID
	 */
	public TreeSet getPhoneBookEntries()
	{
		return m_faxPhoneBookEntries;
	}

	/**
	 * Reads one record: a line, joined with the next ones while a quoted field is still open.
	 * @return the record, or "" at the end of the file (or at a blank line)
	 */
	protected String readNextRecord(BufferedReader reader) throws IOException
	{
		StringBuffer record = new StringBuffer();
		String line = reader.readLine();

		while (line != null)
		{
			record.append(line);
			if (countQuotes(record) % 2 == 0)
				break;
			record.append("\r\n");
			line = reader.readLine();
		}
		return record.toString();
	}

	private int countQuotes(StringBuffer s)
	{
		int count = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == '"')
				count++;
		}
		return count;
	}

	/**
	 * @return field number index (from 0) of the record, unquoted; "" if the record is shorter
	 */
	protected String getToken(int index, String record)
	{
		StringBuffer token = new StringBuffer();
		boolean quoted = false;
		int field = 0;

		for (int i = 0; i < record.length() && field <= index; i++)
		{
			char c = record.charAt(i);
			if (c == '"')
			{
				// a doubled quote inside a quoted field stands for one quote
				if (quoted && i + 1 < record.length() && record.charAt(i + 1) == '"')
				{
					if (field == index)
						token.append(c);
					i++;
				}
				else
					quoted = !quoted;
			}
			else if (c == ',' && !quoted)
				field++;
			else if (field == index)
				token.append(c);
		}
		return token.toString();
	}

	/**
	 * @return a new entry holding the name and fax number, with the next free entry ID
	 */
	protected FaxPhoneBookEntry createPhoneBookEntry(String name, String faxNumber)
	{
		return new FaxPhoneBookEntry(new Integer(m_faxPhoneBookEntries.size() + 1), name, faxNumber, null, null);
	}
}
