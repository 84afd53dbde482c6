package com.game.core.world;

import com.game.engine.graphics.Canvas;
import com.game.engine.map.MapView;

import zenmeRix.main.GameView;

/**
 * The NPCs' talk on a map. MapView calls talk when the player faces an NPC and presses FIRE; the
 * subclass answers with showTalk and, for the sellers, openShop. The talk box shows one row at a
 * time until FIRE or a touch has passed the last; then the shop opens, if one was asked for.
 */
public abstract class NpcHandler {
	public MapView scene;
	private String[][] rows;
	private int line;
	private int shop = -1;

	public NpcHandler(MapView scene) {
		this.scene = scene;
	}

	/** The player talks to NPC npcIndex (its place in addNpcs) of map mapIndex. */
	public abstract void talk(int mapIndex, int npcIndex);

	/**
	 * Opens the talk box. A row is {text, speaker, ...}: text may hold '+' (red on), '#' (red off)
	 * and '/' (new line); the other fields are not shown.
	 */
	public void showTalk(String[][] rows) {
		this.rows = rows;
		line = 0;
	}

	/** The buy shop with this list (ItemShopMenu) opens when the talk box closes. */
	public void openShop(int shopType) {
		shop = shopType;
	}

	public boolean isTalking() {
		return rows != null;
	}

	/** Goes on to the next row; after the last the box closes and the shop opens (state 6). */
	public void nextLine() {
		if (++line < rows.length) {
			return;
		}
		rows = null;
		if (shop >= 0) {
			GameView game = scene.gameView;
			game.shopType = shop;
			game.returnToMenu = true;
			game.needsRepaint = true;
			game.state = game.STATE_TUTORIAL;
			shop = -1;
		}
	}

	public void paint(Canvas g) {
		if (rows != null) {
			MapView.drawTalk(g, rows[line][1], rows[line][0]);
		}
	}
}
