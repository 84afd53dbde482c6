/*
 * Base for screens: holds title, ticker, command listener, a list of commands sorted by priority,
 * and a visible flag switched by activate and deactivate. activate registers each command with the
 * command manager and, if the screen was hidden, calls onShow; deactivate unregisters them and, if
 * the screen was shown, calls onHide, logging any exception from either hook. Changing commands
 * while the screen is shown posts a deactivate and activate pair to the main handler, so
 * registration and subclass views catch up. Width and height are read from the device on first
 * request.
 */
package com.a.a.ui;

import android.util.Log;

import java.util.ArrayList;

public abstract class Displayable implements org.briviro.core.ViewManager.ManagedView {

	public static final int CANVAS = 0;
	public static final int GAMECANVAS = 1;
	public static final int FORM = 2;
	public static final int LIST = 3;
	public static final int TEXTBOX = 4;
	public static final int ALERT = 5;

	/**
	 * Set by DisplayManager when it adopts the screen, and cleared when another screen replaces a
	 * shown one.
	 */
	protected DisplayManager display;

	private CommandListener commandListener;

	private ArrayList<Command> commands;

	/**
	 * -1 means not yet read; width uses the same rule.
	 */
	private int height;

	private boolean isVisible;

	private Ticker ticker;

	private String title;

	private int width;

	public boolean repaintPending;

	protected Displayable() {
		this.display = null;
		this.commandListener = null;
		this.width = -1;
		this.height = -1;
		this.repaintPending = false;
		this.commands = new ArrayList<Command>();
	}

	private void updateSize() {
		width = org.briviro.core.DeviceManager.device.getWidth();
		height = org.briviro.core.DeviceManager.device.getHeight();
	}

	/**
	 * Runs later on the main handler; a hidden screen skips it, since its next activate registers
	 * the current commands anyway.
	 */
	private void refreshVisibility() {
		if (isVisible) {
			org.briviro.core.AppManager.getHandler().post(new Runnable() {
				@Override
				public void run() {
					deactivate();
					activate();
				}
			});
		}
	}

	protected void keyPressed(int keyCode) {

	}

	protected void keyReleased(int keyCode) {

	}

	protected void keyRepeated(int keyCode) {

	}

	public void setTicker(Ticker ticker) {
		this.ticker = ticker;
	}

	public void setCommandListener(CommandListener listener) {
		commandListener = listener;
	}

	@Override
	public void activate() {
		// Commands are registered on every activate, even if the screen was already visible; only
		// onShow depends on the flag.
		for (Command command : commands) {
			org.briviro.core.CommandManager.register(command);
		}
		if (!isVisible) {
			try {
				onShow();
				Log.d("Displayable", this.getClass().getSimpleName()
						+ " shownotify called.");
			} catch (Exception e) {
				Log.w("Displayable", e);
			}
			isVisible = true;
		}
	}

	@Override
	public void deactivate() {
		for (Command command : commands) {
			org.briviro.core.CommandManager.unregister(command);
		}
		if (isVisible) {
			try {
				onHide();
				Log.d("Displayable", this.getClass().getSimpleName()
						+ " hidenotify called.");
			} catch (Exception e) {
				Log.w("Displayable", e);
			}
			isVisible = false;
		}
	}

	public abstract int getType();

	@Override
	public boolean isOverlay() {
		return false;
	}

	/**
	 * Inserts before the first command whose priority is equal or greater, so equal priorities put
	 * the newest first. For example, priorities [1, 3] plus a new 3 give [1, new 3, 3], and a new
	 * 5 is appended. Adding the same command twice lists it twice.
	 */
	public void addCommand(Command command) {
		Log.d("Displayable", command.getLabel() + " has added.");
		boolean commandAdded = false;
		int priority = command.getPriority();
		for (int i = 0; i < commands.size(); i++) {
			if (priority <= commands.get(i).getPriority()) {
				commands.add(i, command);
				refreshVisibility();
				commandAdded = true;
				break;
			}
		}
		if (!commandAdded) {
			commands.add(command);
			refreshVisibility();
		}
	}

	public Ticker getTicker() {
		return ticker;
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	protected void onHide() {

	}

	protected void onShow() {

	}

	public ArrayList<Command> getCommands() {
		return commands;
	}

	public void removeCommand(Command command) {
		// Removing an absent command still triggers the refresh. A shown screen unregisters the
		// removed command here, since the refresh's deactivate no longer lists it.
		if (commands.remove(command) && isVisible)
			org.briviro.core.CommandManager.unregister(command);
		refreshVisibility();
	}

	public int getHeight() {
		// The size is read once and kept, so later calls return the first value read.
		if (height == -1)
			updateSize();
		return height;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		if (width == -1)
			updateSize();
		return width;
	}

	public boolean isShown() {
		return isVisible;
	}

	protected void pointerPressed(int x, int y) {

	}

	protected void pointerDragged(int x, int y) {

	}

	protected void pointerReleased(int x, int y) {

	}

	protected void sizeChanged(int w, int h) {

	}

	public void setTitle(String title) {
		this.title = title;
	}

}
