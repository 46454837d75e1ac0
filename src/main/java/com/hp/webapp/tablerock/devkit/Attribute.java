package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Attribute class.
 */
 public abstract class Attribute implements	IwebAppContainer, IDevKitConstants {

 	protected TreeMap m_Tree;
 	protected String m_lastError;
 	protected Device m_device;

 	protected ElementChangeHandler m_handler;

  public String m_fullRequest;
  public String m_updateTarget;

  public static final String updateComplete = "Complete";

  public static final String updatePartial = "Partial";

  public static final String updateNot = "NoUpdate";

 	/**
 	 * Default constructor.
 	 */
 	public Attribute() {

 		m_Tree = new TreeMap();
 		m_device = null;
 		m_lastError = null;

 		m_handler = new ElementChangeHandler();
 		}

 	/**
 	 * Copy constructor.
 	 */
 	public Attribute(Attribute a) {

 		// make a copy of our tree
 		m_Tree = (TreeMap)a.m_Tree.clone();
 		m_device = a.m_device;

 		m_handler = new ElementChangeHandler();

 		m_lastError = null;
 		}

 	public Object getDynElement(String translation, String param){

 		return null;


 	}
 	/**
 	 * Retrieves an element.
 	 */
 	public Object getElement(String name) {

 		if ((null == name) || (name.equalsIgnoreCase(""))) {
 			return null;
 			}

 		if (name.startsWith(":::"))	{
 			return getInternalElement(name);
 			}

 		return getContainerElement(name);
 		}

 	/**
 	 *	Returns the next element in the tree; always null here.
 	 */
 	public Object[] getNextElement(String name) {
 		return null;
 		}

 	/**
 	 * Returns an iterator of keys that match a pattern.
 	 * @param pattern describes what keys to match.
 	 * @return an iterator of names.
 	 */
 	public Iterator getNameIterator(String pattern) {

 		return (new NameIterator(pattern, m_Tree.keySet()));
 		}

 	/**
 	 * This method returns an iterator containing only one name -- if that name
 	 * is in the tree. Otherwise the iterator is empty.
 	 */
 	public Iterator getExactNameIterator(String name) {

 		return (new ExactNameIterator(name, m_Tree.keySet()));
 		}

 	/**
  * toString method - abstract method - must return a string
  * to the type of Attribute.
  */
 	public abstract String toString();

 	/**
  * Retrieves an internal element.	Same function as "getElement" but
  * needed local for abstracting since getElement starts with ":::" test
  */
 	protected Object getInternalElement(String name) {

 		return null;
 		}

 	/**
 	 * Retrieves a container element. Same function as "getElement" but
 	 * needed local for abstracting since getElement starts with ":::" test
 	 */
 	protected Object getContainerElement(String name) {

 		return m_Tree.get(name);
 		}

 	/**
 	 * Sets a single element.
 	 * @param name The element to set
 	 * @param value The value of the element
 	 */
 	public void setElement(String name, Object value) {

 		// test the element name
 		if ((null == name) || (name.equalsIgnoreCase(""))) {
 			return; // do nothing
 			}

 		// internal or container?
 		if (name.startsWith(":::")) {
 			setInternalElement(name, value);
 			}
 		else
 			{
 			setContainerElement(name, value);
 			}
 		}


 	/**
  * Sets an internal element.  Same function as "setElement" but
  * needed local for abstracting since setElement starts with ":::" test
  */
 	protected void setInternalElement(String name, Object value) {

 		return;
 		}

 	/**
 	 * Sets a container element.	Same function as "setElement" but
 	 * needed local for abstracting since setElement starts with ":::" test
 	 */
 	protected void setContainerElement(String name, Object value) {

 		m_Tree.put(name, value);
 		}

 	/**
 	 * Sets multiple elements.
 	 * @param map the elements to save
 	 */
 	public boolean setMultipleElements(Map map) {

 		// Getting iterator of map
 		Iterator hashIterator = map.keySet().iterator();

 		// Iterating through all keys
 		while(hashIterator.hasNext())
 			{
 			// setting key value pairs
 			String key = (String)hashIterator.next();
 			Object value = map.get(key);

 			setElement(key, value );
 			}

 		return true;
 		}

 	/**
 	 * Return	device reference.
 	 * @return reference to explicit class type device
 	 */
 	protected Device getDevice() {

 		return m_device;
 		}

 	/**
 	 * Duplicate this Attribute -- abstract method - Must return an
 	 * Attribute of the same type.
 	 * @return copy of this attribute
 	 */
 	public abstract Attribute duplicate();

 	/**
   * Update method, currently a stub.
   */
 	public boolean update(String name, String param) {

 		return true;
 		}

 	/**
 	 * Get the last error.
 	 * @return last error detected, if any
 	 */
 	public String getLastError() {

 		return m_lastError;
 		}

 	/**
 	 * Set the last detected error.
 	 * @param lastError last error
 	 */
 	protected void setLastError(String lastError) {

 		m_lastError = lastError;
 		}

 	/**
   * Add a change listener.
   *
   * @param l ElementChangeListener to add
   * @param set the elements to add to the listener
   * @throws ElementChangeListenerException
   */
 	public Map addElementChangeListener(ElementChangeListener l, Set set)
 			throws ElementChangeListenerException {

 		if (null == m_handler) {
 			m_handler = new ElementChangeHandler();
 			}

 		return m_handler.addElementChangeListener(l, set);
 		}

 	/**
 	 * Remove an element change listener.
 	 * @param l listener to remove
 	 */
 	public void removeElementChangeListener(ElementChangeListener l) {

 		if (null != m_handler) {
 			m_handler.removeElementChangeListener(l);
 			}
 		}

 	/**
 	 * Remove an element change listener from the trees specified.
 	 * @param l listener to remove
 	 * @param s set of elements to which to remove the listener
 	 */
 	public void removeElementChangeListener(ElementChangeListener l, Set s) {

 		if (null != m_handler) {
 			m_handler.removeElementChangeListener(l, s);
 			}
 		}

 	/**
 	 * Fire an element change event to all listeners.
 	 * @param name Changed element.
 	 * @param oldVal old value of the element
 	 * @param newVal new value for the element
 	 */
 	protected void fireElementChangeEvent(String name, Object oldVal, Object newVal) {

 		if (null != m_handler) {
 			m_handler.fireElementChangeEvent(name, oldVal, newVal);
 			}
 		}

 	/**
 	 * Attempts to find the key from the given map that has the given value
 	 * @param map Map to search
 	 * @param value Object to find a key for
 	 * @return key for the value
 	 */
 	protected Object getKeyFromValue(Map map, Object value) {

 		// if the map is null or the value is null, return
 		TreeMap tree = (TreeMap)map;

 		if (tree==null || value==null) {return null;}

 		// make a copy of the map
 		TreeMap keyValueLookup = (TreeMap)tree.clone();

 		// look through the map and find the key with the passed in value
 		Iterator i = keyValueLookup.keySet().iterator();
 		while (i.hasNext()) {
 			Object temp = i.next();

 			if (keyValueLookup.get(temp).equals(value)) {

 				// once we find the key, no need to continue
 				return temp;
 				}
 			}

 		// key is not found, return null
 		return null;
 		}
 	}
