package com.game.engine.ui;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;

import java.util.Vector;

/**
 * A scrolling box of marked-up text: lineBreak ends a line, highlightOn turns the text red and
 * highlightOff back to the text colour (the game passes '*' or '/', '+', '#'). Lines also wrap at
 * the box's width. Up/down keys scroll a line and go on scrolling while held; a drag scrolls with
 * the finger. Key and pointer calls with -999 (no input this frame) change nothing.
 */
public class TouchMenu {
	/**
	 * NONE is the no-input value of key and pointer calls; HELD_STEP is pixels scrolled a frame
	 * while a key is held.
	 */
	static final int NONE = -999, HELD_STEP = 4, HIGHLIGHT = 0xff0000;
	private final char lineBreak, highlightOn, highlightOff;
	/** Pixels scrolled, the held key's direction (-1 up, 1 down) and the last drag point. */
	private int scroll, held, dragY = NONE;

	public TouchMenu(char lineBreak, char highlightOn, char highlightOff) {
		this.lineBreak = lineBreak;
		this.highlightOn = highlightOn;
		this.highlightOff = highlightOff;
	}

	/** Back to the top, nothing held. */
	public void init() {
		scroll = 0;
		held = 0;
		dragY = NONE;
	}

	/** The framed box with a title line inside the panel (layout 2: the 176-wide panel). */
	public void paint(Canvas g, String title, String text) {
		// Layout 1 gets the 194 x 230 box; any other layout the 176 x 170 one.
		boolean wide = GameConfig.layoutMode == 1;
		int x = GameConfig.offsetX + (wide ? 23 : 0), y = GameConfig.offsetY + (wide ? 64 : 30);
		int w = wide ? 194 : 176, h = wide ? 230 : 170;
		UiDraw.drawFrame(g, x, y, w, h, true);
		g.setFont(GameConfig.font);
		g.setColor(GameConfig.highlightColor);
		g.drawString(title, x + w / 2, y + 6, Canvas.TOP | Canvas.HCENTER);
		// The body starts under the title line.
		int top = y + 10 + lineHeight();
		drawBody(g, text, x + 8, top, w - 16, y + h - 6 - top);
		UiDraw.drawFrame(g, x, y, w, h, false);
	}

	/** The text alone on a black screen, above the soft-key bar. */
	public void drawText(Canvas g, String text) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setFont(GameConfig.font);
		// The bottom margin leaves room for the soft-key bar.
		drawBody(g, text, 8, 8, GameConfig.screenWidth - 16, GameConfig.screenHeight - 20 - UiDraw.KEY_H);
	}

	private void drawBody(Canvas g, String text, int x, int y, int w, int h) {
		Vector lines = wrap(text, w);
		// A held key goes on scrolling every frame, on top of the line step taken at the press.
		scroll += held * HELD_STEP;
		// Largest scroll is text height minus box height, e.g. 10 lines of 14 in a 100-pixel box
		// give 40; text shorter than the box gives a negative bound, and max makes it 0.
		scroll = Math.max(0, Math.min(scroll, lines.size() * lineHeight() - h));
		// Every line is drawn; the clip cuts those scrolled out of the body.
		g.setClip(x, y, w, h);
		g.setColor(GameConfig.textColor);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int cx = x, cy = y + i * lineHeight() - scroll;
			for (int j = 0; j < line.length(); j++) {
				char c = line.charAt(j);
				// Marks only switch the colour: they are not drawn and move the pen by nothing.
				if (c == highlightOn) {
					g.setColor(HIGHLIGHT);
				} else if (c == highlightOff) {
					g.setColor(GameConfig.textColor);
				} else {
					g.drawChar(c, cx, cy, Canvas.TOP | Canvas.LEFT);
					cx += GameConfig.font.charWidth(c);
				}
			}
		}
		// Full-screen clip again for whatever is drawn after the body.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/** The lines of the text, marks kept (they take no width), broken at lineBreak and at width. */
	Vector wrap(String text, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int used = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Marks take no width, so they never cause a wrap.
			int cw = c == highlightOn || c == highlightOff ? 0 : GameConfig.font.charWidth(c);
			// A character that does not fit ends the line and starts the next one; a lineBreak
			// ends the line and is dropped. A character wider than the whole width follows an
			// empty line and overflows its own.
			if (c == lineBreak || used + cw > width) {
				lines.addElement(line.toString());
				line.setLength(0);
				used = 0;
				if (c == lineBreak)
					continue;
			}
			line.append(c);
			used += cw;
		}
		// The last line is always added: empty text gives one empty line, and a trailing lineBreak
		// an empty last line.
		lines.addElement(line.toString());
		return lines;
	}

	static int lineHeight() {
		return GameConfig.font.getHeight() + 2;
	}

	public void keyPressed(int key) {
		if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2) {
			// held stays set until keyReleased, so drawBody keeps scrolling each frame.
			held = -1;
		} else if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8) {
			held = 1;
		} else {
			return;
		}
		// The press scrolls a full line at once; drawBody clamps the result.
		scroll += held * lineHeight();
	}

	public void keyReleased(int key) {
		// Releasing any up or down key stops the held scroll, even if the other is still down.
		if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2 || key == GameConfig.KEY_DOWN
				|| key == GameConfig.KEY_NUM8)
			held = 0;
	}

	public void pointerPressed(int x, int y) {
		// A press with x NONE starts no drag.
		if (x != NONE)
			dragY = y;
	}

	public void pointerDragged(int x, int y) {
		// A drag with no press before it is ignored.
		if (dragY != NONE) {
			// Moving the finger up (smaller y) scrolls the text further down.
			scroll += dragY - y;
			dragY = y;
		}
	}

	public void pointerReleased(int x, int y) {
		if (x != NONE) {
			// The last movement counts before the drag ends.
			pointerDragged(x, y);
			dragY = NONE;
		}
	}
}
