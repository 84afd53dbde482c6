/*
 * Callback given the fired command and the displayable it fired on.
 */
package com.a.a.ui;

public interface CommandListener {
	void commandAction(Command command, Displayable displayable);
}
