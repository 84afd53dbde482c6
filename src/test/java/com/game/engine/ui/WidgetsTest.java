/*
 * Exercises two UI widgets after GameSetup.init. The first is MessageBox, whose show draws the
 * message and reports whether a confirm key or a touch has closed it. The second is TouchMenu,
 * which breaks text at marker characters, colours marked spans and scrolls by key or by drag.
 */
package com.game.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.a.setup.GameSetup;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.ImageSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	@Before
	public void setUp() {
		new GameSetup().init();
	}

	@Test
	public void messageBoxAnswersToAConfirmKeyOrATouchAndDimsOnlyWhenAsked() {
		MessageBox box = new MessageBox();
		ImageSprite screen = ImageSprite.createBlank(640, 360);
		// Before any confirm, show returns false. With dimming off, the corner stays white; with
		// dimming on, it darkens. An unknown key, KEY_UP and a touch at (-999, -999) don't close
		// the box. After KEY_FIRE, show keeps returning true until init resets it. A touch at the
		// screen centre or inside touchConfirm also closes it.
		assertFalse(box.show("时机未到,不能使用!", screen.getGraphics(), false));
		assertEquals(0xffffffff, screen.getBitmap().getPixel(5, 5));
		box.onKeyPressed(-999);
		box.onKeyPressed(GameConfig.KEY_UP);
		box.onPointerPressed(-999, -999);
		assertFalse(box.show("时机未到,不能使用!", screen.getGraphics(), true));
		assertTrue((screen.getBitmap().getPixel(5, 5) & 0xff) < 0x90);
		box.onKeyPressed(GameConfig.KEY_FIRE);
		assertTrue(box.show("时机未到,不能使用!", screen.getGraphics(), false));
		assertTrue(box.show("时机未到,不能使用!", screen.getGraphics(), false));
		box.init();
		assertFalse(box.show("当前战斗不可使用!", screen.getGraphics(), false));
		box.onPointerPressed(320, 180);
		assertTrue(box.show("当前战斗不可使用!", screen.getGraphics(), false));
		box.init();
		box.onPointerPressed(GameConfig.touchConfirm[0] + 1, GameConfig.touchConfirm[1] + 1);
		assertTrue(box.show("当前战斗不可使用!", screen.getGraphics(), false));
	}

	@Test
	public void touchMenuBreaksAtItsMarksHighlightsAndScrollsByKeyAndDrag() {
		// With the marks passed as '*', '+' and '#', this text draws a red first line followed by
		// white lines, and each '*' starts a new line. The 30 extra lines give the menu more text
		// than fits, so it has room to scroll.
		StringBuilder text = new StringBuilder("+红红红#*白白白");
		for (int i = 0; i < 30; i++)
			text.append("*行");
		TouchMenu menu = new TouchMenu('*', '+', '#');
		int line = TouchMenu.lineHeight();
		Bitmap shown = draw(menu, text);
		assertTrue(has(shown, 8, true) && !has(shown, 8 + line, true) && has(shown, 8 + line, false));
		menu.keyPressed(-999);
		// One KEY_DOWN press and release scrolls by a line, so the top line turns white. The drag
		// from y 200 down by one line height then scrolls back, and the top line is red again.
		menu.keyPressed(GameConfig.KEY_DOWN);
		menu.keyReleased(GameConfig.KEY_DOWN);
		shown = draw(menu, text);
		assertTrue(!has(shown, 8, true) && has(shown, 8, false));
		menu.pointerPressed(100, 200);
		menu.pointerReleased(-999, -999);
		menu.pointerReleased(100, 200 + line);
		assertTrue(has(draw(menu, text), 8, true));
		// At a width of two characters, three wide characters wrap into two lines.
		assertEquals(2, menu.wrap("国国国", 2 * GameConfig.font.charWidth('国')).size());
	}

	static Bitmap draw(TouchMenu menu, CharSequence text) {
		ImageSprite screen = ImageSprite.createBlank(640, 360);
		menu.drawText(screen.getGraphics(), text.toString());
		return screen.getBitmap();
	}

	/** Whether the text line starting at top has red (or white) ink. */
	static boolean has(Bitmap b, int top, boolean red) {
		// Scans the line with a 2-pixel margin at top and bottom, over x 8 to 79. Red means r >
		// 200 and g < 80; white means both are above 200.
		for (int y = top + 2; y < top + TouchMenu.lineHeight() - 2; y++)
			for (int x = 8; x < 80; x++) {
				int p = b.getPixel(x, y), r = p >> 16 & 0xff, g = p >> 8 & 0xff;
				if (red ? r > 200 && g < 80 : r > 200 && g > 200)
					return true;
			}
		return false;
	}
}
