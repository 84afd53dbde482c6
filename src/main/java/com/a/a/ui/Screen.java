package com.a.a.ui;

/**
 * A Displayable made of Android views, with a title.
 */
public abstract class Screen extends Displayable {
	public Screen(String title) {
		// The title is kept by Displayable, as for Alert.
		setTitle(title);
	}
}
