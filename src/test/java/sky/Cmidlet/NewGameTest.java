/*
 * Accepts the music, then starts a new game from the first entry. With no saved game the loading
 * page comes at once. The test waits until the game scene is current, has reached its intro (state
 * 9 with an IntroScreen) and has drawn non-black pixels on the screen.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.app.game.gameplay.GameScene;
import com.game.core.intro.IntroScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeRix.main.GameMidlet;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	@Test
	public void newGameLoadsTheGameSceneAndReachesTheIntro() throws Exception {
		Play play = new Play();
		GameMidlet midlet = play.menu.midlet;
		play.key(KeyEvent.KEYCODE_MENU, 0);
		// Without a saved game nothing is asked: the loading page (status 1) comes at once.
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 1);
		Play.until(() -> Play.current() instanceof GameScene);
		GameScene scene = (GameScene) Play.current();
		Play.until(() -> scene.state == 9 && scene.splashScreen instanceof IntroScreen);
		// Once the game scene runs, the MIDlet no longer holds the menu screen.
		assertNull(midlet.menuScreen);
		// Two points of the top band must both be drawn in something other than black.
		Play.until(() -> Play.pixel(210, 50) != 0xff000000);
		assertNotEquals(0xff000000, Play.pixel(330, 50));
	}
}
