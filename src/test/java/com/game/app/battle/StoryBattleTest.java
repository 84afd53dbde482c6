package com.game.app.battle;

import static org.junit.Assert.assertEquals;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryBattleTest {

	@Test
	public void chapterFiveEndsInItsBattleAndTheStoryGoesOnOnceItIsWon() throws Exception {
		BattleRun run = new BattleRun();
		GameConfig.debugStory = false;
		Settings.storyProgress = 4;
		run.scene.mapView.changeMap(2, 1);
		// Gives the map change time to finish before the party is placed.
		BattleRun.pause(500);
		run.onMap();
		// the party walks into map 2's event area 1, which starts chapter 5 at progress 4
		run.intoEventArea(1);
		// A non-null stageScene means a chapter's scene has started.
		BattleRun.until(() -> run.scene.mapView.stageScene != null);
		assertEquals(5, Settings.storyProgress);
		run.playCutscene();
		// its end starts the battle of progress 6, with the enemy captain's words
		assertEquals(6, Settings.storyProgress);
		BattleScreen battle = run.storyBattle();
		// frontDialog[0][0] is the speaker of the first line shown before the fight.
		assertEquals("敌兵统领", battle.frontDialog[0][0]);
		run.fight(battle);
		assertEquals(6, battle.state);
		// won: back on map 2, where progress 6 starts chapter 7
		run.leaveBattle();
		BattleRun.until(() -> run.scene.mapView.stageScene != null);
		assertEquals(2, run.scene.mapView.mapIndex);
		// Winning moved progress from 6 to 7, which started the next chapter.
		assertEquals(7, Settings.storyProgress);
	}
}
