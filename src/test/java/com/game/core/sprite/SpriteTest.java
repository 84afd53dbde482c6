/*
 * Tests the sprite class in two ways. First, against the bundled /npc/100 sheet: it steps through
 * an action's frames and loops back, draws the current frame so that its feet sit on the sprite's
 * position, and draws nothing when hidden or when the image is null. Second, the text parser of
 * .sprite files must skip comment and blank lines, and report the file name when a frame is
 * malformed. Every drawing goes onto a blank white image, so any untouched pixel reads as white.
 */
package com.game.core.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.StringReader;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	static final int WHITE = 0xffffffff;

	/** Draws the sprite on a white 100x100 image. */
	static Bitmap drawn(Sprite sprite) {
		ImageSprite target = ImageSprite.createBlank(100, 100);
		sprite.draw(target.getGraphics());
		return target.getBitmap();
	}

	@Test
	public void aHeroStepsThroughItsActionAndDrawsTheFrameAboveItsFeet() {
		Robolectric.buildActivity(AppActivity.class).create();
		Sprite sprite = new Sprite("/npc/100.sprite", "/npc/100.png");
		Bitmap sheet = sprite.image.getBitmap();
		// action 2 is the sheet's third row of 28x40 cells, frames side by side, feet at (14, 40)
		assertNotEquals(sheet.getPixel(27, 80), sheet.getPixel(28, 80));
		assertEquals(4, sprite.getAnimationCount());
		// Stepping before setAnimation, and then reading frame 0, shows that choosing an action
		// restarts it at its first frame.
		sprite.nextFrame();
		sprite.setAnimation(2);
		sprite.setPosition(40, 60);
		// Position (40, 60) moved by (10, 0) puts the feet at (50, 60). With the feet at (14, 40)
		// inside a 28x40 cell, the cell's top-left lands at (36, 20), the point the pixel checks
		// below use.
		sprite.move(10, 0);
		assertEquals(0, sprite.getFrame());
		Bitmap b = drawn(sprite);
		// Sheet pixel (27, 80) is the top-right of frame 0 in row 2 (y = 2 * 40), so it shows at
		// (36 + 27, 20). Pixels just left of the cell (35, 20) and just below it (36, 60) stay
		// white.
		assertEquals(sheet.getPixel(27, 80), b.getPixel(36 + 27, 20));
		assertEquals(WHITE, b.getPixel(35, 20));
		assertEquals(WHITE, b.getPixel(36, 60));
		sprite.nextFrame();
		// This action has two frames. isAnimationDone is true on frame 1, and the next step wraps
		// to frame 0 while keeping action 2.
		assertTrue(sprite.isAnimationDone());
		b = drawn(sprite);
		assertEquals(sheet.getPixel(28, 80), b.getPixel(36, 20));
		assertEquals(sheet.getPixel(28 + 27, 80 + 39), b.getPixel(36 + 27, 59));
		sprite.nextFrame();
		assertEquals(0, sprite.getFrame());
		assertEquals(2, sprite.getAnimation());
		sprite.setVisible(false);
		assertEquals(WHITE, drawn(sprite).getPixel(40, 30));
		sprite.setVisible(true);
		// With a null image, draw paints nothing and does not throw.
		sprite.image = null;
		assertEquals(WHITE, drawn(sprite).getPixel(40, 30));
	}

	@Test
	public void theParserSkipsCommentsAndNamesTheFileOfABadFrame() throws IOException {
		// The input mixes a comment line, a blank line, surrounding spaces, frames separated by
		// whitespace and a CRLF ending. The result holds one array per action line and six numbers
		// per frame, and negative numbers are kept.
		int[][][] actions = Sprite.parse(new StringReader("# c\n\n 0,0,1,2,3,-4  5,6,7,8,9,10 \r\n1,1,1,1,0,0\n"), "a");
		assertEquals(2, actions.length);
		assertEquals(2, actions[0].length);
		assertEquals(-4, actions[0][0][5]);
		assertEquals(10, actions[0][1][5]);
		// The bad inputs are a frame of five numbers, a non-number and a file with only a comment.
		// Each must throw an IOException whose message begins with the name passed in.
		for (String bad : new String[] { "0,0,1,1,0,0\n0,0,1,1,0", "0,0,1,1,0,0 0,0,1,x,0,0", "# none" }) {
			try {
				Sprite.parse(new StringReader(bad), "/xg/a.sprite");
				fail(bad);
			} catch (IOException expected) {
				assertTrue(expected.getMessage().startsWith("/xg/a.sprite"));
			}
		}
		Robolectric.buildActivity(AppActivity.class).create();
		try {
			// A missing .sprite file surfaces as an IllegalArgumentException whose message names
			// that path.
			new Sprite("/npc/none.sprite", "/npc/100.png");
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("/npc/none.sprite"));
		}
	}
}
