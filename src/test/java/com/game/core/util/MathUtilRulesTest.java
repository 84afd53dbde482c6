/*
 * Pins down the rules of the MathUtil helpers: randomInt's half-open range, hitTest's optional
 * inclusive far edges, fillRect's alpha blending, drawNumber's alignment to either side with a
 * trailing sign glyph, and the fade counted by transitionDone.
 */
package com.game.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilRulesTest {
	@Test
	public void randomIntStaysInItsHalfOpenRange() {
		// 200 draws from [3, 5) must all stay in range and must hit both 3 and 4. An empty range
		// such as (5, 5) gives back its lower bound.
		boolean[] seen = new boolean[2];
		for (int i = 0; i < 200; i++) {
			int value = MathUtil.randomInt(3, 5);
			assertTrue(value == 3 || value == 4);
			seen[value - 3] = true;
		}
		assertTrue(seen[0] && seen[1]);
		assertEquals(5, MathUtil.randomInt(5, 5));
	}

	@Test
	public void hitTestTakesTheFarEdgesOnlyWhenAsked() {
		// The area reads as x, y, width and height, so it spans x 10 to 40 and y 20 to 60. The far
		// corner (40, 60) counts as inside only when the last flag is true, while the near corner
		// (10, 20) is inside either way.
		int[] area = { 10, 20, 30, 40 };
		assertTrue(MathUtil.hitTest(10, 20, area, false));
		assertTrue(MathUtil.hitTest(40, 60, area, true));
		assertFalse(MathUtil.hitTest(40, 60, area, false));
		assertFalse(MathUtil.hitTest(9, 30, area, true));
		assertFalse(MathUtil.hitTest(20, 61, area, true));
		assertFalse(MathUtil.hitTest(-999, -999, new int[] { -999, -999, -999, -999 }, true));
	}

	@Test
	public void fillRectBlendsItsAlphaOverWhatIsThere() {
		ImageSprite image = ImageSprite.createBlank(4, 4);
		// Half-alpha black over white blends to about 0x7f per channel and stays fully opaque.
		// Pixel (3, 3), outside the 2x2 rectangle, stays white.
		MathUtil.fillRect(image.getGraphics(), 1, 1, 2, 2, 0x80000000);
		int blended = image.getBitmap().getPixel(1, 1);
		assertEquals(0xff, blended >>> 24);
		assertTrue(Math.abs((blended & 0xff) - 0x7f) <= 1);
		assertEquals(0xffffffff, image.getBitmap().getPixel(3, 3));
	}

	@Test
	public void drawNumberAlignsToEitherSideAndAddsTheSign() {
		// Glyph n of the strip is 1 x 1 pixel of blue n * 20.
		ImageSprite strip = ImageSprite.createBlank(11, 1);
		Canvas glyphs = strip.getGraphics();
		for (int n = 0; n < 11; n++) {
			glyphs.setColor(n * 20);
			glyphs.fillRect(n, 0, 1, 1);
		}
		ImageSprite image = ImageSprite.createBlank(20, 1);
		Canvas g = image.getGraphics();
		// The first call aligns 12 so its last glyph ends before x = 10, which puts glyphs 1 and 2
		// at x 8 and 9. The second call starts 3 at x = 12, and sign glyph 10 follows at x 14
		// after one blank column.
		MathUtil.drawNumber(strip, g, 12, 10, 0, 1, 1, false, false, 0);
		MathUtil.drawNumber(strip, g, 3, 12, 0, 1, 1, true, true, 1);
		// setColor takes RGB without alpha, so each expected value gets an opaque alpha before it
		// is compared.
		int[] expected = { 20, 40, 0xffffffff, 0xffffffff, 60, 0xffffffff, 200, 0xffffffff };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i] | 0xff000000, image.getBitmap().getPixel(8 + i, 0));
	}

	@Test
	public void transitionDoneTurnsTrueOnceTheScreenIsBlackAndStaysTrue() {
		ImageSprite screen = ImageSprite.createBlank(640, 360);
		// transitionDone returns false for the first TRANSITION_FRAMES - 1 calls, then true from
		// then on, and it leaves the centre pixel opaque black.
		for (int i = 1; i < MathUtil.TRANSITION_FRAMES; i++)
			assertFalse(MathUtil.transitionDone(screen.getGraphics()));
		assertTrue(MathUtil.transitionDone(screen.getGraphics()));
		assertTrue(MathUtil.transitionDone(screen.getGraphics()));
		assertEquals(0xff000000, screen.getBitmap().getPixel(320, 180));
	}
}
