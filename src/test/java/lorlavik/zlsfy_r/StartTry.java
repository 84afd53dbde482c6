package lorlavik.zlsfy_r;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
		save(activity.getWindow().getDecorView(), "1-splash");
		run(2500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		save(dialog.getWindow().getDecorView(), "2-signature-check");
	}

	public static void run(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	public static void save(View view, String name) throws Exception {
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
