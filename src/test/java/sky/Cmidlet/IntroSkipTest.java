/*
 * Starts a new game and waits for the game scene's intro, which is state 9 with an IntroScreen as
 * its splash. It then skips the intro with MENU and leaves it with FIRE. Play.field reads the
 * intro's private status and skipTimer to check the skip took effect.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.app.game.gameplay.GameScene;
import com.game.core.intro.IntroScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroSkipTest {
	/** The intro's 跳过 (left soft key) opens the cave at once; then FIRE leaves the intro (state 10). */
	@Test
	public void theIntroSkipsAndLeaves() throws Exception {
		Play play = new Play();
		play.key(KeyEvent.KEYCODE_MENU, 0);
		// FIRE on the first entry, with no saved game, leads straight to the loading page, status
		// 1.
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 1);
		Play.until(() -> Play.current() instanceof GameScene);
		GameScene scene = (GameScene) Play.current();
		Play.until(() -> scene.state == 9 && scene.splashScreen instanceof IntroScreen);
		IntroScreen intro = (IntroScreen) scene.splashScreen;
		play.key(KeyEvent.KEYCODE_MENU);
		// After the skip key the intro is in status 1 with its skipTimer at 190.
		assertEquals(1, Play.field(intro, "status"));
		assertEquals(190, Play.field(intro, "skipTimer"));
		play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// FIRE then ends the intro, and the scene moves past state 9.
		Play.until(() -> scene.state != 9);
	}
}
