/*
 * Checks the start of KMidlet. The music prompt shows first, over a black screen at (320, 100).
 * MENU accepts the music: level 2 and the player started. The main menu then lists its six
 * entries, drawn over that black. With no saved game, the selection skips index 1 both ways and
 * wraps at the ends.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import com.game.engine.config.GameConfig;
import com.garnovan.menu.MenuScreen;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KMidletTest {
	@Test
	public void startsOnTheMusicPromptThenShowsTheMainMenuWithoutItsContinueEntry() throws Exception {
		Play play = new Play();
		MenuScreen menu = play.menu;
		assertArrayEquals(new String[] { "是否开启游戏音乐？", "是", "否" }, (String[]) Play.field(menu, "soundPromptTexts"));
		// The menu screen is black at (320, 100) while the prompt shows, and stops being black
		// once the menu is drawn.
		Play.until(() -> Play.pixel(320, 100) == 0xff000000);

		play.key(KeyEvent.KEYCODE_MENU, 0);
		assertEquals(2, menu.midlet.musicLevel);
		assertEquals(Player.STARTED, menu.midlet.musicPlayer.getState());
		assertEquals("MM", GameConfig.carrier);
		assertArrayEquals(new String[] { "新游戏", "读取进度", "游戏帮助", "游戏设置", "游戏关于", "退出游戏" },
				(String[]) Play.field(menu, "menuItems"));
		Play.until(() -> Play.pixel(320, 100) != 0xff000000);

		// No saved game: 读取进度 is passed over both ways, and the selection wraps at the ends.
		assertEquals(0, menu.selectedIndex);
		// Each pair is a key and the index it must reach: down from 0 skips 1 to reach 2, up from
		// 2 skips 1 back to 0, up from 0 wraps to 5, and down from 5 wraps to 0.
		int[][] moves = { { KeyEvent.KEYCODE_DPAD_DOWN, 2 }, { KeyEvent.KEYCODE_DPAD_UP, 0 },
				{ KeyEvent.KEYCODE_DPAD_UP, 5 }, { KeyEvent.KEYCODE_DPAD_DOWN, 0 } };
		for (int[] move : moves) {
			play.key(move[0]);
			Play.until(() -> menu.selectedIndex == move[1]);
		}
		assertEquals(0, menu.status);
		assertNotEquals(0xff000000, Play.pixel(320, 100));
	}
}
