package com.game.engine.map;

import com.game.engine.graphics.Canvas;

import zenmeRix.main.GameView;

/**
 * The screen of GameView's state 1 (STATE_CHARACTER), shown at stage when a saved game resumes.
 * This game has no character choice: its subclass, BlankMapScene, draws and does nothing.
 */
public abstract class CharSelectScreen {
	public GameView gameView;
	/** The stage the game resumes at (GameView.savedStage). */
	public int stage;

	/**
	 * stage is not set here, and GameView assigns it.
	 */
	public CharSelectScreen(GameView gameView) {
		this.gameView = gameView;
	}

	public abstract void paint(Canvas g);

	public abstract void onPointerPressed(int x, int y);

	public abstract void onKeyPressed(int key);

	/**
	 * BlankMapScene holds nothing, so it has nothing to free.
	 */
	public abstract void release();
}
