/*
 * Holds the four values a client is rebuilt from; equality compares all four fields, treating two
 * nulls as equal, so a set keeps one entry per distinct combination.
 */
package com.hp.webapp.tablerock;

import java.io.Serializable;
import java.util.Map;

/**
 * What ClientManager needs to build a client again after a restart; kept in a persisted set.
 */
public class ClientParams implements Serializable {

	public String clientAddress;
	public String docPath;
	public String defFile;
	public Map substitutions;

	public ClientParams(String clientAddress, String docPath, String defFile, Map substitutions) {

		this.clientAddress = clientAddress;
		this.docPath = docPath;
		this.defFile = defFile;
		this.substitutions = substitutions;
	}

	public boolean equals(Object o) {

		if (!(o instanceof ClientParams)) {
			return false;
		}
		ClientParams p = (ClientParams)o;
		return same(clientAddress, p.clientAddress) && same(docPath, p.docPath)
			&& same(defFile, p.defFile) && same(substitutions, p.substitutions);
	}

	/**
	 * Hashes only the client address, or 0 when it is null; this agrees with equals, because equal
	 * objects always share the same address.
	 */
	public int hashCode() {

		return (null == clientAddress) ? 0 : clientAddress.hashCode();
	}

	private static boolean same(Object a, Object b) {

		return (null == a) ? (null == b) : a.equals(b);
	}
}
