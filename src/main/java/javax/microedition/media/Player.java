package javax.microedition.media;

/**
 * The J2ME Player. Times are in microseconds.
 */
public interface Player {
	/**
	 * States rise in value, UNREALIZED < PREFETCHED < STARTED.
	 */
	int UNREALIZED = 100, PREFETCHED = 300, STARTED = 400;

	void realize() throws MediaException;

	/**
	 * Plays count times; -1 loops until stopped.
	 */
	void setLoopCount(int count);

	void start() throws MediaException;

	/**
	 * Pauses at the current time.
	 */
	void stop() throws MediaException;

	/**
	 * now in microseconds; returns the time actually set.
	 */
	long setMediaTime(long now) throws MediaException;

	void close();

	/**
	 * UNREALIZED before realize() and after close(), STARTED while it plays, else PREFETCHED.
	 */
	int getState();

	Control getControl(String name);
}
