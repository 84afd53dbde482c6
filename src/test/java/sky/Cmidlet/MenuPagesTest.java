/*
 * Opens the help pages and the about text from the main menu and closes them again. Index 2 opens
 * the help list (status 3), and FIRE there opens a topic (status -3). BACK steps from the topic to
 * the list, then from the list to the menu. Index 4 opens the about page (status 5), and FIRE
 * closes it.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.engine.data.DrawConstants;
import com.game.engine.ui.KeyMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
	@Test
	public void helpPagesAndTheAboutTextOpenAndClose() throws Exception {
		Play play = new Play();
		play.key(KeyEvent.KEYCODE_MENU, 0);
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down from 0 passes over index 1, which has no saved game to load, and stops at 2.
		Play.until(() -> play.menu.selectedIndex == 2);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 3);
		assertArrayEquals(new String[] { "游戏简介", "使用规则", "操作说明" }, DrawConstants.helpTopics[0]);
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The key moves the help list's own selection, not the main menu's.
		assertEquals(1, ((KeyMenu) Play.field(play.menu, "keyMenu")).getSelectedIndex());
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, -3);
		play.key(KeyEvent.KEYCODE_BACK, 3);
		play.key(KeyEvent.KEYCODE_BACK, 0);

		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Play.until(() -> play.menu.selectedIndex == 4);
		// Two further downs from 2 reach the about entry at 4.
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 5);
		// This build's carrier is not CMCC: the about text names the game.
		assertTrue(DrawConstants.aboutText.startsWith("游戏名称：*血雨深情"));
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
		// After the about page the selection is still 4, so one down reaches 5.
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Play.until(() -> play.menu.selectedIndex == 5);
	}
}
