/*
 * Opens the store with key 0 and buys packs through the SMS dialog, first while unpaid and then
 * after ConnectionFactory.setPaid(true). It checks the money, the pill count and LicenseCheck
 * after each purchase. BACK returns from each dialog to the store (state 14), and from the store
 * to the map.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.c.ConnectionFactory;
import com.game.engine.data.Engine;
import com.game.engine.data.GameDataLoader;
import com.game.engine.license.LicenseCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/** The store (0 on the map, state 14) sells silver (pack 1) and 莲华丹 (pack 2) by SMS (state 20). */
	@Test
	public void unpaidGrantsNothingAndPaidGrantsItsPack() throws Exception {
		Explore e = new Explore();
		Engine.money = 500;
		// The pill is the last index of GameDataLoader.items; its count before any purchase is
		// kept for the final check.
		int pill = GameDataLoader.items.length - 1, pills = Explore.count(pill);
		e.key(KeyEvent.KEYCODE_0);
		e.until(() -> e.game.state == 14);
		buy(e, 1);
		e.save("store-unpaid");
		// Unpaid, pack 1 grants nothing: money stays 500 and LicenseCheck is not available.
		assertEquals(500, Engine.money);
		assertFalse(new LicenseCheck().isAvailable());
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 14);

		ConnectionFactory.setPaid(true);
		buy(e, 1);
		// Paid, pack 1 adds 100000 to the 500.
		assertEquals(100500, Engine.money);
		assertTrue(new LicenseCheck().isAvailable());
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 14);
		buy(e, 2);
		// Pack 2 adds 3 of the pill.
		assertEquals(pills + 3, Explore.count(pill));
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 14);
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 0);
	}

	/** Picks store row i and confirms its SMS (left soft key). */
	private static void buy(Explore e, int row) throws Exception {
		// Row i is reached by i DOWN presses from the top row; FIRE opens the SMS dialog (state
		// 20), and MENU, the left soft key, confirms it.
		e.pause(300);
		for (int i = 0; i < row; i++)
			e.key(KeyEvent.KEYCODE_DPAD_DOWN);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.until(() -> e.game.state == 20 && e.game.dialogScreen != null);
		e.pause(300);
		e.key(KeyEvent.KEYCODE_MENU);
		e.pause(500);
	}
}
