package com.a.a.ui;

import android.view.View;
import android.widget.TextView;

/**
 * A text, below its label when it has one.
 */
public class StringItem extends Item {
	private final TextView view;

	public StringItem(String label, String text) {
		super(label);
		view = new TextView(org.briviro.core.AppManager.getActivity());
		// A null or empty label shows the text alone; otherwise label, newline, text.
		view.setText(label == null || label.length() == 0 ? text : label + "\n" + text);
	}

	@Override
	public View getView() {
		return view;
	}
}
