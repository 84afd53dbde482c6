/*
 * Calls BriviroActivity's onPause and onResume by reflection. It checks that the map stays on the
 * pause screen (state -99) with the music stopped to PREFETCHED, even after the resume. A single
 * key then resumes both the map and the music.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import javax.microedition.media.Player;

import org.briviro.core.BriviroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeRix.main.GameMidlet;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	/** The app's onPause pauses the map (state -99, the pause screen, music stopped), staying so after onResume; a key resumes it and the music, and the next keys walk. */
	@Test
	public void pauseShowsItsScreenAndAKeyResumes() throws Exception {
		Explore e = new Explore();
		GameMidlet midlet = e.game.midlet;
		// Music level 2 with "bei" looping puts the player in STARTED, so the pause has playing
		// music to stop.
		midlet.musicLevel = 2;
		midlet.playMusic("bei", true);
		midlet.applyMusicLevel();
		assertEquals(Player.STARTED, midlet.musicPlayer.getState());
		// onPause and onResume are looked up on BriviroActivity and made accessible, so the test
		// can call them directly.
		java.lang.reflect.Method onPause = BriviroActivity.class.getDeclaredMethod("onPause");
		onPause.setAccessible(true);
		onPause.invoke(e.activity);
		e.pause(300);
		java.lang.reflect.Method onResume = BriviroActivity.class.getDeclaredMethod("onResume");
		onResume.setAccessible(true);
		onResume.invoke(e.activity);
		e.pause(300);
		// Resuming the activity alone does not leave the pause: state stays -99 until a key is
		// pressed.
		assertEquals(-99, e.game.state);
		assertEquals(Player.PREFETCHED, midlet.musicPlayer.getState());
		e.save("paused");
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, e.game.state);
		assertEquals(Player.STARTED, midlet.musicPlayer.getState());
		int y = e.leader().getY();
		// A 300 ms walk down changes y, which shows that keys reach the map again.
		e.hold(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		assertNotEquals(y, e.leader().getY());
	}
}
