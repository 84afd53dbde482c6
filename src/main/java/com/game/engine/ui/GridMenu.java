package com.game.engine.ui;

import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import java.util.Vector;

/**
 * A grid of item cells (24 x 24, cols x rows from (x, y)) with a cursor, for the shops and the
 * battle's item menu. The icons come from /ui/goods: 20 x 20 cells, ten a row, cell n for item id n.
 * The selection stays within the items last drawn, and the rows shown follow it.
 * Key and pointer calls with -999 change nothing.
 */
public class GridMenu {
	static final int CELL = 24, ICON = 20, ICONS_PER_ROW = 10;
	private final int x, y, cols, rows;
	private int selected, top, count;
	private ImageSprite icons;

	public GridMenu(int x, int y, int cols, int rows) {
		this.x = x;
		this.y = y;
		this.cols = cols;
		this.rows = rows;
	}

	/** Back to the first cell. */
	public void init() {
		selected = 0;
		top = 0;
	}

	/** The empty cells. */
	public void drawBackground(Canvas g) {
		g.setColor(GameConfig.colors[1]);
		for (int r = 0; r <= rows; r++)
			g.fillRect(x, y + r * CELL, cols * CELL + 1, 1);
		for (int c = 0; c <= cols; c++)
			g.fillRect(x + c * CELL, y, 1, rows * CELL + 1);
	}

	/** The potions: the ids of Console.itemBag[0]. */
	public void drawItems(Canvas g) {
		drawBag(g, Console.itemBag);
	}

	/** The equipment: the ids of Console.equipBag[0]. */
	public void drawSecondTab(Canvas g) {
		drawBag(g, Console.equipBag);
	}

	private void drawBag(Canvas g, Vector[] bag) {
		int[] ids = new int[bag[0].size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = Integer.parseInt(bag[0].elementAt(i).toString());
		drawItems(g, ids);
	}

	/** The icons of these item ids, the rows shown of them. */
	public void drawItems(Canvas g, int[] ids) {
		count = ids.length;
		// Pulls the cursor back when the list has shrunk, such as after the last of an item is
		// used; with no items it stays at 0.
		if (selected >= count)
			select(Math.max(0, count - 1));
		if (icons == null)
			icons = MathUtil.loadImage("/ui/goods");
		// Only the visible rows: with cols 5, rows 3 and top 2, these are items 10 to 24.
		for (int i = top * cols; i < count && i < (top + rows) * cols; i++) {
			int cell = i - top * cols;
			// Icon source: id 23 is at (60, 40) of the sheet, three across and two down.
			g.drawRegion(icons, ids[i] % ICONS_PER_ROW * ICON, ids[i] / ICONS_PER_ROW * ICON, ICON, ICON, 0,
					x + cell % cols * CELL + 2, y + cell / cols * CELL + 2, Canvas.TOP | Canvas.LEFT);
		}
	}

	/** A red box round the selected cell. */
	public void drawCursor(Canvas g) {
		int cell = selected - top * cols;
		g.setColor(0xff0000);
		g.drawRect(x + cell % cols * CELL, y + cell / cols * CELL, CELL, CELL);
		g.drawRect(x + cell % cols * CELL + 1, y + cell / cols * CELL + 1, CELL - 2, CELL - 2);
	}

	/** Left/right (4/6) move a cell, up/down (2/8) a row, within the items. */
	public void onKeyPressed(int key) {
		int to = selected;
		if (key == GameConfig.KEY_LEFT || key == GameConfig.KEY_NUM4)
			to--;
		else if (key == GameConfig.KEY_RIGHT || key == GameConfig.KEY_NUM6)
			to++;
		else if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2)
			to -= cols;
		else if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8)
			to += cols;
		// No wrapping: a move past either end, or any other key, leaves the cursor where it is.
		if (to >= 0 && to < count)
			select(to);
	}

	/** A touch on a cell holding an item selects it. */
	public void onPointerPressed(int px, int py) {
		if (MathUtil.hitTest(px, py, new int[] { x, y, cols * CELL, rows * CELL }, false)) {
			// Counts from the first row shown, so the index follows the scroll.
			int index = (top + (py - y) / CELL) * cols + (px - x) / CELL;
			if (index < count)
				select(index);
		}
	}

	private void select(int index) {
		selected = index;
		// Scrolls just enough to keep the selection shown: with rows 3 and cols 5, selecting 17
		// (row 3) with top 0 sets top to 1.
		if (selected / cols < top)
			top = selected / cols;
		else if (selected / cols >= top + rows)
			top = selected / cols - rows + 1;
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** Lets the icons go. */
	public void dispose() {
		icons = null;
	}
}
