package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * The <code> FaxPhoneBookManager </code> class serves as the
 * utility class for managing FaxPhoneBookEntries.
 */
public class FaxPhoneBookManager implements IFaxConstants {

  /**
   * Null until setPhoneBookTreeSet is called; the delete, add and debug methods all dereference
   * it, so a set must be supplied first.
   */
  private TreeSet m_phoneBookTreeSet;

  private String m_phoneBookList;

  /**
   * Default constructor.
   *
   * @param device device
   */
  public FaxPhoneBookManager(Device device) {
    DebugOutput.println("FaxPhoneBookManager Constructor.", 5);
    m_phoneBookTreeSet = null;
    m_phoneBookList = null;
  }

  /**
   * getPhoneBookTreeSet() accessor.
   *
   * @return phoneBookTreeSet
   */
  public TreeSet getPhoneBookTreeSet() {
    return m_phoneBookTreeSet;
  }

  /**
   * setPhoneBookTreeSet() mutator.
   *
   * @param phoneBookTreeSet
   */
  public void setPhoneBookTreeSet(TreeSet phoneBookTreeSet) {
    m_phoneBookTreeSet = phoneBookTreeSet;
  }

  /**
   * deletePhoneBookEntry() deletes an entry from the phone book tree set.
   *
   * @param entryID integer which identifies the entry to delete.
   * @return boolean value indicates success of deletion.
   */
  public boolean deletePhoneBookEntry(Integer entryID) {
    boolean deleteFlag = false;
    Iterator iterator = null;
    FaxPhoneBookEntry existingEntry = null;
    boolean entryFoundFlag = false;

    if (!m_phoneBookTreeSet.isEmpty()) {

      iterator = m_phoneBookTreeSet.iterator();

      // Stops at the first entry whose ID matches. Returns false when the set is empty or no entry
      // has that ID.
      while (iterator.hasNext() && (entryFoundFlag == false)) {
        existingEntry = (FaxPhoneBookEntry) iterator.next();
        if ((existingEntry.getEntryID()).equals(entryID)) {
          entryFoundFlag = true;
          // The loop condition ends the scan before iterator.next() runs again on the modified
          // set, which a TreeSet iterator would reject.
          deleteFlag = m_phoneBookTreeSet.remove(existingEntry);

        } //endif
      } // end while

    } //endif

    return deleteFlag;
  }

  /**
   * deleteAllPhoneBookEntries() clears all the entries in the
   * m_phoneBookTreeSet.
   *
   * @return boolean value.
   */
  public boolean deleteAllPhoneBookEntries() {
    // Always returns true; clearing an already empty set still counts as success.
    boolean deleteFlag = true;

    if (!m_phoneBookTreeSet.isEmpty()) {

      m_phoneBookTreeSet.clear();

    } //endif

    return deleteFlag;
  }

  /**
   * addPhoneBookEntry() add a new FaxPhoneBookEntry to the m_phoneBookTreeSet
   *
   * @param newEntry a new FaxPhoneBookEntry to add.
   * @return boolean flag, indicating if the new entry had been added.
   */
  public boolean addPhoneBookEntry(FaxPhoneBookEntry newEntry) {
    boolean addFlag = false;
    boolean duplicateFlag = false;
    Iterator iterator = null;
    FaxPhoneBookEntry existingEntry = null;

    newEntry.getEntryID();

    if (!m_phoneBookTreeSet.isEmpty()) {

      iterator = m_phoneBookTreeSet.iterator();

      // Duplicates are judged by entry ID alone, not by the set's comparator. Adding ID 5 when 5
      // exists returns false and leaves the set unchanged, even if the name differs.
      while (iterator.hasNext() && (duplicateFlag == false)) {
        existingEntry = (FaxPhoneBookEntry) iterator.next();
        if ((newEntry.getEntryID()).equals(existingEntry.getEntryID())) {
          duplicateFlag = true;
        }
      }

    } //endif

    if (duplicateFlag == false) {
      m_phoneBookTreeSet.add(newEntry);
      addFlag = true;
    }

    return addFlag;
  }

  /**
   * getPhoneBookList() accessor.
   *
   * @return phoneBookList
   */
  public String getPhoneBookList() {
    return m_phoneBookList;
  }

  /**
   * setPhoneBookList() mutator.
   *
   * @param phoneBookList
   */
  public void setPhoneBookList(String phoneBookList) {
    m_phoneBookList = phoneBookList;
  }

  /**
   * Writes every entry of the phone book tree set and the entry count
   * to the debug output.
   */
  public void debugOutputPhoneBookTreeSet() {
    FaxPhoneBookEntry theEntry = null;
    int entryCount = 0;
    Iterator iterator = null;

    String entryID = null;
    String name = null;
    String faxNumber = null;
    String groupFlag = null;
    String groupEntries = null;

    if (!m_phoneBookTreeSet.isEmpty()) {
      iterator = m_phoneBookTreeSet.iterator();

      while (iterator.hasNext()) {

        theEntry = (FaxPhoneBookEntry) iterator.next();

        // toString() here requires each entry's ID and group flag to be non-null.
        entryID = theEntry.getEntryID().toString();
        name = theEntry.getName();
        faxNumber = theEntry.getFaxNumber();
        groupFlag = theEntry.getGroupFlag().toString();
        groupEntries = theEntry.getGroupEntries();

        DebugOutput.println("Local Fax Phone Book entry " + entryID + " "
            + name + " " + faxNumber + " " + groupFlag + " " + groupEntries
            + " ", 4);
        entryCount++;

      } //end while
      DebugOutput.println("      total entry count = " + entryCount, 4);
    } else {

      // An empty set logs this single line instead of a zero count.
      DebugOutput.println("Local Fax Phone Book is EMPTY!", 4);
    }//end if

  }
}
