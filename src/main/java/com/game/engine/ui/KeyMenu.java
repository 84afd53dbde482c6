package com.game.engine.ui;

import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;

/**
 * A framed vertical list: up/down (2/8) move the selection round the list, a touch on a row
 * selects it; the rows shown follow the selection. Key and pointer calls with -999 change nothing.
 */
public class KeyMenu {
	/**
	 * Inset in pixels between the frame and the rows, top and bottom and at the sides of the
	 * selection bar.
	 */
	static final int PADDING = 3;
	private int selected, top, count, rows;
	/** The rows' area last drawn {x, y, w, h}. */
	private final int[] area = new int[4];

	/** The list at (x, y), width wide, showing rows rows; the selected item red on a dark bar. */
	public void paint(Canvas g, String[] items, int x, int y, int width, int rows) {
		this.count = items.length;
		this.rows = rows;
		int rowHeight = rowHeight();
		area[0] = x;
		area[1] = y + PADDING;
		area[2] = width;
		area[3] = rows * rowHeight;
		UiDraw.drawFrame(g, x, y, width, area[3] + 2 * PADDING, true);
		g.setFont(GameConfig.font);
		// Stops at the last item when fewer than rows items remain below top.
		for (int r = 0; r < rows && top + r < count; r++) {
			int rowY = area[1] + r * rowHeight;
			if (top + r == selected) {
				MathUtil.fillRect(g, x + PADDING, rowY, width - 2 * PADDING, rowHeight, 0x64000000);
				g.setColor(0xff0000);
			} else {
				g.setColor(GameConfig.textColor);
			}
			g.drawString(items[top + r], x + width / 2, rowY + 4, Canvas.TOP | Canvas.HCENTER);
		}
		// The border goes on after the rows so it lies over the selection bar.
		UiDraw.drawFrame(g, x, y, width, area[3] + 2 * PADDING, false);
	}

	public void keyPressed(int key) {
		// An empty list has nothing to select, and count would be a zero divisor below.
		if (count == 0)
			return;
		// Adding count - 1 keeps the remainder non-negative: with 5 items, up from 0 gives (0 + 4)
		// % 5 = 4.
		if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2)
			select((selected + count - 1) % count);
		else if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8)
			select((selected + 1) % count);
	}

	public void pointerPressed(int x, int y) {
		if (MathUtil.hitTest(x, y, area, false)) {
			// Touch offset over row height is the row, e.g. 45 pixels down with 20-pixel rows is
			// row 2, item top + 2.
			int index = top + (y - area[1]) / rowHeight();
			// Rows below the last item of a short list select nothing.
			if (index < count)
				select(index);
		}
	}

	private void select(int index) {
		selected = index;
		// Keeps the selection inside the window top .. top + rows - 1: the window moves up to it,
		// or down until it is the last row.
		if (selected < top)
			top = selected;
		else if (selected >= top + rows)
			top = selected - rows + 1;
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** Back to the first item. */
	public void init() {
		selected = 0;
		top = 0;
	}

	static int rowHeight() {
		return GameConfig.font.getHeight() + 8;
	}
}
