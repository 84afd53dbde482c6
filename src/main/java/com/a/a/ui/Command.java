package com.a.a.ui;

import android.view.View;
import android.widget.Button;

/**
 * A J2ME command: an options-menu item while its displayable shows, and a button in a Form or an
 * Alert.
 */
public class Command {
	public static final int OK = 4;

	private final String label;
	private final int commandType;
	private final int priority;
	/**
	 * Made on the first getView and kept, so every later call returns the same button.
	 */
	private Button view;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return commandType;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * A button that fires this command at the shown Alert that holds it, or else at the current
	 * displayable.
	 */
	public View getView() {
		if (view == null) {
			view = new Button(org.briviro.core.AppManager.getActivity());
			view.setText(label);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button names no target; DisplayManager decides where the command goes.
					DisplayManager.INSTANCE.dispatchCommand(Command.this);
				}
			});
		}
		return view;
	}
}
