package javax.microedition.midlet;

import com.app.base.io.RequestException;

import javax.microedition.enhance.MIDPHelper;

/**
 * The J2ME MIDlet: dz() is startApp, dA() pauseApp, dB() notifyDestroyed and X(url)
 * platformRequest. BriviroActivity creates it and drives its life cycle.
 */
public abstract class MIDlet {
	private boolean destroyed;

	public abstract void dz();

	public abstract void dA();

	public abstract void destroyApp(boolean unconditional);

	public final void dB() {
		destroyed = true;
		MIDPHelper.host.quit();
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Opens the URL in the browser; returns false, as the MIDlet need not exit first.
	 */
	public final boolean X(String url) throws RequestException {
		MIDPHelper.host.browse(url);
		return false;
	}
}
