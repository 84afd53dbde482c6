/*
 * Starts a MIDlet through the app's activity on a 1280x720 mdpi screen and checks what reaches its
 * GameCanvas. The canvas's 640x360 buffer must show at twice the size, and key and touch events
 * must arrive with touch points halved back to buffer coordinates. The activity's pause, resume
 * and destroy must reach the MIDlet as pauseApp, a second startApp and destruction. Each test
 * calls start, which keeps the controller and activity in fields, and settle is called after each
 * event before its effect is checked.
 */
package com.midp.api.game;

import static lorlavik.zlsfy_r.Boot.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.ui.DisplayManager;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;


import javax.microedition.midlet.MIDlet;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A MIDlet with a GameCanvas, started through the core on a screen twice the buffer's size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameCanvasTest {

	/**
	 * Records the last key code and pointer point, and counts show and hide notifications, so the
	 * tests can read what the canvas received.
	 */
	public static class Game extends GameCanvas {
		public int key, pointerX, pointerY, shows, hides;

		public Game() {
			// In MIDP, GameCanvas(false) leaves key events unsuppressed, so keyPressed receives
			// the keys the tests send.
			super(false);
		}

		@Override
		protected void keyPressed(int keyCode) {
			key = keyCode;
		}

		@Override
		protected void pointerPressed(int x, int y) {
			pointerX = x;
			pointerY = y;
		}

		@Override
		protected void showNotify() {
			shows++;
		}

		@Override
		protected void hideNotify() {
			hides++;
		}
	}

	public static class TestMidlet extends MIDlet {
		/**
		 * The boot code creates the MIDlet from its class name, so the constructor stores itself
		 * here for the tests to reach.
		 */
		public static TestMidlet last;
		public final Game game = new Game();
		int starts, pauses;

		public TestMidlet() {
			last = this;
			DisplayManager.init(this);
		}

		@Override
		public void startApp() {
			// Counting starts lets the resume check see a second startApp after the first one
			// during boot.
			starts++;
			DisplayManager.init(null).setCurrent(game);
		}

		@Override
		public void pauseApp() {
			pauses++;
		}

		@Override
		public void destroyApp(boolean unconditional) {
			notifyDestroyed();
		}
	}

	static Bitmap screen(AppActivity activity) {
		// The first child of the activity's content view shows the canvas. Drawing that view into
		// a bitmap gives the screen-sized picture, at 1280 pixels wide.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	ActivityController<AppActivity> controller;
	AppActivity activity;

	Game start() throws Exception {
		controller = Boot.behindTheChecks(TestMidlet.class.getName());
		activity = controller.get();
		Game game = TestMidlet.last.game;
		// The game is already current, so startApp must have run while the MIDlet was booting.
		assertSame(game, DisplayManager.INSTANCE.getCurrent());
		return game;
	}

	@Test
	public void drawsTextAndAnImageOnTheActivityScaled() throws Exception {
		Game game = start();
		Canvas g = game.getGraphics();
		g.setColor(0x000000);
		// Buffer points double on screen. The logo centred at (320, 180) shows at (640, 360),
		// buffer (201, 121) falls on the logo and (198, 118) on the black fill. Text at buffer
		// (10, 10) shows inside screen x 20 to 139, y 20 to 49.
		g.fillRect(0, 0, 640, 360);
		g.drawImage(ImageSprite.loadImage("/abresource/logo.png"), 320, 180, Canvas.HCENTER | Canvas.VCENTER);
		g.setColor(0xffffff);
		g.drawString("测试文字", 10, 10, Canvas.TOP | Canvas.LEFT);
		game.flushGraphics();
		settle();
		Bitmap shown = screen(activity);
		assertEquals(1280, shown.getWidth());
		assertEquals(0xffff8c00, shown.getPixel(640, 360));
		assertEquals(0xffff8c00, shown.getPixel(2 * 201, 2 * 121));
		assertEquals(0xff000000, shown.getPixel(2 * 198, 2 * 118));
		int lit = 0;
		for (int x = 20; x < 140; x++)
			for (int y = 20; y < 50; y++)
				if ((shown.getPixel(x, y) & 0xffffff) != 0)
					lit++;
		assertTrue("text drawn", lit > 50);
	}

	@Test
	public void keysAndTouchesReachTheCanvas() throws Exception {
		Game game = start();
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		settle();
		// DPAD_LEFT arrives as key code -3 and sets LEFT_PRESSED in getKeyStates until the key is
		// released.
		assertEquals(-3, game.key);
		assertEquals(GameCanvas.LEFT_PRESSED, game.getKeyStates());
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		settle();
		assertEquals(0, game.getKeyStates());

		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A touch at screen point (600, 300) reaches the canvas halved, as (300, 150).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 300, 0));
		settle();
		assertEquals(300, game.pointerX);
		assertEquals(150, game.pointerY);
	}

	@Test
	public void pausingResumingAndQuittingReachTheMidlet() throws Exception {
		Game game = start();
		TestMidlet midlet = TestMidlet.last;
		assertEquals(1, midlet.starts);
		assertEquals(1, game.shows);
		controller.pause();
		assertEquals(1, midlet.pauses);
		// A key sent while the activity is paused must not reach the canvas. After resume, the
		// same key arrives as its character code '5'.
		activity.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		settle();
		assertNotEquals("no input while paused", '5', game.key);
		controller.resume();
		settle();
		assertEquals(2, midlet.starts);
		activity.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		settle();
		assertEquals('5', game.key);
		controller.destroy();
		assertTrue(midlet.isDestroyed());
	}
}
