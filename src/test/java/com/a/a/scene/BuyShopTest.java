package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.engine.data.Console;
import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyShopTest {
	/** ytj's seller (shop 1, items 0-7): buying one of item 0 takes its price, too little money buys nothing and offers the silver pack, ten at most; BACK returns to the map. */
	@Test
	public void buyingTakesThePriceAndFillsTheBag() throws Exception {
		Explore e = new Explore();
		e.toSellersMenu();
		// 购买
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// State 6 is the buy shop, and shopType 1 is this seller's.
		assertEquals(6, e.game.state);
		assertEquals(1, e.game.shopType);
		Engine.money = 1000;
		int before = Explore.count(0), price = Console.getPrice(0);
		e.pause(300);
		// The first FIRE picks item 0 and the second confirms one of it.
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		e.save("shop-bought");
		assertEquals(1000 - price, Engine.money);
		assertEquals(before + 1, Explore.count(0));
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The same steps with no money buy nothing, and the count stays at before + 1.
		Engine.money = 0;
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		e.save("shop-nofunds");
		assertEquals(before + 1, Explore.count(0));
		// with the story bought (which gates the offer), leaving the message offers the silver pack (7)
		e.game.needsRedraw = true;
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.until(() -> e.game.state == 20 && e.game.dialogScreen != null);
		assertEquals(7, e.game.pendingDialogType);
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 6);
		// one purchase takes at most 10
		Engine.money = 100000;
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Twelve steps right try to go past ten, but the count stops at 10: money falls by 10 *
		// price, and the bag holds before + 11 counting the first buy.
		for (int i = 0; i < 12; i++)
			e.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		assertEquals(100000 - 10 * price, Engine.money);
		assertEquals(before + 11, Explore.count(0));
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_BACK);
		// Two dismissals leave the shop, and state 0 is the map.
		e.until(() -> e.game.state == 0);
	}
}
