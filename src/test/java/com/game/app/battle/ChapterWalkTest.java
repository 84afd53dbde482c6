package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every chapter of the story (StageScene) plays from its start to its end under taps: a script that
 * hangs on a step times the test out. A chapter that the last one does not start is started as
 * StageEvent starts it: on its map at the progress before it, in its event area where it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterWalkTest {
	/**
	 * {chapter, its map (0: the end of the last chapter leads into it), the map's event area that
	 * starts it (0: loading the map does), 1 if it ends in a battle}.
	 */
	static final int[][] CHAPTERS = { { 1, 1, 0, 0 }, { 3, 0, 0, 0 }, { 5, 2, 1, 1 }, { 7, 0, 0, 0 },
			{ 9, 5, 0, 0 }, { 11, 0, 0, 0 }, { 13, 1, 1, 1 }, { 15, 0, 0, 0 }, { 17, 5, 0, 0 }, { 19, 6, 0, 0 },
			{ 21, 7, 2, 1 }, { 23, 0, 0, 0 }, { 25, 8, 1, 1 }, { 27, 0, 0, 0 } };

	@Test
	public void everyChapterPlaysToItsEnd() throws Exception {
		BattleRun run = new BattleRun();
		// The story plays from here on.
		GameConfig.debugStory = false;
		for (int[] chapter : CHAPTERS) {
			if (chapter[1] > 0) {
				// Each chapter starts at the progress just before its own number.
				Settings.storyProgress = chapter[0] - 1;
				run.scene.mapView.changeMap(chapter[1], 1);
				// Gives the map change time to start before waiting for the map to be ready.
				BattleRun.pause(500);
				run.onMap();
				if (chapter[2] > 0) {
					run.intoEventArea(chapter[2]);
				}
			}
			BattleRun.until(() -> run.scene.mapView.stageScene != null);
			// Starting a chapter sets the progress to its number.
			assertEquals(chapter[0], Settings.storyProgress);
			run.playCutscene();
			if (chapter[0] == 27) {
				// the narration, then the credits
				assertEquals(12, run.scene.state);
			} else {
				// Chapters are odd steps, and each one's end advances the progress to the next
				// even step.
				assertEquals(chapter[0] + 1, Settings.storyProgress);
				assertNull(run.scene.mapView.stageScene);
			}
			if (chapter[3] == 1) {
				BattleScreen battle = run.storyBattle();
				for (BattleUnit monster : battle.monsters) {
					// One HP and no attack, so the heroes win without losses.
					monster.hp = 1;
					monster.attack = 0;
				}
				run.fight(battle);
				// State 6 is a won battle.
				assertEquals(6, battle.state);
				run.leaveBattle();
			}
		}
	}
}
