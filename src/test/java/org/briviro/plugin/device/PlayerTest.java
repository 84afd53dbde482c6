/*
 * Drives a J2ME Player on a MIDI resource through its states under Robolectric. First it loops
 * without end, then it plays once. Each media file is declared one second long, so a run of the
 * looper's clock longer than that shows whether playback ended. Stop gives PREFETCHED; close gives
 * UNREALIZED.
 */
package org.briviro.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void aMidiResourcePlaysLoopsAndStops() throws Exception {
		// The activity is set up before the resource is opened and the player created.
		Robolectric.buildActivity(AppActivity.class).setup();
		// Robolectric's MediaPlayer decodes nothing: it is told each file lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player player = Manager.createPlayer(MIDPHelper.getResourceAsStream(getClass(), "/music/bei.mid"), "audio/midi");
		player.realize();
		// A loop count of -1 means the player repeats until stopped.
		player.setLoopCount(-1);
		((VolumeControl) player.getControl("VolumeControl")).setLevel(60);
		player.start();
		assertEquals(Player.STARTED, player.getState());
		// 2500 ms covers two and a half one-second plays; the endless loop must keep the player
		// STARTED through the ends of media.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(Player.STARTED, player.getState());
		player.stop();
		assertEquals(Player.PREFETCHED, player.getState());

		// Rewinding to 0 lets the single loop play its full second.
		player.setMediaTime(0);
		player.setLoopCount(1);
		player.start();
		// 1500 ms is past the one-second end, so the player has finished and falls back to
		// PREFETCHED by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Player.PREFETCHED, player.getState());
		player.close();
		assertEquals(Player.UNREALIZED, player.getState());
	}
}
