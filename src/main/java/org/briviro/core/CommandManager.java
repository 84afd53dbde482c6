/*
 * Keeps a duplicate-free, copy-on-write list of Commands. Each add or remove that really changes
 * the list posts an options-menu invalidation, so the Activity rebuilds its menu from getCommands.
 */
package org.briviro.core;

import com.a.a.ui.Command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Commands of the shown Displayable, which the Activity's options menu lists.
 */
public final class CommandManager {
	private static final CopyOnWriteArrayList<Command> commands = new CopyOnWriteArrayList<Command>();

	private CommandManager() {
	}

	public static void register(Command command) {
		// addIfAbsent returns false for a Command already held, so registering it again does not
		// refresh the menu.
		if (commands.addIfAbsent(command))
			refreshMenu();
	}

	public static void unregister(Command command) {
		if (commands.remove(command))
			refreshMenu();
	}

	/**
	 * Returns the list itself, not a copy; it is copy-on-write, so iterating it while Commands
	 * register does not fail.
	 */
	static List<Command> getCommands() {
		return commands;
	}

	private static void refreshMenu() {
		AppManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AppManager.getActivity().invalidateOptionsMenu();
			}
		});
	}
}
