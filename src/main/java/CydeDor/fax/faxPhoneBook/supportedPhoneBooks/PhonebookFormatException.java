package CydeDor.fax.faxPhoneBook.supportedPhoneBooks;

/*************************************************************************
** This Exception is thrown if there is a problem parsing the input file
*************************************************************************/
public class PhonebookFormatException extends Exception
{
	/**
	* PhonebookFormatException constructor
	*/
	public PhonebookFormatException(String s)
	{
		// In this code the message is always a resource key such as res_err_read_import_file.
		super(s);
	}
}
