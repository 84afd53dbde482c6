package javax.microedition.enhance;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Player;

/**
 * The javax.microedition classes keep to java.* and reach Android through the Host that the
 * device sets when it is created: a class loader that keeps javax.* to itself (as Robolectric's
 * does) then still finds the app's one host.
 */
public final class MIDPHelper {
	public interface Host {
		InputStream open(String path) throws IOException;

		/**
		 * A player of the stream's data, or of the locator when in is null.
		 */
		Player createPlayer(InputStream in, String locator) throws IOException;

		void browse(String url);

		void quit();
	}

	/**
	 * Must be set before any J2ME class reaches Android; the device sets it when created.
	 */
	public static Host host;

	private MIDPHelper() {
	}

	/**
	 * Opens a J2ME resource path such as "/music/bei.mid": the APK's asset without the leading
	 * slash. Like getResourceAsStream it gives null for a missing resource.
	 */
	public static InputStream getResourceAsStream(Class<?> cls, String path) {
		try {
			// The leading slash goes: "/music/bei.mid" opens asset "music/bei.mid".
			return host.open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			// Any IOException reads as a missing resource.
			return null;
		}
	}
}
