/*
 * Saves on hs, then clears the money, the story progress and both item bag vectors. It boots
 * KMidlet a second time and continues from the menu. Each asserted value can come back only from
 * the save. Menu keys go to the new activity through the local key helper, not through Explore.
 */
package com.a.a.scene;

import static lorlavik.zlsfy_r.Boot.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.game.gameplay.GameScene;
import com.a.a.ui.DisplayManager;
import com.game.engine.data.Engine;
import com.game.engine.data.Settings;
import com.game.engine.license.LicenseCheck;
import com.garnovan.menu.MenuScreen;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sky.Cmidlet.KMidlet;

@RunWith(RobolectricTestRunner.class)
public class ContinueTest {
	/** hs's save point (307, 250) saves; after a restart 读取进度 continues on hs with the money, items, place, party and progress. */
	@Test
	public void aSavedGameContinuesAfterARestart() throws Exception {
		Explore e = new Explore();
		Engine.money = 777;
		int items = Explore.count(8);
		// Walking up from below the save point reaches it; FIRE, DOWN, FIRE saves, as in
		// ChestTest, and the last FIRE closes the message.
		e.at(315, 322);
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 150);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_DOWN);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(new LicenseCheck().isAvailable());
		int x = e.leader().getX(), y = e.leader().getY();
		int progress = Settings.storyProgress, members = e.game.world.getMemberCount(), hero = e.game.world.member1Id;
		// These values are cleared so that the asserts below pass only if loading the save
		// restores them.
		Engine.money = 0;
		Settings.storyProgress = 0;
		com.game.engine.data.Console.itemBag[0].clear();
		com.game.engine.data.Console.itemBag[1].clear();

		// A second activity is booted in the same process, so the statics cleared above stay
		// cleared until the save is read.
		AppActivity again = Boot.behindTheChecks(KMidlet.class.getName()).get();
		waitFor(() -> DisplayManager.INSTANCE.getCurrent() instanceof MenuScreen);
		MenuScreen menu = (MenuScreen) DisplayManager.INSTANCE.getCurrent();
		waitFor(() -> menu.status == 10);
		// BACK takes the menu from status 10 to status 0 with row 1 selected; FIRE then picks that
		// row.
		key(again, KeyEvent.KEYCODE_BACK);
		waitFor(() -> menu.status == 0);
		assertEquals(1, menu.selectedIndex);
		key(again, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> DisplayManager.INSTANCE.getCurrent() instanceof GameScene && ((GameScene) DisplayManager.INSTANCE
				.getCurrent()).mapView != null);
		GameScene game = (GameScene) DisplayManager.INSTANCE.getCurrent();
		// Waits for a map that is fully loaded and taking input: state 0, nothing still loading,
		// and a camera present.
		waitFor(() -> game.state == 0 && game.mapView.loadingCount == 0 && game.mapView.camera != null);
		// Map index 1 is hs, where the save was made.
		assertEquals(1, game.mapView.mapIndex);
		assertEquals(777, Engine.money);
		assertEquals(items, Explore.count(8));
		assertEquals(x, game.world.role1.getX());
		assertEquals(y, game.world.role1.getY());
		assertEquals(progress, Settings.storyProgress);
		assertEquals(members, game.world.getMemberCount());
		assertEquals(hero, game.world.member1Id);
	}

	/**
	 * Presses and releases a key on the given activity, then lets the app run ten rounds of
	 * Boot.settle with 30 ms sleeps, about 300 ms in all.
	 */
	private static void key(AppActivity a, int code) throws Exception {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		for (int i = 0; i < 10; i++) {
			Boot.settle();
			Thread.sleep(30);
		}
	}
}
