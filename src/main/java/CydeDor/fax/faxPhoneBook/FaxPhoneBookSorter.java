package CydeDor.fax.faxPhoneBook;

import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.DeviceStringMap;
import com.hp.webapp.tablerock.StringFactory;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The <code> FaxPhoneBookSorter </code> class serves as the comparator
 * object used to sort a collection of FaxPhoneBookEntry objects.
 */
public class FaxPhoneBookSorter implements Comparator, Serializable,
    IFaxConstants
{
  /**
   * Attributes.
   *
   */

  protected String m_sortField;
  /**
   * Only "dec" reverses the order; "asc" or any other value sorts ascending.
   */
  protected String m_sortOrder;
  protected DeviceStringMap m_dsm;
  protected StringFactory m_sf;

  /**
   * FaxPhoneBookSorter() constructor method.
   *
   * @param sortField name of the FaxPhoneBookEntry object's attribute
   * with which to sort.
   * @param sortOrder the order in which to sort: asc or dec.
   */
  public FaxPhoneBookSorter(String sortField, String sortOrder) {
    // Neither argument may be null: compare() calls equals() on both fields.
    m_sortField = sortField;
    m_sortOrder = sortOrder;
  }

  /**
   * setSortField() mutator.
   *
   * @param sortField name of the FaxPhoneBookEntry object's attribute
   * with which to sort.
   */
  public void setSortField(String sortField) {
    m_sortField = sortField;
  }

  /**
   * setSortOrder() mutator.
   *
   * @param sortOrder the order in which to sort: asc or dec.
   */
  public void setSortOrder(String sortOrder) {
    m_sortOrder = sortOrder;
  }
  /**
   * setDeviceStringMap() mutator.
   *
   * @param dsm  DeviceStringMap
   */
  public void setDeviceStringMap(DeviceStringMap dsm) {
    m_dsm = dsm;
  }

/**
   * setStringFactory() mutator.
   *
   * @param sf  StringFactory
   */
  public void setStringFactory(StringFactory sf) {
    m_sf = sf;
  }

  /**
   * The compare() method compares the two FaxPhoneBookEntry objects and
   * returns the comparison information as defined by the Comparator class:
   *
   * a negative value indicates that object1 is before/less than object2,
   * a positive value indicates that object1 is after/greater than object2,
   * a value of 0 indicates that object1 equal to object2.
   *
   * @param object1
   * @param object2
   *
   */
  public int compare(Object object1, Object object2) {

    FaxPhoneBookEntry entry1 = null;
    FaxPhoneBookEntry entry2 = null;

    int comparison = 0;

    entry1 = (FaxPhoneBookEntry) object1;
    entry2 = (FaxPhoneBookEntry) object2;

    /**
     * Call the appropriate sort method based on the attribute with which to be
     * sorted (sortField). Sort methods return the comparator comparison values
     */

    if (this.m_sortField.equals("entryID")) {
      // An unrecognised field name leaves comparison at 0, so ordering falls back to entry ID
      // alone.
      comparison = sortByEntryID(entry1.getEntryID(), entry2.getEntryID());

    } else if (this.m_sortField.equals("name")) {
      comparison = sortByName(entry1.getName(), entry2.getName());

    } else if (this.m_sortField.equals("faxNumber")) {
      comparison = sortByFaxNumber(entry1.getFaxNumber(),
          entry2.getFaxNumber());

    } else if (this.m_sortField.equals("groupFlag")) {
      comparison = sortByGroupFlag(entry1.getGroupFlag(), entry2.getGroupFlag());

    }

    /* Sorts determined to be "equal" are forced into deterministic order
     * by comparing entryID,
     */
    if (comparison == 0) {

      // After this tie-break, two entries compare equal only when their IDs match. In a TreeSet
      // this makes entry ID the identity, so same-named entries with different IDs are both kept.
      comparison = sortByEntryID(entry1.getEntryID(), entry2.getEntryID());

    }

    if (this.m_sortOrder.equals("dec")) {
      // Negation comes after the tie-break so "dec" reverses the ID order as well. Names "Ann" and
      // "Bob" give -1 ascending and 1 descending.
      comparison = -1 * comparison;
    }

    return comparison;
  }

  /**
   * private method sortByEntryID compares the two entry ID values.
   */
  private int sortByEntryID(Integer firstEntry, Integer secondEntry) {

    int comparison = 0;
    int entry1EntryIDValue = 0;
    int entry2EntryIDValue = 0;

    entry1EntryIDValue = firstEntry.intValue();
    entry2EntryIDValue = secondEntry.intValue();

    // Explicit comparison instead of subtraction avoids int overflow. For example, MIN_VALUE minus
    // 1 would wrap to a positive value. Null IDs throw at intValue().
    if (entry1EntryIDValue < entry2EntryIDValue) {
      comparison = -1;
    } else if (entry1EntryIDValue > entry2EntryIDValue) {
      comparison = 1;
    } else if (entry1EntryIDValue == entry2EntryIDValue) {
      comparison = 0;
    }

    return(comparison);

  }

  /**
   * private method sortByName compares the two name values.
   */
  private int sortByName(String firstEntry, String secondEntry) {
    // String.compareTo is case-sensitive by UTF-16 code unit, so "Zed" sorts before "adam".
    return firstEntry.compareTo(secondEntry);
  }

  /**
   * private method sortByFaxNumber compares the two fax number values.
   */
  private int sortByFaxNumber(String firstEntry, String secondEntry) {
    // Fax numbers compare as text, so "10" sorts before "9".
    return firstEntry.compareTo(secondEntry);
  }

  /**
   * private method sortByGroupFlag compares the two groupFlag values.
   */
  private int sortByGroupFlag(Integer firstEntryFlag,
      Integer secondEntryFlag) {
    int comparison = 0;
    int entry1GroupFlagValue = 0;
    int entry2GroupFlagValue = 0;

    // A null group flag on either entry throws here.
    entry1GroupFlagValue = firstEntryFlag.intValue();
    entry2GroupFlagValue = secondEntryFlag.intValue();


    if (entry1GroupFlagValue < entry2GroupFlagValue) {
      comparison = -1;
    } else if (entry1GroupFlagValue > entry2GroupFlagValue) {
      comparison = 1;
    } else if (entry1GroupFlagValue == entry2GroupFlagValue) {
      comparison = 0;
    }

    return(comparison);

  }

}
