/*
 * Drives the MIDP-style display classes on a Robolectric-launched activity. Each test builds a
 * Form or an Alert, makes it current through DisplayManager.INSTANCE and calls settle(). It then
 * reads the Android views that its items and commands produced, or pokes those views and checks
 * what reached the listener. In the content frame, the first child is the current displayable's
 * view and the second holds the on-screen keys. Swatch records its paints and its focus loss, so
 * the custom-item path can be checked from both the view and the item.
 */
package com.a.a.ui;

import static lorlavik.zlsfy_r.Boot.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.midp.api.game.GameCanvasTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;

import org.briviro.plugin.device.SkinKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LcduiTest {

	/**
	 * Custom item with a fixed 40 by 20 size, both preferred and minimum, so its view can be laid
	 * out at exactly that size; paints counts paintContent calls and lost turns true on
	 * onFocusLost.
	 */
	static class Swatch extends CustomItem {
		int paints;
		boolean lost;

		Swatch() {
			super("swatch");
		}

		protected int getPrefWidth(int height) {
			return 40;
		}

		protected int getPrefHeight(int height) {
			return 20;
		}

		protected int getMinContentWidth() {
			return 40;
		}

		protected int getMinContentHeight() {
			return 20;
		}

		/**
		 * The colour is given without alpha, yet the drawn pixel reads back as opaque 0xff00ff00.
		 */
		protected void paintContent(Canvas graphics, int width, int height) {
			paints++;
			graphics.setColor(0x00ff00);
			graphics.fillRect(0, 0, width, height);
		}

		protected void onFocusLost() {
			lost = true;
		}
	}

	AppActivity activity;

	@Before
	public void launch() throws Exception {
		// The on-screen key test reads GameCanvasTest.TestMidlet.last, so each test needs a fresh
		// activity running that midlet.
		activity = Boot.behindTheChecks(GameCanvasTest.TestMidlet.class.getName()).get();
	}

	ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	@Test
	public void aFormShowsItsItems() throws IOException {
		Form form = new Form("表单");
		form.append(new StringItem("标签", "文字"));
		form.appendImage(ImageSprite.loadImage("/abresource/logo.png"));
		DateField date = new DateField("日期:", DateField.DATE);
		form.append(date);
		Swatch swatch = new Swatch();
		form.append(swatch);
		DisplayManager.INSTANCE.setCurrent(form);
		settle();
		assertSame(form, DisplayManager.INSTANCE.getCurrent());
		assertSame(form.getView(), content().getChildAt(0));
		// The form's view is a group whose first child is the LinearLayout of items, one child per
		// append in append order.
		LinearLayout items = (LinearLayout) ((ViewGroup) form.getView()).getChildAt(0);
		assertEquals(4, items.getChildCount());
		// A StringItem shows as one TextView: its label, a newline, then its text.
		assertEquals("标签\n文字", ((TextView) items.getChildAt(0)).getText().toString());
		ImageView image = (ImageView) ((ViewGroup) items.getChildAt(1)).getChildAt(0);
		// The image sits inside a group of its own; 240 is the width of the loaded logo, the same
		// width the bitmap test in UtilRulesTest reads.
		assertEquals(240, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertSame(date.getView(), items.getChildAt(2));
		assertSame(swatch.getView(), items.getChildAt(3));
		assertSame(form, swatch.getDisplayable());
	}

	@Test
	public void aDatePickedInAFormIsWhatGetDateReturnsAndWhatItsListenerHeard() {
		Form form = new Form("表单");
		DateField date = new DateField("日期:", DateField.DATE_TIME);
		form.append(date);
		DisplayManager.INSTANCE.setCurrent(form);
		settle();
		DatePicker picker = (DatePicker) date.getContainer().getChildAt(1);
		TimePicker time = (TimePicker) date.getContainer().getChildAt(2);
		// Months are zero-based, so this sets 5 March 2024, and it runs before the listener
		// exists, so only the later change can be heard.
		picker.updateDate(2024, 2, 5);
		final List<Item> heard = new ArrayList<Item>();
		form.setItemStateListener(heard::add);
		picker.updateDate(2025, 0, 15);
		TextView label = (TextView) date.getContainer().getChildAt(0);
		// The label shows the month one-based: month 0 from updateDate(2025, 0, 15) reads as 1.
		assertEquals("日期:2025/1/15", label.getText().toString());
		Calendar got = Calendar.getInstance();
		got.setTime(date.getDate());
		assertEquals(2025, got.get(Calendar.YEAR));
		assertEquals(0, got.get(Calendar.MONTH));
		assertEquals(15, got.get(Calendar.DAY_OF_MONTH));
		// Only the date was picked, so the hour is whatever the time picker already shows.
		assertEquals(time.getHour(), got.get(Calendar.HOUR_OF_DAY));
		assertSame(date, heard.get(0));
		int dateChanges = heard.size();
		time.setHour(21);
		time.setMinute(5);
		// After a time change the label shows the time instead of the date, while getDate keeps
		// day 15 and takes hour 21 and minute 5.
		assertEquals("日期:21:05", label.getText().toString());
		got.setTime(date.getDate());
		assertEquals(21, got.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, got.get(Calendar.MINUTE));
		assertEquals(15, got.get(Calendar.DAY_OF_MONTH));
		// Every picker change reports the DateField itself, so the count grows past the date
		// changes and the last entry is the field.
		assertTrue(heard.size() > dateChanges);
		assertSame(date, heard.get(heard.size() - 1));
	}

	@Test
	public void aCustomItemPaintsIntoEachCanvasAndLosesFocus() {
		Form form = new Form("表单");
		Swatch swatch = new Swatch();
		form.append(swatch);
		form.append(new StringItem("", "其他"));
		DisplayManager.INSTANCE.setCurrent(form);
		settle();
		View view = swatch.getView();
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// The view is laid out at the Swatch's 40 by 20 size before drawing, which makes (20, 10)
		// its centre.
		view.layout(0, 0, 40, 20);
		view.draw(new android.graphics.Canvas(bitmap));
		assertEquals(1, swatch.paints);
		assertEquals(0xff00ff00, bitmap.getPixel(20, 10));
		Bitmap second = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(second));
		assertEquals(0xff00ff00, second.getPixel(20, 10));
		assertTrue(view.requestFocus());
		View other = ((ViewGroup) view.getParent()).getChildAt(1);
		// The StringItem's view is made focusable in touch mode so focus can move to it, which is
		// what triggers the Swatch's onFocusLost.
		other.setFocusableInTouchMode(true);
		other.requestFocus();
		assertTrue(swatch.lost);
	}

	@Test
	public void aCommandIsAnOptionsMenuItemAndAFormButtonThatReachTheListener() {
		Form form = new Form("表单");
		Command ok = new Command("确定", Command.OK, 1);
		form.addCommand(ok);
		final Object[] got = new Object[2];
		form.setCommandListener((command, displayable) -> {
			got[0] = command;
			got[1] = displayable;
		});
		DisplayManager.INSTANCE.setCurrent(form);
		settle();
		RoboMenu menu = new RoboMenu(activity);
		// onPrepareOptionsMenu fills the menu from the current displayable's commands, and the OK
		// command is the first item.
		activity.onPrepareOptionsMenu(menu);
		assertEquals("确定", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertSame(ok, got[0]);
		assertSame(form, got[1]);
		// Cleared so that the next assertion proves the button click reached the listener, not the
		// earlier menu selection.
		got[0] = null;
		((Button) ok.getView()).performClick();
		assertSame(ok, got[0]);
	}

	@Test
	public void aShownFormKeepsItemsBeforeItsButtonsAndLetsGoOfARemovedCommand() {
		Form form = new Form("表单");
		Command ok = new Command("确定", Command.OK, 1);
		form.addCommand(ok);
		DisplayManager.INSTANCE.setCurrent(form);
		settle();
		StringItem text = new StringItem("", "文字");
		// Appended after the form is shown, the item gets index 0 and its view still comes first
		// in the item layout, ahead of the command's button.
		assertEquals(0, form.append(text));
		settle();
		LinearLayout items = (LinearLayout) ((ViewGroup) form.getView()).getChildAt(0);
		assertSame(text.getView(), items.getChildAt(0));
		form.delete(0);
		form.removeCommand(ok);
		settle();
		// With the item deleted and the command removed, the layout is empty, and a menu rebuilt
		// afterwards has no entry titled 确定.
		assertEquals(0, items.getChildCount());
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			assertTrue(!"确定".equals(menu.getItem(i).getTitle().toString()));
	}

	@Test
	public void anAlertShowsItsTextAndItsDismissalReachesTheListener() {
		Alert alert = new Alert("提示", "存档完成");
		final Command[] got = new Command[1];
		alert.setCommandListener((command, displayable) -> got[0] = command);
		DisplayManager.INSTANCE.setCurrent(alert);
		settle();
		// An Alert with no commands of its own shows as an AlertDialog; its positive button
		// dismisses it and sends Alert.DISMISS_COMMAND.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("存档完成", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertSame(Alert.DISMISS_COMMAND, got[0]);
	}

	@Test
	public void anAlertShowsAButtonForItsCommandWhosePressClosesItAndReachesTheListener() {
		Alert alert = new Alert("提示", "存档完成");
		Command next = new Command("继续", Command.OK, 1);
		alert.addCommand(next);
		final Command[] got = new Command[1];
		alert.setCommandListener((command, displayable) -> got[0] = command);
		DisplayManager.INSTANCE.setCurrent(alert);
		settle();
		// An added command gets a visible view of its own; clicking it sends that command and
		// closes the dialog.
		assertTrue(next.getView().isShown());
		next.getView().performClick();
		settle();
		assertSame(next, got[0]);
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aTouchOnAnOnScreenKeySendsItsKeyCode() {
		// Content child 1 is the on-screen key group and its child 1 is the soft left key; a touch
		// at (5, 5) must reach the game as key code -6 and keep the key pressed until the up
		// event.
		ViewGroup keys = (ViewGroup) content().getChildAt(1);
		SkinKey left = (SkinKey) keys.getChildAt(1);
		assertEquals("softLeft", left.getName());
		long now = SystemClock.uptimeMillis();
		left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		settle();
		assertEquals(-6, GameCanvasTest.TestMidlet.last.game.key);
		assertTrue(left.isPressed());
		left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		assertTrue(!left.isPressed());
	}
}
