package com.game.core.world;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.map.MapView;

import zenmeRix.main.GameView;

/**
 * The NPCs' talk on a map. MapView calls talk when the player faces an NPC and presses FIRE; the
 * subclass answers with showTalk and, for the sellers, openShop. The talk box shows one row at a
 * time until FIRE or a touch has passed the last; then a seller's menu (GameConfig.shopMenuTexts)
 * opens the buy shop, the sell shop or neither.
 */
public abstract class NpcHandler {
	public MapView scene;
	private String[][] rows;
	private int line;
	private int shop = -1;
	/** The seller's menu entry highlighted, or -1 while the menu is closed. */
	private int menu = -1;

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

	/** The seller's menu, for the buy shop with this list (ItemShopMenu), opens when the talk box closes. */
	public void openShop(int shopType) {
		shop = shopType;
	}

	public boolean isTalking() {
		// Also true while the menu is open, so input keeps coming here until the menu closes.
		return rows != null || menu >= 0;
	}

	/** Goes on to the next row; after the last the box closes and a seller's menu opens. */
	public void nextLine() {
		// line stays below rows.length while rows is set, so paint can always index rows[line].
		if (++line < rows.length) {
			return;
		}
		rows = null;
		// The menu opens only if openShop was called during this talk.
		if (shop >= 0) {
			menu = 0;
		}
	}

	/**
	 * A key while talking: confirm passes a row; in the menu up and down move, confirm chooses and
	 * the right soft key leaves.
	 */
	public void keyPressed(int key, boolean confirm) {
		if (menu < 0) {
			if (confirm) {
				nextLine();
			}
		} else if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2) {
			// Adding 2 modulo 3 steps up with wraparound: 0 goes to 2.
			menu = (menu + 2) % 3;
		} else if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8) {
			menu = (menu + 1) % 3;
		} else if (confirm) {
			choose(menu);
		} else if (key == GameConfig.keyRightSoft) {
			choose(2);
		}
	}

	/** A touch while talking passes a row; in the menu it chooses the entry touched, or leaves on back. */
	public void pointerPressed(int x, int y, boolean back) {
		int row = MapView.menuRow(y);
		// While the talk box is open, any touch passes a row wherever it lands.
		if (menu < 0) {
			nextLine();
		} else if (back) {
			choose(2);
		} else if (row >= 0 && row < 3) {
			choose(row);
		}
	}

	/** The seller's menu: 0 opens the buy shop (state 6), 1 the sell shop (7), both back to the map; 2 leaves. */
	private void choose(int entry) {
		// Every entry closes the menu and clears the shop, so the next talk shows no menu unless
		// openShop is called again.
		menu = -1;
		if (entry < 2) {
			GameView game = scene.gameView;
			game.shopType = shop;
			game.returnToMenu = true;
			game.needsRepaint = true;
			game.state = entry == 0 ? game.STATE_TUTORIAL : game.STATE_ENDING;
		}
		shop = -1;
	}

	public void paint(Canvas g) {
		if (rows != null) {
			MapView.drawTalk(g, rows[line][1], rows[line][0]);
		} else if (menu >= 0) {
			MapView.drawMenu(g, GameConfig.shopMenuTexts, menu);
		}
	}
}
