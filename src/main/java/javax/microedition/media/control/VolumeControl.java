package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * A Player's volume control, got with getControl.
 */
public interface VolumeControl extends Control {
	/**
	 * Sets the level, 0 to 100, and returns the level set.
	 */
	int setLevel(int level);

	boolean isMuted();
}
