/*
 * Tests the drawing rules of Canvas and ImageSprite on tiny images, so each pixel can be checked
 * one by one. It covers how anchors place images and text, how a clip limits drawing and how a new
 * clip replaces the old, how transform codes turn and mirror a region, and copyArea. Blank images
 * start white, and the checks treat white as "nothing drawn".
 */
package com.game.engine.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsRulesTest {
	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;

	/** A 2 x 3 image: red on the top row, green in the middle, blue at the bottom right. */
	static ImageSprite sample() {
		ImageSprite image = ImageSprite.createBlank(2, 3);
		Canvas g = image.getGraphics();
		// setColor takes 0xRRGGBB, and the filled pixels read back as opaque, matching the
		// constants with full alpha.
		g.setColor(0xff0000);
		g.fillRect(0, 0, 2, 1);
		g.setColor(0x00ff00);
		g.fillRect(0, 1, 2, 1);
		g.setColor(0x0000ff);
		g.fillRect(1, 2, 1, 1);
		return image;
	}

	static int pixel(ImageSprite image, int x, int y) {
		return image.getBitmap().getPixel(x, y);
	}

	@Test
	public void imageAnchorsPlaceTheImageAroundThePoint() {
		ImageSprite target = ImageSprite.createBlank(10, 10);
		Canvas g = target.getGraphics();
		// With RIGHT | BOTTOM, the 2x3 sample ends just before (5, 5) and covers x 3 to 4, y 2 to
		// 4. That gives red at (3, 2) and blue at (4, 4), while (5, 5) stays white.
		g.drawImage(sample(), 5, 5, Canvas.RIGHT | Canvas.BOTTOM);
		assertEquals(RED, pixel(target, 3, 2));
		assertEquals(BLUE, pixel(target, 4, 4));
		assertEquals(WHITE, pixel(target, 5, 5));
		// With HCENTER | VCENTER, the image shifts back by half its size, 1 and 1 (3 / 2 rounded
		// down), so the sample spans x 4 to 5, y 4 to 6.
		g.drawImage(sample(), 5, 5, Canvas.HCENTER | Canvas.VCENTER);
		assertEquals(RED, pixel(target, 4, 4));
		assertEquals(BLUE, pixel(target, 5, 6));
	}

	@Test
	public void textAnchorsPutTheTopLeftOrBottomRightAtThePoint() {
		ImageSprite target = ImageSprite.createBlank(200, 60);
		Canvas g = target.getGraphics();
		g.setColor(0);
		g.drawString("国", 100, 30, Canvas.TOP | Canvas.LEFT);
		int[] box = inkBox(target.getBitmap());
		// Glyph ink doesn't start exactly at the anchor point, so a few pixels of slack are
		// allowed: the top-left ink must fall within 2 pixels right of and 6 pixels below the
		// point.
		assertEquals(true, box[0] >= 100 && box[0] <= 102 && box[1] >= 30 && box[1] <= 36);
		target = ImageSprite.createBlank(200, 60);
		g = target.getGraphics();
		g.setColor(0);
		g.drawString("国", 100, 30, Canvas.BOTTOM | Canvas.RIGHT);
		box = inkBox(target.getBitmap());
		// With BOTTOM | RIGHT, the ink must end within 5 pixels left of and 6 pixels above the
		// point.
		assertEquals(true, box[2] <= 100 && box[2] >= 95 && box[3] <= 30 && box[3] >= 24);
	}

	static int[] inkBox(Bitmap b) {
		// The box starts inverted (minimums at full size, maximums at -1), so the first non-white
		// pixel sets it; an all-white image returns it unchanged.
		int[] box = { b.getWidth(), b.getHeight(), -1, -1 };
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) != WHITE) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
		return box;
	}

	@Test
	public void theClipLimitsDrawingAndANewClipReplacesTheOld() {
		ImageSprite target = ImageSprite.createBlank(10, 10);
		Canvas g = target.getGraphics();
		// The 3x3 clip from (2, 2) covers pixels 2 to 4. The second setClip replaces the first
		// rather than intersecting with it, so green lands at (7, 7) while the earlier red at (3,
		// 3) is kept.
		g.setClip(2, 2, 3, 3);
		g.setColor(0xff0000);
		g.fillRect(0, 0, 10, 10);
		assertEquals(RED, pixel(target, 2, 2));
		assertEquals(RED, pixel(target, 4, 4));
		assertEquals(WHITE, pixel(target, 5, 5));
		assertEquals(WHITE, pixel(target, 1, 1));
		g.setClip(6, 6, 2, 2);
		g.setColor(0x00ff00);
		g.fillRect(0, 0, 10, 10);
		assertEquals(GREEN, pixel(target, 7, 7));
		assertEquals(RED, pixel(target, 3, 3));
	}

	@Test
	public void transformsTurnAndMirrorRegions() {
		// The codes follow MIDP's Sprite transforms: 2 mirrors, 5 turns 90 degrees clockwise, 6
		// turns 270 degrees and 3 turns 180 degrees. The 90-degree turn makes the 2x3 region 3x2,
		// and it moves blue from (1, 2) to (0, 1) and the red top row to column 2.
		ImageSprite mirrored = ImageSprite.createImage(sample(), 0, 0, 2, 3, 2);
		assertEquals(BLUE, pixel(mirrored, 0, 2));
		assertEquals(WHITE, pixel(mirrored, 1, 2));
		ImageSprite turned = ImageSprite.createImage(sample(), 0, 0, 2, 3, 5);
		assertEquals(3, turned.getWidth());
		assertEquals(2, turned.getHeight());
		assertEquals(RED, pixel(turned, 2, 0));
		assertEquals(BLUE, pixel(turned, 0, 1));
		ImageSprite back = ImageSprite.createImage(turned, 0, 0, 3, 2, 6);
		assertEquals(BLUE, pixel(back, 1, 2));
		ImageSprite half = ImageSprite.createImage(sample(), 1, 1, 1, 2, 3);
		assertEquals(BLUE, pixel(half, 0, 0));
		assertEquals(GREEN, pixel(half, 0, 1));
	}

	@Test
	public void copyAreaMovesPixelsWithinTheImage() {
		ImageSprite target = ImageSprite.createBlank(6, 6);
		Canvas g = target.getGraphics();
		g.drawImage(sample(), 0, 0, Canvas.TOP | Canvas.LEFT);
		// The 2x3 block at the origin is copied to top-left (4, 3), so the blue pixel from (1, 2)
		// lands at (5, 5).
		g.copyArea(0, 0, 2, 3, 4, 3, Canvas.TOP | Canvas.LEFT);
		assertEquals(RED, pixel(target, 4, 3));
		assertEquals(BLUE, pixel(target, 5, 5));
	}
}
