package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public
class MenuAttribute extends
				com.hp.webapp.tablerock.devkit.Attribute {

	private String m_menuIndex;



	//------------------------------------------------
	public MenuAttribute(String menuIndex, String label, String link) {

		// regardless of whether label or link are
		// sent to us, we need to call processProperty()
		// because it will stick the appropriate values
		// into m_Tree.
		m_menuIndex = menuIndex;
		processProperty(label,link);
	}



	//------------------------------------------------
	public void
	processProperty(String label, String link) {

		// these properties are different from those
		// of other elements in that the key is always
		// different: label or link. this is required
		// because other attributes pass the actual key
		// and value in: menu.120 layout true.
		super.setElement(label,link);
	}

	//------------------------------------------------
	public String
	getIndex() { return m_menuIndex; }


	//------------------------------------------------
	public String
	getSubIndex() {
		StringTokenizer tok = new StringTokenizer(m_menuIndex,"-");
		int len = tok.countTokens();

		for (int i=0; i<len-1; i++) { tok.nextToken(); }

		return tok.nextToken();
	}


	//------------------------------------------------
	public String
	toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("com.hp.webapp.toolbox.MenuAttribute: ");
		buff.append("\r\n");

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
