/*
 * Runs GameSetup.init and checks the static GameConfig fields it fills: the carrier, the pause
 * texts, the first hero name and three touch rectangles. It then runs AboutInfo.init and checks
 * the about text and help topics that it leaves in DrawConstants.
 */
package com.a.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.skill.AboutInfo;
import com.game.engine.config.GameConfig;
import com.game.engine.data.DrawConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {
	@Test
	public void initFillsGameConfigAndAboutInfoTheHelpPages() {
		new GameSetup().init();
		assertEquals("MM", GameConfig.carrier);
		assertArrayEquals(new String[] { "<暂 停>", "<游戏暂停>", "点击屏幕恢复" }, GameConfig.pauseTexts);
		assertEquals("独孤星", GameConfig.heroNames[0]);
		assertArrayEquals(new int[] { 488, 211, 77, 102 }, GameConfig.touchConfirm);
		assertArrayEquals(new int[] { 567, 283, 73, 77 }, GameConfig.touchBack);
		assertArrayEquals(new int[] { 290, 60, 60, 60 }, GameConfig.escapeButtonArea);
		new AboutInfo().init();
		assertTrue(DrawConstants.aboutText.startsWith("游戏名称"));
		assertEquals("使用规则", DrawConstants.helpTopics[0][1]);
		assertEquals(3, DrawConstants.helpTopics[1].length);
	}
}
