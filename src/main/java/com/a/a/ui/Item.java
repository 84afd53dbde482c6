package com.a.a.ui;

import android.view.View;

/**
 * A part of a Form, shown as an Android view.
 */
public abstract class Item {
	private String label;
	/**
	 * Package-private so the holding screen can set it; null until then.
	 */
	Displayable displayable;

	public Item(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public abstract View getView();

	protected void onShow() {
	}

	protected void onHide() {
	}

	/**
	 * The screen that holds this item.
	 */
	public Displayable getDisplayable() {
		return displayable;
	}
}
