package com.a.a.ui;

import android.view.View;
import android.widget.TextView;

/**
 * A message shown as a dialog over the current screen, for its timeout in ms or, with FOREVER,
 * until it is dismissed.
 */
public class Alert extends Displayable {
	public static final int FOREVER = -2;
	public static final Command DISMISS_COMMAND = new Command("", Command.OK, 0);

	private final String string;
	private int timeout = FOREVER;
	private TextView view;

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

	public View getView() {
		if (view == null) {
			view = new TextView(org.briviro.core.AppManager.getActivity());
			view.setText(string);
		}
		return view;
	}
}
