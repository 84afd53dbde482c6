package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public final class Manager {
	private Manager() {
	}

	public static Player createPlayer(InputStream in, String mimeType) throws IOException, MediaException {
		// A null stream fails here and never reaches the host.
		if (in == null)
			throw new IOException("No data to play.");
		// The stream goes with a null locator, so the host plays the data.
		return MIDPHelper.host.createPlayer(in, null);
	}

	/**
	 * A player of a locator; it reads nothing until it is realized.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		return MIDPHelper.host.createPlayer(null, locator);
	}
}
