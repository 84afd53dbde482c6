package com.a.a.scene;

import static lorlavik.zlsfy_r.Boot.waitFor;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.app.game.gameplay.GameScene;
import com.a.a.ui.DisplayManager;
import com.garnovan.menu.MenuScreen;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.data.Settings;
import com.game.engine.world.World;

import java.lang.reflect.Field;
import java.util.Vector;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;
import lorlavik.zlsfy_r.StartTry;

import sky.Cmidlet.KMidlet;

import zenmeRix.main.GameMidlet;

/**
 * A new game for the map tests: KMidlet behind the checks, the game scene built as the menu's
 * start dialog does (createGameScene(true), shown), the intro skipped (MENU) and left (FIRE). The
 * story is off while map 1 loads (chapter 1 needs story data); then it stands at progress 4, where
 * no stage of hs or ytj starts. Wandering monsters start no battle (GameConfig.debugEnemies) unless a
 * test lets them.
 */
final class Explore {
	final AppActivity activity;
	final GameScene game;

	Explore() throws Exception {
		activity = Boot.behindTheChecks(KMidlet.class.getName()).get();
		// The story stays off while map 1 loads, and battles stay off for every test unless one
		// turns them on.
		GameConfig.debugStory = true;
		GameConfig.debugEnemies = true;
		waitFor(() -> DisplayManager.INSTANCE.getCurrent() instanceof MenuScreen);
		// The menu gets a second to show before BACK reaches it.
		pause(1000);
		key(KeyEvent.KEYCODE_BACK); // no music
		GameMidlet midlet = ((MenuScreen) DisplayManager.INSTANCE.getCurrent()).midlet;
		midlet.createGameScene(true);
		midlet.showGameScreen();
		game = (GameScene) midlet.gameScreen;
		pause(500);
		// MENU skips the intro, and FIRE leaves it.
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		onMap(1);
		// Progress 4 is set only once map 1 is loaded, and only then is the story switched back
		// on.
		Settings.storyProgress = 4;
		GameConfig.debugStory = false;
	}

	/** Waits until map index shows, loaded, taking input. */
	void onMap(int index) throws Exception {
		// The map counts as ready only when loaded, idle, without a modal or flash, and with a
		// camera. The extra 200 ms lets the first key land.
		until(() -> game.mapView != null && game.mapView.mapIndex == index && game.state == 0 && !game.inModal
				&& !game.isFlashing && game.mapView.loadingCount == 0 && game.mapView.camera != null);
		pause(200);
	}

	/** Talks to ytj's seller (药品商, shop 1) and passes his talk: his menu 购买 / 出售 / 返回 shows. */
	void toSellersMenu() throws Exception {
		// Entry 2 of map 4 is where the walk to the seller starts.
		game.mapView.changeMap(4, 2);
		onMap(4);
		// This point is 28 below the seller at (228, 506); walking up turns the party to face him.
		at(228, 534);
		hold(KeyEvent.KEYCODE_DPAD_UP, 150);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The first FIRE starts his talk, and the second passes it to his menu.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	World.Hero leader() {
		return game.world.role1;
	}

	/** Puts the party at map point (x, y), as if it had walked there. */
	void at(int x, int y) throws Exception {
		World w = game.world;
		// All three members move, so the followers do not trail from where they stood.
		w.role1.setPosition(x, y);
		w.role2.setPosition(x, y);
		w.role3.setPosition(x, y);
		pause(300);
	}

	/** Presses and releases an Android key. */
	void key(int code) throws Exception {
		hold(code, 60);
	}

	/** Holds an Android key down for ms (a walk needs a frame, 60 ms, between press and release). */
	void hold(int code, long ms) throws Exception {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pause(ms);
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		// The 200 ms after release lets the game handle the key before the next step.
		pause(200);
	}

	/** A touch at screen point (x, y) (MotionEvent.ACTION_DOWN, MOVE or UP). */
	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(e);
		e.recycle();
	}

	void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		waitFor(condition);
	}

	void pause(long ms) throws Exception {
		// Calls Boot.settle about every 20 ms until ms have passed, so the game keeps running
		// while the test waits.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			Boot.settle();
	}

	/** The map's message box text, or null. */
	String message() throws Exception {
		return (String) get(game.mapView, com.game.engine.map.MapView.class, "message");
	}

	static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** How many of the item the bags hold. */
	static int count(int item) {
		// Each bag is a pair of vectors: [0] holds item ids and [1] holds counts, both as strings
		// at the same index. The first bag that holds the id answers, and 0 means neither does.
		Vector[][] bags = { Console.itemBag, Console.equipBag };
		for (Vector[] bag : bags) {
			int i = bag[0].indexOf(String.valueOf(item));
			if (i >= 0)
				return Integer.parseInt((String) bag[1].elementAt(i));
		}
		return 0;
	}

	/** Saves the screen to target/screens (to look at, not checked). */
	void save(String name) throws Exception {
		StartTry.save(activity.getWindow().getDecorView(), name);
	}
}
