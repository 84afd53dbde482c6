/*
 * Callback told which item's state changed.
 */
package com.a.a.ui;

public interface ItemStateListener {
	void itemStateChanged(Item item);
}
