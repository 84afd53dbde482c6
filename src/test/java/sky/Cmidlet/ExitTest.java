/*
 * Declines the music by touch, then drives the exit entry. Up from the first entry wraps to index
 * 5. FIRE asks for confirmation (status 6), and MENU there returns to the menu without finishing.
 * Asked again, BACK finishes the activity and destroys the MIDlet.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeRix.main.GameMidlet;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void exitAsksThenQuitsOnConfirm() throws Exception {
		Play play = new Play();
		GameMidlet midlet = play.menu.midlet;
		// "否" on the music prompt, by touch on its right-hand corner.
		play.touch(600, 320);
		Play.until(() -> play.menu.status == 0);
		// Declining leaves music level 0 and the player prefetched but not playing.
		assertEquals(0, midlet.musicLevel);
		assertEquals(Player.PREFETCHED, midlet.musicPlayer.getState());

		play.key(KeyEvent.KEYCODE_DPAD_UP);
		Play.until(() -> play.menu.selectedIndex == 5);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 6);
		// MENU on the confirmation cancels, giving back status 0.
		play.key(KeyEvent.KEYCODE_MENU, 0);
		assertFalse(play.activity.isFinishing());
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 6);
		// BACK on the confirmation quits.
		play.key(KeyEvent.KEYCODE_BACK);
		Play.until(() -> play.activity.isFinishing());
		assertTrue(midlet.isDestroyed());
	}
}
