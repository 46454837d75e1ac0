/*
 * Checked exception that only passes its message to Exception.
 */
package CydeDor.fax.faxPhoneBook;

public class FaxPhoneBookException extends Exception
{
    public FaxPhoneBookException( String message )
    {
        super( message );
    }
}
