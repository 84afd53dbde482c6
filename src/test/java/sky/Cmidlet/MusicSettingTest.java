/*
 * Opens the settings page from the main menu (index 3, status 4) and steps the music level with
 * keys, checking level, volume and play state after each key. Right and 6 raise the level; left, 4
 * and up lower it. The level stays within 0 to 3. Each level above 0 adds 30% volume and keeps the
 * player started, while level 0 leaves it prefetched.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeRix.main.GameMidlet;

@RunWith(RobolectricTestRunner.class)
public class MusicSettingTest {
	@Test
	public void theSettingStepsTheMusicLevelWithinItsFourLevelsAndTheVolumeFollows() throws Exception {
		Play play = new Play();
		GameMidlet midlet = play.menu.midlet;
		play.key(KeyEvent.KEYCODE_MENU, 0);
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Play.until(() -> play.menu.selectedIndex == 3);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER, 4);
		assertArrayEquals(new String[] { "关", "小", "中", "大" }, midlet.soundNames);

		// Each step: the key, then the level, the player's volume in % and whether it plays.
		int[][] steps = { { KeyEvent.KEYCODE_DPAD_RIGHT, 3, 90, 1 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 3, 90, 1 },
				{ KeyEvent.KEYCODE_DPAD_LEFT, 2, 60, 1 }, { KeyEvent.KEYCODE_4, 1, 30, 1 },
				{ KeyEvent.KEYCODE_DPAD_UP, 0, 0, 0 }, { KeyEvent.KEYCODE_DPAD_LEFT, 0, 0, 0 },
				{ KeyEvent.KEYCODE_6, 1, 30, 1 } };
		for (int[] step : steps) {
			play.key(step[0]);
			assertEquals(step[1], midlet.musicLevel);
			// The Android MediaPlayer is a private field of the J2ME player, read with Play.field
			// so its Robolectric shadow can report the volume.
			MediaPlayer player = (MediaPlayer) Play.field(midlet.musicPlayer, "mediaPlayer");
			assertEquals(step[2] / 100f, shadowOf(player).getLeftVolume(), 0.001f);
			assertEquals(step[3] == 1 ? Player.STARTED : Player.PREFETCHED, midlet.musicPlayer.getState());
		}
		// BACK leaves the settings page for the main menu, status 0.
		play.key(KeyEvent.KEYCODE_BACK, 0);
	}
}
