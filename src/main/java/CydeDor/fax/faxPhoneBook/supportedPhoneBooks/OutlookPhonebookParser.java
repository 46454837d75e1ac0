package CydeDor.fax.faxPhoneBook.supportedPhoneBooks;

import CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class OutlookPhonebookParser extends PhonebookParser
{
	/**
	* Constructor
	*/
	public OutlookPhonebookParser()
	{
		// These are fixed column positions passed to getToken. The header row is not consulted, so
		// the file must use exactly this layout.
		m_faxFirstNameIndex=1;
		m_faxMiddleNameIndex=2;
		m_faxLastNameIndex=3;
	
		m_faxBusinessFaxIndex=30;
		m_faxHomeFaxIndex=36;
		m_faxOtherFaxIndex=41;
	}
	
	/**
	 *  this function parses the import file from Outlook and extracts fax 
	 * number information and person's name.
	 * @param importFile
	 * @throws PhonebookFormatException
	 */
	public void ParsePhonebookFile(byte[] importFile) throws PhonebookFormatException
	{		
		    //Initialization
		    String importRecord= null;
			BufferedReader reader=null; //Reader used to read import file
			
			try
			{
			   //Read import from data file
			   ByteArrayInputStream is = new ByteArrayInputStream(importFile);
			   reader = new BufferedReader(new InputStreamReader(is));		       
			   
			   //Need to do a readLine here to discard the first row of the file. The first
			   //row contains the names of each col in the file.			   
			   reader.readLine();
			   importRecord= readNextRecord(reader);
			   		  
		   	   // The parse ends when readNextRecord returns an empty string.
		   	   while (!importRecord.equals(""))
		   	   {
				setPhoneBookEntries(importRecord);
				importRecord= readNextRecord(reader);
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
	  *** Set Phone book entries from the text file	    	  
	  **/   
	  protected void setPhoneBookEntries(String record) throws PhonebookFormatException
	  {		
		String completeName=null;
		String firstName=null;
		String middleName=null;
		String lastName=null;
		String businessFax=null; 
		String homeFax=null;
		String otherFax=null;
				
		StringBuffer name = new StringBuffer();
									
		// Retrieve the names.
		firstName= getToken(m_faxFirstNameIndex, record);
		middleName = getToken(m_faxMiddleNameIndex, record);
		lastName = getToken(m_faxLastNameIndex, record);
		
		// Blank first or middle names add no extra space. For example, "Ann", "" and "Lee" give
		// "Ann Lee".
		if(!firstName.equals(""))
		  name.append(firstName).append(" ");
              
		if(!middleName.equals(""))
		  name.append(middleName).append(" ");      
 
		name.append(lastName);      
		
		// Retrieve the fax numbers.
		homeFax = getToken(m_faxHomeFaxIndex, record);
		businessFax = getToken(m_faxBusinessFaxIndex, record);
		otherFax = getToken(m_faxOtherFaxIndex, record);
		
		DebugOutput.println("-> OutlookPhonebookParser: GetPhoneBookEntry, "+
				"complete name: "+name.toString()+", home fax = "+ homeFax +
				", business fax = "+businessFax+", other fax = "+otherFax, 5);
		
		// Create the FaxPhoneBookEntry objects.
		if (homeFax != null && !homeFax.equals(""))
		{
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
