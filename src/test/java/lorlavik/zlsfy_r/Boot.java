package lorlavik.zlsfy_r;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the program for tests and runs its main looper. */
public final class Boot {
	private Boot() {
	}

	/**
	 * Starts AppActivity, waits until the start has ended at the signature check's warning (so that
	 * no timer of the start changes the screen later) and launches the MIDlet behind the checks.
	 */
	public static ActivityController<AppActivity> behindTheChecks(String midletClass) throws Exception {
		// Robolectric's MediaPlayer decodes nothing: it is told each file lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		final AppActivity activity = controller.get();
		// waitFor, not settle: the warning comes from a timer thread on wall-clock time.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		activity.launchMidlet(midletClass);
		settle();
		return controller;
	}

	/** Runs what is due on the main looper within the next 100 ms of its clock. */
	public static void settle() {
		// Advances the looper's clock by 100 ms without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the main looper until the condition holds; timer tasks post to it from their thread. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall-clock time, since timer threads do not follow the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives other threads time to post before the next idle.
			Thread.sleep(20);
		}
	}
}
