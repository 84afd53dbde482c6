package com.a.a.scene;

import static org.junit.Assert.assertTrue;

import com.a.a.ui.DisplayManager;
import com.game.core.gameover.GameOverScreen;
import com.garnovan.menu.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	/** State 12 behind the modal, as the story's end sets it, shows 游戏结束, fades and returns to the menu. */
	@Test
	public void gameOverReturnsToTheMenu() throws Exception {
		Explore e = new Explore();
		// Both are set as the story's end sets them; state 12 then puts a GameOverScreen in
		// creditsScreen.
		e.game.inModal = true;
		e.game.state = 12;
		e.until(() -> e.game.creditsScreen instanceof GameOverScreen);
		GameOverScreen over = (GameOverScreen) e.game.creditsScreen;
		e.pause(500);
		e.save("game-over");
		e.until(() -> over.status >= 1); // the fade takes about a hundred frames
		e.until(() -> DisplayManager.INSTANCE.getCurrent() instanceof MenuScreen);
		assertTrue(((MenuScreen) DisplayManager.INSTANCE.getCurrent()).status >= 0);
	}
}
