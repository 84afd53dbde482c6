/*
 * Holds an insertion-ordered map as two parallel Vectors, where the key at a position belongs to
 * the value at the same position. Every mutating method changes both vectors in step to keep them
 * aligned, and keys match by equals through Vector.indexOf.
 */
package com.velroZa.CommonDefine;

import java.util.Vector;

public class MINIMap {

	/**
	 * Read directly by GameMap.indexOfLayer.
	 */
	public Vector keys;
	public Vector values;

	public MINIMap() {
		this.keys = new Vector();
		this.values = new Vector();
	}
	
	public MINIMap(int capacity) {
		this.keys = new Vector(capacity);
		this.values = new Vector(capacity);
	}

	public void destroy() {
		this.keys.removeAllElements();
		this.values.removeAllElements();
		this.keys = null;
		this.values = null;
	}

	public boolean insertAt(int index, Object key, Object value) {
		if (indexOfKey(key) < 0) {
			this.keys.insertElementAt(key, index);
			this.values.insertElementAt(value, index);
			return true;
		}
		return false;
	}

	public boolean addIfAbsent(Object key, Object value) {
		if (indexOfKey(key) < 0) {
			this.keys.addElement(key);
			this.values.addElement(value);
			return true;
		}
		return false;
	}

	public void removeAt(int index) {
		this.keys.removeElementAt(index);
		this.values.removeElementAt(index);
	}

	public void setValue(Object key, Object value) {
		int index;
		if ((index = indexOfKey(key)) >= 0)
			this.values.setElementAt(value, index);
	}

	protected int indexOfKey(Object key) {
		return this.keys.indexOf(key);
	}

	/**
	 * Replacing removes and re-appends the pair, so it moves to the end of the order; the old
	 * value is returned, or null if the key was new.
	 */
	public Object put(Object key, Object value) {
		Object previous = null;
		int index = indexOfKey(key);
		if (index < 0)
			addIfAbsent(key, value);
		else {
			previous = valueAt(index);
			remove(key);
			addIfAbsent(key, value);
		}
		return previous;
	}

	public void clear() {
		this.keys.removeAllElements();
		this.values.removeAllElements();
	}

	public void remove(Object key) {
		int index = indexOfKey(key);
		if (index != -1) {
			this.keys.removeElementAt(index);
			this.values.removeElementAt(index);
		}
	}

	/**
	 * Returns null for a missing key and for a key stored with a null value alike.
	 */
	public Object get(Object key) {
		int index = indexOfKey(key);
		if (index < 0)
			return null;
		return this.values.elementAt(index);
	}

	public int getCount() {
		return this.keys.size();
	}

	public Object valueAt(int index) {
		return this.values.elementAt(index);
	}
}
