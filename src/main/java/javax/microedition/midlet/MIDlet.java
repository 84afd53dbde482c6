package javax.microedition.midlet;

import com.app.base.io.RequestException;

import javax.microedition.enhance.MIDPHelper;

/**
 * The J2ME MIDlet. BriviroActivity creates it and drives its life cycle.
 */
public abstract class MIDlet {
	private boolean destroyed;

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public final void notifyDestroyed() {
		// Set before quit, so isDestroyed is already true while the host ends the app.
		destroyed = true;
		MIDPHelper.host.quit();
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Opens the URL in the browser; returns false, as the MIDlet need not exit first.
	 */
	public final boolean platformRequest(String url) throws RequestException {
		MIDPHelper.host.browse(url);
		// False tells the MIDlet it can go on running.
		return false;
	}
}
