package com.game.engine.ui;

import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

/**
 * The screens' furniture in the colours of GameConfig.colors: the background with its panel
 * (240 x 320 at offsetX/offsetY; 176 x 208 in layout 2), framed boxes, soft-key labels, titles, the
 * battle's name and dialog boxes, the menu cursor and words of word sheets.
 * Soft-key labels and titles are word images, one cell under another by index: /ui/sk (32 x 16
 * cells, drawn at the bottom corners of the screen) and /ui/title (64 x 16 cells).
 */
public final class UiDraw {
	static final int KEY_W = 32, KEY_H = 16, TITLE_W = 64, TITLE_H = 16, WORD_W = 24, WORD_H = 12;
	static final int CURSOR_W = 6, CURSOR_H = 11;
	/**
	 * Loaded on first use and kept for later calls.
	 */
	private static ImageSprite keyWords, titleWords;

	private UiDraw() {
	}

	/**
	 * Clears the screen to black and draws the panel; in layout 1 also the title bar, whose
	 * centre is at offsetX + 153 where the screens write their titles.
	 */
	public static void drawBackground(Canvas g) {
		int x = GameConfig.offsetX, y = GameConfig.offsetY;
		boolean wide = GameConfig.layoutMode == 1;
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(GameConfig.menuColors[2]);
		// Panel is 240 x 320 in layout 1, otherwise 176 x 208.
		g.fillRect(x, y, wide ? 240 : 176, wide ? 320 : 208);
		if (wide) {
			// Title bar as a framed box: body pass then border pass, with nothing between.
			drawFrame(g, x + 66, y + 10, 174, GameConfig.font.getHeight() + 12, true);
			drawFrame(g, x + 66, y + 10, 174, GameConfig.font.getHeight() + 12, false);
		}
	}

	/**
	 * A framed box in two passes: body true fills it translucently (before the content), false
	 * draws its 3-pixel border (after the content, so the border lies on top).
	 */
	public static void drawFrame(Canvas g, int x, int y, int w, int h, boolean body) {
		if (body) {
			MathUtil.fillRect(g, x, y, w, h, GameConfig.colors[3]);
			return;
		}
		g.setColor(GameConfig.colors[1]);
		// drawRect covers w + 1 pixels, so w - 1 makes the outer line exactly w wide; outer and
		// inner lines in colors[1], the line between them in colors[0].
		g.drawRect(x, y, w - 1, h - 1);
		// Two pixels in on every side: with w 100 the outer line spans 0..99, the inner 2..97.
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
		g.setColor(GameConfig.colors[0]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/**
	 * A square frame of size x size around a portrait; bold draws the 3-pixel border, else one line.
	 */
	public static void drawSquareFrame(Canvas g, int x, int y, int size, boolean bold) {
		if (bold) {
			drawFrame(g, x, y, size, size, false);
		} else {
			g.setColor(GameConfig.colors[1]);
			g.drawRect(x, y, size - 1, size - 1);
		}
	}

	/** The label cell at index of /ui/sk at the bottom left of the screen. */
	public static void drawLeftSoftKey(Canvas g, int label) {
		// Cell label of the sheet starts at y = label * 16, e.g. label 2 at y 32; drawn 2 pixels
		// in from the bottom-left corner.
		g.drawRegion(keyWords(), 0, label * KEY_H, KEY_W, KEY_H, 0, 2, GameConfig.screenHeight - 2,
				Canvas.BOTTOM | Canvas.LEFT);
	}

	/** The label cell at index of /ui/sk at the bottom right of the screen. */
	public static void drawRightSoftKey(Canvas g, int label) {
		g.drawRegion(keyWords(), 0, label * KEY_H, KEY_W, KEY_H, 0, GameConfig.screenWidth - 2,
				GameConfig.screenHeight - 2, Canvas.BOTTOM | Canvas.RIGHT);
	}

	/** Both labels: first on the left, the next one on the right. */
	public static void drawSoftKeys(Canvas g, int first) {
		drawLeftSoftKey(g, first);
		// Labels come in pairs in the sheet: first and first + 1.
		drawRightSoftKey(g, first + 1);
	}

	/** The bar under the soft-key labels, across the bottom of the screen, in GameConfig.colors[color]. */
	public static void drawSoftKeyBar(Canvas g, int color) {
		g.setColor(GameConfig.colors[color]);
		// The bar is KEY_H + 4 = 20 pixels high, behind the 16-pixel labels.
		g.fillRect(0, GameConfig.screenHeight - KEY_H - 4, GameConfig.screenWidth, KEY_H + 4);
	}

	/** The title cell at index of /ui/title at the top left of the panel. */
	public static void drawTitle(Canvas g, int title) {
		if (titleWords == null)
			titleWords = MathUtil.loadImage("/ui/title");
		// Cell title starts at y = title * 16, e.g. title 3 at y 48.
		g.drawRegion(titleWords, 0, title * TITLE_H, TITLE_W, TITLE_H, 0, GameConfig.offsetX + 1,
				GameConfig.offsetY + 17, Canvas.TOP | Canvas.LEFT);
	}

	/** The word cell (index, row) of a sheet of 24 x 12 cells, its top-left at (x, y). */
	public static void drawWord(Canvas g, ImageSprite sheet, int x, int y, int row, int index) {
		// Cell (index, row) starts at (index * 24, row * 12), e.g. (2, 1) at (48, 12).
		g.drawRegion(sheet, index * WORD_W, row * WORD_H, WORD_W, WORD_H, 0, x, y, Canvas.TOP | Canvas.LEFT);
	}

	/**
	 * The speaker's name box, standing on the dialog box at the left or (right) the right edge.
	 */
	public static void drawNameBox(Canvas g, String name, boolean right) {
		int h = GameConfig.font.getHeight() + 8;
		int w = GameConfig.font.stringWidth(name) + 12;
		// On the right the box stands flush with the screen's right edge.
		int x = right ? GameConfig.screenWidth - w : 0;
		// The box's bottom edge meets the dialog box's top edge.
		int y = GameConfig.screenHeight - dialogHeight() - h;
		g.setColor(GameConfig.colors[0]);
		g.fillRect(x, y, w, h);
		drawFrame(g, x, y, w, h, false);
		g.setColor(GameConfig.textColor);
		g.drawString(name, x + 6, y + 4, Canvas.TOP | Canvas.LEFT);
	}

	/**
	 * The dialog box across the bottom of the screen, two lines of text high, filled with
	 * GameConfig.colors[color]; the text is written into it at (6, top + 6).
	 */
	public static void drawDialogBox(Canvas g, int color) {
		int y = GameConfig.screenHeight - dialogHeight();
		g.setColor(GameConfig.colors[color]);
		g.fillRect(0, y, GameConfig.screenWidth, dialogHeight());
		drawFrame(g, 0, y, GameConfig.screenWidth, dialogHeight(), false);
	}

	public static int dialogHeight() {
		// Two font lines plus 14 pixels of margin, e.g. a 12-pixel font gives 38.
		return 2 * GameConfig.font.getHeight() + 14;
	}

	/**
	 * The arrows at both ends of the menu bar's item: the left one at x, the right one ending at
	 * x + width, pointing outward (or inward), CURSOR_H high from y.
	 */
	public static void drawCursor(Canvas g, int x, int y, int width, boolean outward) {
		g.setColor(GameConfig.highlightColor);
		// Middle row of the cursor: y + 5 for CURSOR_H 11.
		int mid = y + CURSOR_H / 2;
		for (int i = 0; i < CURSOR_W; i++) {
			// Outward: column 0 is 1 pixel high, column 5 is 11, so each tip points away from the
			// item; inward reverses the columns.
			int half = outward ? i : CURSOR_W - 1 - i;
			g.fillRect(x + i, mid - half, 1, 2 * half + 1);
			// The right arrow mirrors the left one, its first column at x + width - 1.
			g.fillRect(x + width - 1 - i, mid - half, 1, 2 * half + 1);
		}
	}

	public static int getCursorHeight() {
		return CURSOR_H;
	}

	private static ImageSprite keyWords() {
		if (keyWords == null)
			keyWords = MathUtil.loadImage("/ui/sk");
		return keyWords;
	}
}
