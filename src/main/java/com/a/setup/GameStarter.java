/*
 * Holds the start step that GameSetup.init calls last; the body is empty.
 */
package com.a.setup;

public class GameStarter {
	public void start() {
	}
}
