package com.a.a.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message shown as a dialog over the current screen, for its timeout in ms or, with FOREVER,
 * until it is dismissed.
 */
public class Alert extends Displayable {
	public static final int FOREVER = -2;
	public static final Command DISMISS_COMMAND = new Command("", Command.OK, 0);

	private final String string;
	/**
	 * The default: the alert stays until it is dismissed.
	 */
	private int timeout = FOREVER;
	private LinearLayout view;

	public Alert(String title, String alertText) {
		setTitle(title);
		this.string = alertText;
	}

	@Override
	public int getType() {
		return ALERT;
	}

	public String getString() {
		return string;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getDefaultTimeout() {
		return 2000;
	}

	/**
	 * The text and, as in a Form, a button for each of the Alert's Commands.
	 */
	public View getView() {
		// Built once, since the text never changes; only the buttons do.
		if (view == null) {
			view = new LinearLayout(org.briviro.core.AppManager.getActivity());
			view.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(org.briviro.core.AppManager.getActivity());
			text.setText(string);
			view.addView(text);
		}
		// Keeps the text at index 0 and drops the old buttons, so each call shows every current
		// command exactly once.
		view.removeViews(1, view.getChildCount() - 1);
		for (Command command : getCommands())
			view.addView(command.getView());
		return view;
	}
}
