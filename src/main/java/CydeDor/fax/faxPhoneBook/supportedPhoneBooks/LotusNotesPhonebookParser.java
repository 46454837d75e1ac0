package CydeDor.fax.faxPhoneBook.supportedPhoneBooks;

import CydeDor.fax.faxPhoneBook.FaxPhoneBookEntry;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class LotusNotesPhonebookParser extends PhonebookParser
{
	  /*********************** Field Tags from Text file **********************/
	
	  private final String fullName = "FullName";
	  private final String firstName = "FirstName";
	  private final String middleInitial = "MiddleInitial";
	  private final String lastName = "LastName";
	  private final String homeFaxNumber = "HomeFAXPhoneNumber";
	  private final String officeFaxNumber = "OfficeFAXPhoneNumber";
	  
	  /*************************************************************************/
	  
	  public void ParsePhonebookFile(byte []importFile) throws PhonebookFormatException
	  {		
		    String importRecord= null;
			BufferedReader reader=null; //Reader used to read import file
			
			try
			{
			   ByteArrayInputStream is = new ByteArrayInputStream(importFile);
	           reader = new BufferedReader(new InputStreamReader(is));
			   importRecord= readLotusNotesRecord(reader);	    
	   		   // readLotusNotesRecord returns "" only when nothing is left to read. A final record
	   		   // without a terminator is still parsed.
	   		   while (!importRecord.equals(""))
			   {
				  setPhoneBookEntries(importRecord);
				  importRecord = readLotusNotesRecord(reader);
	           }
			}
			catch(PhonebookFormatException e)
			{
			  // Entries added before the failing record stay in m_faxPhoneBookEntries.
			  DebugOutput.println("Someone screwed the pooch - Exception occurred while attampting to parse the import file" + e, 3);
			  throw e;			  
			}
			catch(IOException e)
			{
			  // Read failures are reported with the same exception type as format errors.
			  throw new PhonebookFormatException("res_err_read_import_file");			
			}		
	  }
	  
	  /**
	  ** Read a record from the LotusNotes import file.	    	  
	  **/  
	  public String readLotusNotesRecord(Reader reader) throws IOException
	  {
	    int ch = 0;
	    StringBuffer temp = new StringBuffer();
		final int CR = 13;
		final int LF = 10;
		final int COMMA = (int)',';
		final int FF = 12;		
		
	    //Read until the record ends with FF CR LF or the input ends
		try
     	{
		   // A record ends at the three characters FF CR LF, for example "FullName: Ann
		   // Lee\r\n\f\r\n". The terminator is kept in the returned string.
		   do
		   {
		     ch= reader.read();

		     // The -1 check comes before the cast to char, so end of input is never appended.
		     if(ch == -1) //We have reach the EOF
			   break;

			 temp.append((char)ch);
			 
			}while ((temp.length() < 3) || ((temp.charAt(temp.length()-1) != LF) || (temp.charAt(temp.length()-2) != CR) || (temp.charAt(temp.length()-3) != FF)));
	     }
		 catch(IOException e)
		 {
		   DebugOutput.println("readRecordFromReader - Exception occurred while attempting to read from import text file" + e, 3);
		   throw e;
		 }
		 return temp.toString();
      }
	  
	  
	  /**
	  ** Set Phone book entries from LotuesNotes import file.	    	  
	  **/  	  
	  protected void setPhoneBookEntries(String record) throws PhonebookFormatException
	  {
	    String completeName=null;
        String homeFax=null;  
		String businessFax=null;
		String firstName=null;	   
        String middleName=null;  
		String lastName=null;
		String tempName=null;
		StringBuffer name = new StringBuffer();
		
		// Build the complete name
		tempName = getFieldValue(fullName, record);
		
		// The name parts are read only when FullName is blank. Each part field must still be
		// present in the record, or getFieldValue throws.
		if (tempName.equals(""))
		{
		  firstName = getFieldValue(this.firstName, record);
		  middleName = getFieldValue(this.middleInitial, record);
		  lastName = getFieldValue(this.lastName, record);
		  
		  if(!(firstName.equals( "") ))
		    name.append(firstName).append(" ");
		      
		  if(!(middleName.equals( "") ))
		    name.append(middleName).append(" ");
			
		   name.append(lastName);
		}
		
		// When FullName is present, name is still empty here, so the result is FullName alone.
		name.append(tempName);
		  
		//Get Fax numbers
		homeFax = getFieldValue(homeFaxNumber,record);
		// Both fax fields must be present in every record, even when blank. A missing field aborts
		// the whole import.
		businessFax = getFieldValue(officeFaxNumber, record);

		DebugOutput.println("-> LotusNotesPhonebookParser: GetPhoneBookEntry, "+
				"complete name: "+name.toString()+", home fax = "+ homeFax +
				", business fax = "+businessFax, 5);
		
		//If the fax number is not blank
		if (homeFax != null && !homeFax.equals(""))
		{
		  // A contact with both a home fax and an office fax produces two entries with the same
		  // name. A null from createPhoneBookEntry is skipped.
		  FaxPhoneBookEntry entry = createPhoneBookEntry(name.toString(), homeFax);			
		  if(entry != null)
		    m_faxPhoneBookEntries.add(entry);
		}
					
		if (businessFax != null && !businessFax.equals(""))
		{
		  FaxPhoneBookEntry entry = createPhoneBookEntry(name.toString(), businessFax);			
		  if(entry != null)
		    m_faxPhoneBookEntries.add(entry);
		}		
	}
	      
      /**
	  *** Retrieves the data associated with the given field name
	  *** @param fieldName the name of the data to be retrieved ex: WorkPhoneNumber
	  *** @param record the LotuesNotes record to parse wheer all of the data is stored.
	  **/
	  protected String getFieldValue(String fieldName, String record) throws PhonebookFormatException
	  {
	    StringBuffer data = new StringBuffer();
		final String delimiter = "\r\n";
		final String colon = ":";
		
		try{
			// If the field name is absent, indexOf returns -1 and substring throws. That is turned
			// into res_err_token_not_found.
			data.append(record.substring(record.indexOf(fieldName)));
			// The value is taken between the first colon and the first CRLF after the field name.
			// For example, "OfficeFAXPhoneNumber:  555 1234 \r\n" gives "555 1234".
			return (data.substring(data.indexOf(colon) + 1, data.indexOf(delimiter))).trim();
		}
		catch(StringIndexOutOfBoundsException e)
		{
			throw new PhonebookFormatException("res_err_token_not_found");
		}
	  }
}
