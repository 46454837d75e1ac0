package CydeDor.fax.faxPhoneBook.supportedPhoneBooks;

import CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class OutlookExpressPhonebookParser extends PhonebookParser
{
	/**
	 * This is replaced with the header's column count minus one, for example 4 for a five-column
	 * header.
	 */
	protected int m_faxNumDelimitersPerLine = 91;
	
	protected boolean m_faxFieldIsPresent=false;					
	protected boolean m_homeFaxFieldIsPresent=false;
	protected boolean m_businessFaxFieldIsPresent=false;
	protected boolean m_otherFaxFieldIsPresent=false;
	
	protected boolean m_nameFieldIsPresent=false;
	protected boolean m_firstNameFieldIsPresent=false;
	protected boolean m_middleNameFieldIsPresent=false;
	protected boolean m_lastNameFieldIsPresent=false;
	
	protected boolean m_completeNameFieldIsPresent=false;
	
	public OutlookExpressPhonebookParser()
	{
		m_homeFaxFieldIsPresent=false;
		m_businessFaxFieldIsPresent=false;
		m_otherFaxFieldIsPresent=false;
	}
	
	public void ParsePhonebookFile(byte[]importFile) throws PhonebookFormatException
	{		
		    //Initialization
		    String importRecord= null;
			BufferedReader reader=null; //Reader used to read import file
			
			try
			{
			   //Read import from data file
			   ByteArrayInputStream is = new ByteArrayInputStream(importFile);
	           reader = new BufferedReader(new InputStreamReader(is));
			   
			   //Determine if the file contains required fax information	
			   //Check the first line of the file to make sure that it contains the contact information required
			   boolean containsRequiredFaxInfo= doesImportFileContainRequiredData(reader.readLine());
	   		  
			   // If the header has no name column or no fax column, no entries are produced and no
			   // exception is thrown.
			   if (containsRequiredFaxInfo)
			   {
			     // The loop ends only when readNextRecord returns an empty string.
			     importRecord= readNextRecord(reader);
			   		  
		   		 //Header had a fax number and a name, parse the records
		   		 while (!importRecord.equals(""))
		   		 {
					  setPhoneBookEntries(importRecord);
					  importRecord= readNextRecord(reader);
		           }
			   }
			}
			catch(PhonebookFormatException e)
			{
			  DebugOutput.println("Someone screwed the pooch - Exception occurred while attampting to parse the import file" + e, 3);
			  throw e;			  
			}
			catch(IOException e)
			{
			 throw new PhonebookFormatException("res_err_read_import_file");			
			}		
	}

	/**
	*   This function determines if the first line of the text file contains the
	 * essential information required to import contact name(s) or fax number(s)
	 */
	protected boolean doesImportFileContainRequiredData(String firstLine)
	{
		boolean requiredDataIsContained= false;		
		
			//Without a header line nothing is contained
			if(firstLine!=null)
			{
				 StringTokenizer st = new StringTokenizer(firstLine, ",");
				 int numFields= st.countTokens();
				 String headerField=null;
				 
				 m_faxNumDelimitersPerLine=numFields-1;
				 
					for(int counter = 0; counter < numFields; counter++)
					{
					  headerField = st.nextToken();
					  // isHeaderFieldMandatory is evaluated first so that it runs for every
					  // column. Column indexes are recorded even after the requirement is met, and
					  // a column that completes the name and fax pair counts at once.
					  if (isHeaderFieldMandatory(headerField, counter) && !requiredDataIsContained
							  && m_nameFieldIsPresent && m_faxFieldIsPresent)
						requiredDataIsContained= true;
					}
			}
			
			return requiredDataIsContained;
	}
	
	/**
	 *  *** this function determines if the header field is mandatory.
	*/
	protected boolean isHeaderFieldMandatory(String headerField, int counter)
	{
	  //See if this part of the header is a name field or an
	  //a fax number field
	  if (headerField.startsWith("Name") || headerField.endsWith("Name"))
	  {
	    // Only First Name, or a column named exactly Name, satisfies the name requirement. Middle
	    // or Last alone records an index but does not.
	    if (headerField.startsWith("First"))
		{
		  m_faxFirstNameIndex=counter;
	      m_firstNameFieldIsPresent=true;
		  m_nameFieldIsPresent=true;
		}
	    else if (headerField.startsWith("Middle"))
		{
		  m_faxMiddleNameIndex=counter;
	      m_middleNameFieldIsPresent= true;
		}
	    else if (headerField.startsWith("Last"))
		{
	      m_faxLastNameIndex=counter;
	      m_lastNameFieldIsPresent=true;
		}
	    
	    if(headerField.equalsIgnoreCase("Name"))
		{
		  m_faxNameIndex=counter;
		  m_completeNameFieldIsPresent=true;
	      m_nameFieldIsPresent=true;
		}
		  
		return m_nameFieldIsPresent;
	  }
	  else if (headerField.endsWith("Fax"))
	  {
	    // Any column ending in Fax satisfies the fax requirement, but only the Home, Business and
	    // Other columns are read from records.
	    m_faxFieldIsPresent=true;
		if (headerField.startsWith("Home"))
		{
		  m_faxHomeFaxIndex=counter;
		  m_homeFaxFieldIsPresent=true;
		}
		else if( headerField.startsWith("Business"))
		{
		  m_faxBusinessFaxIndex=counter;
		  m_businessFaxFieldIsPresent= true;
		}
		else if( headerField.startsWith("Other"))
		{
		  m_faxOtherFaxIndex=counter;
		  m_otherFaxFieldIsPresent= true;
		}
		
	    return m_faxFieldIsPresent;
	  }
	  
	  return false;
	}
		   
	  /**
	  *** Set Phone book entries from the text file	    	  
	  * @param importRecord
	  * @throws PhonebookFormatException
	  */   
	protected void setPhoneBookEntries(String importRecord) throws PhonebookFormatException
	{		
		String completeName=null;
		String homeFax=null;
		String businessFax=null;
		String otherFax=null;
				
		StringBuffer name = new StringBuffer();									
		
		// A complete Name column takes precedence. The First, Middle and Last columns are then
		// ignored.
		if (m_completeNameFieldIsPresent)
		{
			name.append(getToken(m_faxNameIndex, importRecord));
		}
		else
		{
			if (m_firstNameFieldIsPresent)
			{
				// A trailing space remains when the later parts are absent, for example "Ann "
				// when only First Name exists.
				name.append(getToken(m_faxFirstNameIndex, importRecord)).append(" ");
			}
			if (m_middleNameFieldIsPresent)
			{
				name.append(getToken(m_faxMiddleNameIndex, importRecord)).append(" ");
			}
			if (m_lastNameFieldIsPresent)
			{
				name.append(getToken(m_faxLastNameIndex, importRecord));
			}
		}
		
		
		// Retrieve the fax numbers.
		if (m_homeFaxFieldIsPresent)
		{
			// Fax columns missing from the header stay null and are skipped below.
			homeFax = getToken(m_faxHomeFaxIndex, importRecord);
		}
		if (m_businessFaxFieldIsPresent)
		{
			businessFax = getToken(m_faxBusinessFaxIndex, importRecord);
		}
		if (m_otherFaxFieldIsPresent)
		{
			otherFax = getToken(m_faxOtherFaxIndex, importRecord);
		}		
		
		DebugOutput.println("-> OutlookExpressPhonebookParser: GetPhoneBookEntry, "+
				"complete name: "+name.toString()+", home fax = "+ homeFax +
				", business fax = "+businessFax+", other fax = "+otherFax, 5);
		
		// Create the FaxPhoneBookEntry objects.
		if (homeFax != null && !homeFax.equals(""))
		{
			// Each non-blank fax gives its own entry under the same name. A null entry is not
			// added.
			FaxPhoneBookEntry entry = createPhoneBookEntry(name.toString(), homeFax);
			if(entry != null)
			{
				// Add it to the entries.
				m_faxPhoneBookEntries.add(entry);
			}		
		}
		if (businessFax != null && !businessFax.equals(""))
		{
			FaxPhoneBookEntry entry = createPhoneBookEntry(name.toString(), businessFax);
			if(entry != null)
			{
				// Add it to the entries.
				m_faxPhoneBookEntries.add(entry);
			}		
		}			
		if (otherFax != null && !otherFax.equals(""))
		{
			FaxPhoneBookEntry entry = createPhoneBookEntry(name.toString(), otherFax);			
			if(entry != null)
			{
				// Add it to the entries.
				m_faxPhoneBookEntries.add(entry);
			}		
		}
	}
}
