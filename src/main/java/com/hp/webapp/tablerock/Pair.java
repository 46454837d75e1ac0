package com.hp.webapp.tablerock;

public class Pair {

	/**
	* The category.
	*/
	public int cat;
	/**
	* The position.
	*/
	public int pos;

	/**
	* The constructor.
	*/
	public Pair() {}
	/**
	* The constructor.
	* @param category The category.
	* @param position The position.
	*/
	public Pair(int category, int position) {
		cat = category;
		pos = position;
	}
}
