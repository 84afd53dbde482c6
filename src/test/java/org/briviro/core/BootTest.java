/*
 * Checks what AppActivity does itself before any MIDlet runs. The splash shows a logo for at least
 * two seconds. The signature check then shows its refusal, and the activity finishes on confirm.
 * Launching an unknown MIDlet class reports the failure and finishes. The options menu's first
 * item starts a VIEW intent. message() reads the text an AlertDialog shows in its standard message
 * view.
 */
package org.briviro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import static lorlavik.zlsfy_r.Boot.waitFor;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void splashShowsForItsDurationThenTheSignatureCheckRefusesAndQuits() throws Exception {
		// The time is taken before setup, so the 2000 ms bound below covers the whole splash.
		long start = System.currentTimeMillis();
		final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The splash is ready once the content frame has a child, the logo's ImageView.
		waitFor(() -> activity.findViewById(android.R.id.content) != null
				&& ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		ImageView logo = (ImageView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(240, bitmap.getWidth());
		assertEquals(0xffff8c00, bitmap.getPixel(10, 10));
		// While the logo shows, no dialog has been created yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(dialog).startsWith("您正在使用破解版产品"));
		assertTrue(!activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click reaches its listener through the main looper, so the looper must run
		// before the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchingAMissingMidletReportsIt() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		activity.launchMidlet("no.such.Midlet");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(lorlavik.zlsfy_r.R.string.no_midlet_found), message(dialog));
		// The failed launch leaves the application state not running.
		assertTrue(!AppState.isRunning());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGameMenuItemOpensItsUrl() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(activity);
		// Returning true from onPrepareOptionsMenu is what lets the menu be shown at all.
		assertTrue(activity.onPrepareOptionsMenu(menu));
		MenuItem item = menu.getItem(0);
		assertEquals("更多游戏", item.getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(item));
		// getNextStartedActivity gives the intent passed to startActivity, or null if none was
		// started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://g.10086.cn/e/action/middle", intent.getDataString());
	}
}
