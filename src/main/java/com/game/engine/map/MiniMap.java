package com.game.engine.map;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;
import com.game.engine.graphics.Canvas;

import zenmeRix.main.GameView;

/**
 * The mini-map of GameView's state 21: the places of the current region on a grid, the current one
 * in red, the next destination of the story in yellow, lines to their neighbours and a legend. Any
 * key or touch closes it (GameView.helpClosed); GameView passes -999 when there is none.
 */
public class MiniMap {
	static final int CELL_W = 150, CELL_H = 70, NODE_W = 104, NODE_H = 30;
	static final int RED = 0xff0000, YELLOW = 0xffff00, GREY = 0x909090;
	/** [0] the yellow (destination) legend, [1] the red (current place) one. */
	public String[] legend = new String[2];
	GameView gameView;
	int mapIndex;
	String[] names;
	int[][] cells, destinations, links;
	int[] mapIds;
	int cols, rows;

	public MiniMap(GameView gameView, int mapIndex) {
		this.gameView = gameView;
		this.mapIndex = mapIndex;
	}

	/**
	 * The places: names[i] at cell {col, row} of a cols x rows grid, standing for map mapIds[i]. It is
	 * the destination while the story progress is one of destinations[i] (-1: never), and links[i][0]
	 * draws a line to its neighbour above (0), below (1), left (2) or right (3); -1 none.
	 */
	public void setupMap(String[] names, int[][] cells, int[] mapIds, int[][] destinations, int[][] links,
			int cols, int rows) {
		this.names = names;
		this.cells = cells;
		this.mapIds = mapIds;
		this.destinations = destinations;
		this.links = links;
		this.cols = cols;
		this.rows = rows;
	}

	public void paint(Canvas g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setFont(GameConfig.font);
		// Before setupMap or after release, only the black screen and the legend are drawn.
		if (names != null) {
			// Centres the grid: on a screen 800 wide with 4 columns, left = (800 - 600) / 2 = 100;
			// a grid wider than the screen gives a negative offset.
			int left = (GameConfig.screenWidth - cols * CELL_W) / 2, top = (GameConfig.screenHeight - rows * CELL_H) / 2;
			g.setColor(GREY);
			// Lines go first so the boxes drawn next cover their ends; each runs from a cell's
			// centre one cell in its direction.
			for (int i = 0; i < names.length; i++) {
				int d = links[i][0];
				if (d >= 0) {
					int x = left + cells[i][0] * CELL_W + CELL_W / 2, y = top + cells[i][1] * CELL_H + CELL_H / 2;
					g.drawLine(x, y, x + (d == 2 ? -CELL_W : d == 3 ? CELL_W : 0), y + (d == 0 ? -CELL_H : d == 1 ? CELL_H : 0));
				}
			}
			for (int i = 0; i < names.length; i++) {
				int x = left + cells[i][0] * CELL_W + (CELL_W - NODE_W) / 2, y = top + cells[i][1] * CELL_H + (CELL_H - NODE_H) / 2;
				// The current place is red even while it is also the destination.
				g.setColor(mapIds[i] == mapIndex ? RED : isDestination(i) ? YELLOW : GREY);
				g.fillRect(x, y, NODE_W, NODE_H);
				g.setColor(0);
				// Centres the text in the box: with a font 20 high, it starts 5 pixels below the
				// box's top.
				g.drawString(names[i], x + NODE_W / 2, y + (NODE_H - GameConfig.font.getHeight()) / 2, Canvas.TOP | Canvas.HCENTER);
			}
		}
		for (int i = 0; i < 2; i++) {
			// Legend row 0 (yellow) sits 30 pixels above the bottom, and row 1 (red) 24 pixels
			// higher.
			int y = GameConfig.screenHeight - 30 - i * 24;
			g.setColor(i == 0 ? YELLOW : RED);
			g.fillRect(GameConfig.screenWidth - 200, y + 3, 12, 12);
			g.setColor(0xffffff);
			g.drawString(legend[i], GameConfig.screenWidth - 182, y, Canvas.TOP | Canvas.LEFT);
		}
	}

	boolean isDestination(int i) {
		for (int j = 0; j < destinations[i].length; j++) {
			if (destinations[i][j] == Settings.storyProgress) {
				return true;
			}
		}
		return false;
	}

	public void onPointerPressed(int x, int y) {
		if (x != MapView.NONE) {
			gameView.helpClosed = true;
		}
	}

	/** The map fits the screen: nothing to drag. */
	public void onPointerDragged(int x, int y) {
	}

	public void onKeyPressed(int key) {
		if (key != MapView.NONE) {
			gameView.helpClosed = true;
		}
	}

	public void onKeyReleased(int key) {
	}

	public void release() {
		names = null;
		cells = destinations = links = null;
	}
}
