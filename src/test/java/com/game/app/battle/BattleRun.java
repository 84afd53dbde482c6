package com.game.app.battle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.a.a.ui.DisplayManager;
import com.app.game.gameplay.GameScene;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;
import com.game.engine.map.MapView;
import com.garnovan.fight.CommandMenu;
import com.garnovan.fight.FightScreen;
import com.garnovan.menu.MenuScreen;

import java.util.concurrent.Callable;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameMidlet;

/**
 * The game running for a battle test: KMidlet behind the checks, a new game started as the menu's
 * start dialog does, on map 1 with its story off while it loads (a story test turns it on), at 25 ms
 * a frame. Battles start as the map and the story start them, and are played by keys.
 */
final class BattleRun {
	final AppActivity activity;
	final GameScene scene;

	BattleRun() throws Exception {
		activity = Boot.behindTheChecks(KMidlet.class.getName()).get();
		// Keeps the first map's story off while it loads.
		GameConfig.debugStory = true;
		// Frames of 25 ms, for the menu as well as play.
		GameConfig.normalFrameDelay = GameConfig.menuFrameDelay = 25;
		GameMidlet midlet = ((MenuScreen) DisplayManager.INSTANCE.getCurrent()).midlet;
		midlet.createGameScene(true);
		midlet.showGameScreen();
		scene = (GameScene) midlet.gameScreen;
		// the intro: the left soft key skips it, fire leaves it for the new game
		until(() -> {
			press(KeyEvent.KEYCODE_MENU, () -> true);
			press(KeyEvent.KEYCODE_DPAD_CENTER, () -> scene.state != 9);
			return scene.state != 9;
		});
		// Play starts once the scene is in state 0 with no modal left.
		until(() -> scene.state == 0 && !scene.inModal);
	}

	/** Puts the map's first monster on the leader, as walking into it does; the map starts the battle. */
	BattleScreen fromMap() throws Exception {
		MapView.Item monster = scene.mapView.monsterLayer.monsters[0];
		// Put on the leader's spot, the next meeting check starts the battle.
		monster.x = scene.world.role1.getX();
		monster.y = scene.world.role1.getY();
		return battle();
	}

	/** Starts the battle of a story step as the end of its cutscene does (ScriptScene.runEnding). */
	BattleScreen fromStory(int step) throws Exception {
		Settings.storyProgress = step;
		// The state a cutscene's end leaves, so battle() then waits for the battle screen.
		scene.state = scene.STATE_MENU;
		scene.inModal = true;
		return storyBattle();
	}

	/** Waits until a map shows, loaded and taking input (a cutscene may be playing on it). */
	void onMap() throws Exception {
		until(() -> scene.state == 0 && !scene.inModal && scene.mapView != null && scene.mapView.loadingCount == 0
				&& scene.mapView.camera != null);
	}

	/** Puts the party in the map's event area, as walking into it does (StageEvent.checkEvents). */
	void intoEventArea(int area) throws Exception {
		MapView view = scene.mapView;
		int[] body = GameConfig.bodyRects[0];
		// The first point found is used. The scan moves in steps of 4 and tests the body rectangle
		// at each point.
		for (int y = 0; y < view.camera.height; y += 4) {
			for (int x = 0; x < view.camera.width; x += 4) {
				if (view.camera.getDataValue(MapView.EVENT_LAYER, x, y, body[2], body[3]) == area) {
					// body[0] and body[1] offset the position so the body rectangle lands on (x,
					// y). All three heroes share the spot.
					scene.world.role1.setPosition(x - body[0], y - body[1]);
					scene.world.role2.setPosition(x - body[0], y - body[1]);
					scene.world.role3.setPosition(x - body[0], y - body[1]);
					return;
				}
			}
		}
		throw new AssertionError("no event area " + area + " on map " + view.mapIndex);
	}

	/** Taps through the cutscene playing until it hands back to the map or to another screen. */
	void playCutscene() throws Exception {
		// One fire tap per round. The loop ends when the cutscene is gone or the scene has left
		// the map state.
		until(() -> press(KeyEvent.KEYCODE_DPAD_CENTER, () -> true)
				&& (scene.mapView.stageScene == null || scene.state != 0));
	}

	/** The battle that the end of a cutscene starts, once its opening words are passed. */
	BattleScreen storyBattle() throws Exception {
		BattleScreen battle = battle();
		// Taps until the battle's opening dialog closes.
		until(() -> press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !battle.frontDialogActive));
		return battle;
	}

	/** Closes the result panel of a won battle and waits for the map. */
	void leaveBattle() throws Exception {
		// State 3 is the battle, and one confirmed tap leaves it.
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> scene.state != 3);
		until(() -> scene.state == 0 && scene.menuScreen == null && !scene.inModal);
	}

	private BattleScreen battle() throws Exception {
		// While a battle runs, menuScreen holds its screen.
		until(() -> scene.menuScreen != null && !scene.inModal);
		return scene.menuScreen;
	}

	/** Waits for a hero's command menu and opens entry (0 shop, 1 skills, 2 attack, 3 items, 4 the fifth). */
	void command(BattleScreen battle, int entry) throws Exception {
		FightScreen fight = (FightScreen) battle;
		until(() -> CommandMenu.ready(fight));
		// One step per press toward the entry; a press that does not move the cursor fails the
		// test.
		while (CommandMenu.cursor(fight) != entry) {
			int cursor = CommandMenu.cursor(fight);
			assertTrue(press(cursor < entry ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT,
					() -> CommandMenu.cursor(fight) != cursor));
		}
		// The press is done when a submenu opens, the battle leaves its command state, or the
		// scene leaves the menu state.
		press(KeyEvent.KEYCODE_DPAD_CENTER,
				() -> CommandMenu.open(fight) != 0 || fight.state != 1 || scene.state != scene.STATE_MENU);
	}

	/**
	 * The active hero attacks the monster the cursor starts on; returns that monster's HP before
	 * the blow, once the hero's turn has played out.
	 */
	int attack(BattleScreen battle) throws Exception {
		command(battle, 2);
		until(() -> battle.state == 2 && battle.activeIndices != null);
		// Read before the blow is confirmed.
		int hp = battle.monsters[battle.activeIndices[0]].hp;
		confirmTargets(battle);
		return hp;
	}

	/** Confirms the targets shown and waits until the hero's action has played out. */
	void confirmTargets(BattleScreen battle) throws Exception {
		Role hero = battle.players[battle.activePlayer];
		int state = battle.state;
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> battle.state != state);
		// Done when the hero is idle again, the battle is ending, or the battle is won (6) or lost
		// (8).
		until(() -> hero.state == 0 || battle.battleEnding || battle.state >= 6);
	}

	/** Plays the heroes' turns by attacks up to the next monster's turn and its blow; returns the monster. */
	BattleUnit monsterBlow(BattleScreen battle) throws Exception {
		until(() -> {
			if (battle.state == 1) {
				attack(battle);
			}
			// State 7 marks the monster's turn.
			return battle.monsters[battle.activeMonster].state == 7;
		});
		BattleUnit monster = battle.monsters[battle.activeMonster];
		// By state 8 the blow has landed, so the hero's HP can be read.
		until(() -> monster.state == 8);
		return monster;
	}

	/** Plays the heroes' turns by attacks until the battle is won (the result panel) or lost. */
	void fight(BattleScreen battle) throws Exception {
		until(() -> {
			if (battle.state == 1) {
				attack(battle);
			}
			return battle.state == 6 || battle.state == 8;
		});
	}

	/**
	 * Presses the key until its effect shows: the game loop takes one key a frame and can drop one
	 * that comes while it hands the last on. Returns true once the effect shows.
	 */
	boolean press(int code, Callable<Boolean> effect) throws Exception {
		// Each try takes about 20 + 15 × 20 = 320 ms, so about 6.4 s in all before giving up with
		// false.
		for (int tries = 0; tries < 20; tries++) {
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			pause(20);
			activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			for (int wait = 0; wait < 15; wait++) {
				pause(20);
				if (effect.call()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, for up to a minute. */
	static void until(Callable<Boolean> condition) throws Exception {
		// A wall-clock limit, since the game loop runs on real time.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(long ms) {
		// Runs the main looper's posted work, then sleeps so the game thread gets real time.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test unchecked.
			throw new IllegalStateException(e);
		}
	}
}
