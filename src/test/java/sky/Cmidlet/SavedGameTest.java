/*
 * Plays into the intro, saves that scene with LicenseCheck, then starts the program again. Now the
 * continue entry exists and is selected first, at index 1. On the new-game entry FIRE asks first
 * (status -1); BACK cancels to the menu. Asked again, MENU confirms and a new GameScene loads.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.game.gameplay.GameScene;
import com.game.engine.license.LicenseCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {
	@Test
	public void withASavedGameContinueIsOfferedAndANewGameAsksFirst() throws Exception {
		Play first = new Play();
		first.key(KeyEvent.KEYCODE_MENU, 0);
		first.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.until(() -> Play.current() instanceof GameScene && ((GameScene) Play.current()).state == 9);
		GameScene running = (GameScene) Play.current();
		// Saving the running scene must leave a saved game that a fresh LicenseCheck reports as
		// available.
		new LicenseCheck(running).save();
		assertTrue(new LicenseCheck().isAvailable());

		// A second start of the program in the same test, which now finds the saved game.
		Play play = new Play();
		play.key(KeyEvent.KEYCODE_MENU, 0);
		assertEquals(1, play.menu.selectedIndex);
		play.key(KeyEvent.KEYCODE_DPAD_UP);
		Play.until(() -> play.menu.selectedIndex == 0);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, -1);
		play.key(KeyEvent.KEYCODE_BACK, 0);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, -1);
		// MENU on the question confirms, and the loading page (status 1) follows.
		play.key(KeyEvent.KEYCODE_MENU, 1);
		// The loaded scene must be a new object, not the one saved from the first run.
		Play.until(() -> Play.current() instanceof GameScene && Play.current() != running);
	}
}
