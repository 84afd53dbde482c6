package javax.microedition.media;

/**
 * The J2ME Player; da() realizes it. Times are in microseconds.
 */
public interface Player {
	int UNREALIZED = 100, PREFETCHED = 300, STARTED = 400;

	void da() throws MediaException;

	/**
	 * Plays count times; -1 loops until stopped.
	 */
	void setLoopCount(int count);

	void start() throws MediaException;

	/**
	 * Pauses at the current time.
	 */
	void stop() throws MediaException;

	long setMediaTime(long now) throws MediaException;

	void close();

	/**
	 * UNREALIZED before da() and after close(), STARTED while it plays, else PREFETCHED.
	 */
	int getState();

	Control getControl(String name);
}
