/*
 * Holds one position's settings keyed by property name, plus MenuAttribute entries keyed by
 * dash-separated indexes such as "1", "1-1" and "1-2". The navigation methods derive neighbouring
 * indexes by string arithmetic and look them up in the same inherited element store.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public
class PositionAttribute extends Attribute {

	private MenuAttribute m_menuAttribs;
	private Integer m_posIndex;
	private int m_numMenus=0;

	//------------------------------------------------
	public PositionAttribute(Integer index, StringTokenizer tok, String val) {
		m_posIndex = index;
		processPosition(tok,val);
	}

	//------------------------------------------------
	public void
	processPosition(StringTokenizer tok, String val) {
		String prop = null;
		// Every token other than "menu" becomes a key mapped to the same val; a "menu" token
		// consumes the next two tokens as the menu index and the property name. For example,
		// tokens "menu","1-2","label" with val "Home" set the label of the menu stored under
		// "1-2".
		while (tok.hasMoreTokens()) {
			prop = tok.nextToken();
			if (prop.equals("menu")) {
				try {
					String menuKey = new String(tok.nextToken());
					// If the tokens run out, or the element under this key is not a MenuAttribute,
					// the exception is caught below and logged, and the remaining tokens are still
					// processed.
					m_menuAttribs = (MenuAttribute)super.getElement(menuKey);
					if (m_menuAttribs != null) {
						m_menuAttribs.processProperty(tok.nextToken(),val);
					} else {
						m_menuAttribs = new MenuAttribute(menuKey,tok.nextToken(),val);
						super.setElement(menuKey,m_menuAttribs);
						// Only newly created menus are counted, so later properties for an
						// existing index leave the count unchanged.
						++m_numMenus;
					}
				} catch(Exception e1) {
					String msg = "Could not process Menu attribute: " + e1.getMessage();
					DebugOutput.println(msg,5);
					LogFile.msg(msg);
				}
			} else {
				super.setElement(prop,val);
			}
		}
	}

	//------------------------------------------------
	public MenuAttribute
	getMenus() { return m_menuAttribs; }

	//------------------------------------------------
	public Integer
	getIndex() { return m_posIndex; }


	//------------------------------------------------
	public Integer
	getNumMenus() { return new Integer(m_numMenus); }


	//------------------------------------------------
	public Integer
	getNumBaseMenus() {

		Object obj;
		String indexStr = "1";
		int count = 0;

		// Counts top-level indexes "1", "2" and so on, stopping at the first gap, so keys 1, 2 and
		// 4 give 2.
		while ((obj = super.getElement(indexStr)) != null) {
			++count;
			indexStr = String.valueOf(Integer.parseInt(indexStr)+1);
		}
		
		return new Integer(count);
	}


	//------------------------------------------------
	public boolean
	hasSubMenu(String index) {
		MenuAttribute obj = null;
		return (obj = (MenuAttribute)super.getElement(index+"-1")) != null;
	}


	//------------------------------------------------
	public boolean
	hasOtherSameLevelMenu(String index) {
		// Keeps every token but the last as a prefix and increments the last one: "1-2" checks
		// "1-3" and a plain "3" checks "4". A non-numeric last token throws NumberFormatException.
		String prefix = "";

		StringTokenizer toks = new StringTokenizer(index, "-");
		int size = toks.countTokens();
		for (int i=1; i<size; i++) {
			prefix += toks.nextToken() + "-";
		}

		int nextIdx = Integer.parseInt(toks.nextToken());
		return (super.getElement(prefix+(nextIdx+1)) != null);
	}


	//------------------------------------------------
	public MenuAttribute
	nextSubMenu(String index) {
		return (MenuAttribute)super.getElement(index+"-1");
	}


	//------------------------------------------------
	public MenuAttribute
	nextSameLevelMenu(String index) {
		String prefix = "";

		StringTokenizer toks = new StringTokenizer(index, "-");
		int size = toks.countTokens();
		for (int i=1; i<size; i++) {
			prefix += toks.nextToken() + "-";
		}

		int nextIdx = Integer.parseInt(toks.nextToken());
		return (MenuAttribute)super.getElement(prefix+(nextIdx+1));
	}


	//------------------------------------------------
	public String
	toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("com.hp.webapp.toolbox.PositionAttribute: ");
		buff.append("\r\n");

		// Keys are sorted as strings, so "10" lists before "2".
		TreeSet ordered = new TreeSet(m_Tree.keySet());
		Iterator iter = ordered.iterator();
		
		while (iter.hasNext()) {
			String key = (String)iter.next();
			buff.append("  - ");
			buff.append(key);
			buff.append(" = '");
			buff.append(m_Tree.get(key));
			buff.append("'");
			buff.append("\r\n");
		}
			
		return buff.toString();
	}

	//------------------------------------------------
	public Attribute
	duplicate() {
		return null;
	}
}
