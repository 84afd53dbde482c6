/*
 * Runs the program as a launcher would and saves PNG snapshots of each stage under target/screens:
 * the splash, the signature-check dialog, the MIDlet's music prompt, the main menu and the intro.
 * run() idles the main looper in real time, because timers post to it from other threads. save()
 * renders a view into a bitmap and writes it out. launchMidlet starts KMidlet directly after the
 * dialog has appeared. The stages depend on the wall-clock waits between them.
 */
package lorlavik.zlsfy_r;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import sky.Cmidlet.KMidlet;

/**
 * A try of the program, not a test: starts AppActivity as a launcher would and saves what the
 * screen shows to target/screens/*.png. Run it with "mvn test -Dtest=StartTry".
 */
@RunWith(RobolectricTestRunner.class)
public class StartTry {

	@Test
	public void start() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		run(500);
		// 500 ms after setup the splash is still showing. BootTest shows the dialog comes no
		// sooner than 2000 ms.
		save(activity.getWindow().getDecorView(), "1-splash");
		run(2500);
		// By 3000 ms in all, the signature-check dialog is expected to be the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		save(dialog.getWindow().getDecorView(), "2-signature-check");
		// Behind the checks: the game's music prompt, its main menu ("是") and the new game's intro.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.launchMidlet(KMidlet.class.getName());
		run(1500);
		save(activity.getWindow().getDecorView(), "3-music-prompt");
		// A press of MENU on the music prompt leads on to the main menu. key() then runs the
		// looper for 1000 ms so the next frame is drawn.
		key(activity, KeyEvent.KEYCODE_MENU);
		save(activity.getWindow().getDecorView(), "4-main-menu");
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		run(2500);
		save(activity.getWindow().getDecorView(), "5-intro");
	}

	private static void key(AppActivity activity, int code) throws InterruptedException {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		run(1000);
	}

	public static void run(long ms) throws InterruptedException {
		// Real time passes between idles, so background timers can post their work before the loop
		// checks the clock again.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	public static void save(View view, String name) throws Exception {
		// Bitmap.createBitmap rejects a zero width or height, which a view that has not been laid
		// out reports, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
