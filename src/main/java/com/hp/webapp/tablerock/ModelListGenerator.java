/*
 * Loads an XMLAttribute from the given file once, at construction, and hands out the cached object
 * through getModelList; reload discards it so that load builds a fresh one.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

public
class ModelListGenerator {
	private XMLAttribute m_modelList;
	private String m_filename;

	//-----------------------------------------
	public ModelListGenerator(String filename) {
		m_filename  = filename;
		load();
	}

	//-----------------------------------------
	private void
	load() {
		if (m_modelList == null) {
			m_modelList = new XMLAttribute(m_filename);
		}
	}

	//-----------------------------------------
	private void
	reload() {
		m_modelList = null;
		load();
	}

	//-----------------------------------------
	public Attribute
	getModelList() {
		return m_modelList;
	}

}
