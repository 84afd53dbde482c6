package com.game.core.util;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import java.io.IOException;
import java.util.Random;

/**
 * The game's helpers: numbers, random values, hit tests, images and drawing.
 */
public final class MathUtil {
	private static final Random random = new Random();
	/** Frames of the closing transition, and the pause after which a call starts a new one. */
	static final int TRANSITION_FRAMES = 16, TRANSITION_GAP_MS = 1000;
	private static int transitionStep;
	private static long transitionTime;

	private MathUtil() {
	}

	/**
	 * The decimal text of a number, as the data tables hold their numeric fields.
	 */
	public static String dp(int value) {
		return String.valueOf(value);
	}

	/**
	 * A random whole number in [min, max); min when the range is empty.
	 */
	public static int randomInt(int min, int max) {
		// randomInt(3, 6) gives 3, 4 or 5.
		return max <= min ? min : min + random.nextInt(max - min);
	}

	/**
	 * Whether the point lies in the area {x, y, w, h}; edgesInclusive also takes the right and bottom
	 * edges (x + w, y + h). The unused areas {-999, -999, -999, -999} hold no point.
	 */
	public static boolean hitTest(int x, int y, int[] area, boolean edgesInclusive) {
		// For {10, 20, 30, 40}, the inclusive test takes x from 10 to 40 and y from 20 to 60; the
		// other test stops at 39 and 59.
		int right = area[0] + area[2], bottom = area[1] + area[3];
		return x >= area[0] && y >= area[1]
				&& (edgesInclusive ? x <= right && y <= bottom : x < right && y < bottom);
	}

	/**
	 * The image of a J2ME path without its extension: "/ui/num2" is the asset "ui/num2.png".
	 */
	public static ImageSprite loadImage(String path) {
		try {
			return ImageSprite.loadImage(path + ".png");
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Text with a one-pixel outline in outlineColor around it; anchor as in Canvas.drawString.
	 */
	public static void drawText(Canvas g, String text, int x, int y, int anchor, int color,
			int outlineColor) {
		// The four shifted copies go first, so the text drawn last in color covers their middle
		// and leaves a one-pixel rim.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Fills the rectangle with an ARGB colour, blended over what is there (0x64000000: translucent
	 * black; -1: opaque white).
	 */
	public static void fillRect(Canvas g, int x, int y, int w, int h, int argb) {
		ImageSprite fill = ImageSprite.createBlank(w, h);
		fill.getBitmap().eraseColor(argb);
		g.drawImage(fill, x, y, Canvas.TOP | Canvas.LEFT);
	}

	/**
	 * A number from a strip of 11 glyphs (the digits 0 to 9, then a sign) of w x h pixels.
	 * leftAligned: x is the left edge of the number, else its right edge; withSign: the 11th glyph
	 * follows the digits; spacing: extra pixels between glyphs. y is the top.
	 */
	public static void drawNumber(ImageSprite digits, Canvas g, int value, int x, int y, int w, int h,
			boolean leftAligned, boolean withSign, int spacing) {
		String text = String.valueOf(value);
		int count = text.length() + (withSign ? 1 : 0);
		// Right-aligned example: 3 glyphs 8 wide with spacing 2 start at x - 28, and the last one
		// ends at x.
		int left = leftAligned ? x : x - count * (w + spacing) + spacing;
		for (int i = 0; i < count; i++) {
			// A digit picks its glyph by character code minus '0'; index 10 is the sign drawn
			// after the digits.
			int glyph = i < text.length() ? text.charAt(i) - '0' : 10;
			g.drawRegion(digits, glyph * w, 0, w, h, 0, left + i * (w + spacing), y, Canvas.TOP | Canvas.LEFT);
		}
	}

	/**
	 * A number with its top-left at (x, y), from the glyph row at srcY of a strip of 11 glyphs
	 * w x h (the floating battle numbers: one row per kind of hit).
	 */
	public static void drawFrame(ImageSprite strip, Canvas g, int value, int x, int y, int w, int h, int srcY) {
		String text = String.valueOf(value);
		for (int i = 0; i < text.length(); i++)
			g.drawRegion(strip, (text.charAt(i) - '0') * w, srcY, w, h, 0, x + i * w, y, Canvas.TOP | Canvas.LEFT);
	}

	/**
	 * Closes a scene: darkens the screen a step each frame and is true once it is black, and on every
	 * later frame while the calls go on. A call after a pause of a second or more starts a new one.
	 */
	public static boolean transitionDone(Canvas g) {
		long now = System.currentTimeMillis();
		// A gap of a second or more means the last transition has ended, so this call starts again
		// from step 0.
		if (now - transitionTime >= TRANSITION_GAP_MS)
			transitionStep = 0;
		transitionTime = now;
		// The step stops at TRANSITION_FRAMES, so later calls stay black and keep returning true.
		if (transitionStep < TRANSITION_FRAMES)
			transitionStep++;
		// With 16 frames the alpha is the step times 16: 16 after one call, 128 after eight. The
		// last step gives 256, clamped to 255 for opaque black.
		fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight,
				Math.min(255, transitionStep * 256 / TRANSITION_FRAMES) << 24);
		return transitionStep == TRANSITION_FRAMES;
	}
}
