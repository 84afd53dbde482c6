package com.game.core.screen;

import com.game.engine.graphics.Canvas;

import zenmeRix.main.GameView;

/**
 * A screen that GameView shows over its scene (the intro, game over, the purchase and the store):
 * it draws itself each frame and takes the input that GameView hands on.
 */
public abstract class BaseScreen {
	public GameView gameView;

	public BaseScreen(GameView gameView) {
		this.gameView = gameView;
	}

	public abstract void paint(Canvas canvas);

	/**
	 * Every input handler does nothing by default, so a screen overrides only the input it takes;
	 * paint is the one method it must supply.
	 */
	public void onPointerPressed(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}

	public void release() {
	}
}
