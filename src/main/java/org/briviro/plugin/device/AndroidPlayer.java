/*
 * Wraps MediaPlayer as a J2ME Player. realize lazily creates and prepares it from the source,
 * start and setMediaTime realize first, and close releases it so the next call realizes again. The
 * loop count and the volume live in fields and are reapplied to each new MediaPlayer. A count of
 * -1 uses MediaPlayer's own looping; other counts are counted down by the completion listener.
 */
package org.briviro.plugin.device;

import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A Player over android.media.MediaPlayer; it is its own VolumeControl.
 */
class AndroidPlayer implements Player, VolumeControl {
	private final String source;
	private MediaPlayer mediaPlayer;
	private int loopCount = 1;
	private int playsLeft;
	private int level = 100;

	AndroidPlayer(String source) {
		this.source = source;
	}

	@Override
	public void realize() throws MediaException {
		if (mediaPlayer != null)
			return;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(source);
			player.prepare();
		} catch (IOException e) {
			player.release();
			throw new MediaException(e.toString());
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// playsLeft is set from loopCount on each start; e.g. with 3 the completions take
				// it to 2 (restart), 1 (restart) and 0 (stop), giving three plays.
				if (--playsLeft > 0)
					mp.start();
			}
		});
		mediaPlayer = player;
		setLoopCount(loopCount);
		setLevel(level);
	}

	@Override
	public void setLoopCount(int count) {
		loopCount = count;
		if (mediaPlayer != null)
			mediaPlayer.setLooping(count == -1);
	}

	@Override
	public void start() throws MediaException {
		realize();
		playsLeft = loopCount;
		mediaPlayer.start();
	}

	@Override
	public void stop() throws MediaException {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public long setMediaTime(long now) throws MediaException {
		realize();
		// Media time is in microseconds and seekTo takes milliseconds: 2,500,000 becomes 2500.
		mediaPlayer.seekTo((int) (now / 1000));
		return now;
	}

	@Override
	public void close() {
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public int getState() {
		if (mediaPlayer == null)
			return UNREALIZED;
		return mediaPlayer.isPlaying() ? STARTED : PREFETCHED;
	}

	/**
	 * "VolumeControl" is the player itself; other controls are not there.
	 */
	@Override
	public Control getControl(String name) {
		return name.endsWith("VolumeControl") ? this : null;
	}

	@Override
	public int setLevel(int level) {
		// Clamps to 0..100, so 150 becomes 100 and -5 becomes 0; MediaPlayer takes 0.0..1.0 per
		// channel.
		this.level = Math.max(0, Math.min(100, level));
		if (mediaPlayer != null)
			mediaPlayer.setVolume(this.level / 100f, this.level / 100f);
		return this.level;
	}

	@Override
	public boolean isMuted() {
		return level == 0;
	}
}
