package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.parser.UnexpectedXMLValueException;
import com.hp.webapp.tablerock.devkit.parser.XMLHandler;

import java.util.EmptyStackException;
import java.util.Set;
import java.util.Stack;

/**
 * The <code> FaxPhoneBookUploadXMLHandler </code> class handles XML data
 * by creating FaxPhoneBookEntry's which are stored in a Set.
 *
 */

public class FaxPhoneBookUploadXMLHandler extends XMLHandler
    implements IFaxConstants
{
  /**
   * Attributes.
   */
  protected Set m_phoneBookContainer;
  /**
   * Holds the currently open element names; onAttribute and onValue act only on the innermost one.
   */
  protected Stack m_tagStack;
  protected Integer m_entryIDField;
  protected String m_nameField;
  protected String m_faxNumberField;
  protected Integer m_groupFlagField;
  protected String m_groupEntriesField;

  /**
   * The <code> FaxPhoneBookUploadXMLHandler </code> class constructor.
   * @param phoneBookContainer  the Set which receives the parsed
   *                            FaxPhoneBookEntry objects.
   */
  public FaxPhoneBookUploadXMLHandler(Set phoneBookContainer)
  {
    m_phoneBookContainer = phoneBookContainer;
    m_tagStack = new Stack();
  } // fin FaxPhoneBookUploadXMLHandler( )

  /**
   * onBeginTag() pushes each begin xml tag onto the m_tagStack;
   *
   * @param tag xml tag name.
   * @return true.
   */
  public boolean onBeginTag(String tag)
  {
    // push all TAGS onto stack
    m_tagStack.push(tag);

    // successful completion of control
    return true;
  }

  public boolean onAttribute(String name, String value)
  {
    // Only the EntryID attribute of SpeedDialEntry is read. A non-numeric value makes new Integer
    // throw NumberFormatException.
    if( ((String)m_tagStack.peek()).equals("SpeedDialEntry")
          && name.equals("EntryID") ){
      m_entryIDField = new Integer(value);
    }

    // successful completion of control
    return true;
  } // fin onAttribute()

  /**
   * onValue() is called whenever the parser encounters a value. It takes
   * the tag at the top of the stack and uses the current string to fill
   * in the matching field of the current phone book entry.
   *
   *
   * @param text value of the xml tag at top of stack.
   * @throws UnexpectedXMLValueException exception thrown
   */
  public void onValue(String text) throws UnexpectedXMLValueException
  {
    // Text is matched against the innermost open tag only; text under any other tag is ignored. A
    // tag that receives text twice keeps the last value. Non-numeric Group text throws
    // NumberFormatException.
    String tagName = (String) m_tagStack.peek();

    if (tagName.equals("Name"))
        m_nameField = text;
    else if (tagName.equals("FaxNumber"))
      m_faxNumberField = text;
   else if (tagName.equals("Group"))
      m_groupFlagField = new Integer(text);
    else if (tagName.equals("GroupEntries"))
      m_groupEntriesField = text;
  }

  /**
   * onEndTag() is called whenever the parser encounters an end tag.
   * If the end tag matches the top of the stack, then pop the tag off
   * the top of the stack and place FaxPhoneBookEntry in Set.
   *
   * @param text TAG
   * @return boolean true iff the end tag matched the top of the stack
   */
  public boolean onEndTag(String text)
  {
    boolean b = false;

    // A mismatched end tag returns false and leaves the stack unchanged. peek() on an empty stack
    // throws before the try, so the catch guards only pop().
    if (text.equals((String)m_tagStack.peek())){
      try {
        m_tagStack.pop();
      } catch (EmptyStackException ex){
        //should never get here
      }
      // On a closing SpeedDialEntry, an entry is kept only with an ID, a name, and a fax number or
      // group entries. The group flag may be null. Incomplete entries are dropped silently.
      b = true;

      // Note: EXPLANATION:
      //   When you see this  </SpeedDialEntry>
      //   the Set and FaxPhoneBookEntry takes over information
      if(text.equals("SpeedDialEntry"))
      {
          // as long as all fields are there
          if( m_entryIDField != null
              && m_nameField != null
              && ( m_faxNumberField != null || m_groupEntriesField != null ) )
          {
            // create a phone book entry and add it to master container
            m_phoneBookContainer.add(new FaxPhoneBookEntry(
                                                      m_entryIDField,
                                                      m_nameField,
                                                      m_faxNumberField,
                                                      m_groupFlagField,
                                                      m_groupEntriesField));
          }
          // else - purposely not adding it...

          // re-initializing all SPEED DIAL entries!!!!!!!!!!!
          m_entryIDField = null;
          // Clearing every field after each SpeedDialEntry, kept or dropped, stops values leaking
          // into the next entry.
          m_nameField = null;
          m_faxNumberField = null;
          m_groupFlagField = null;
          m_groupEntriesField = null;
      }
    }
    // successful completion of control
    return b;
  }

}// fin class FaxPhoneBookUploadXMLHandler
