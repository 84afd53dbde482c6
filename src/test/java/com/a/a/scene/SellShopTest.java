package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellShopTest {
	/**
	 * The sell shop (state 7), opened by a touch on 出售 in ytj's seller's menu: one of the bag's first
	 * item sells for a quarter of its price; BACK returns to the map.
	 */
	@Test
	public void sellingPaysAQuarterAndEmptiesTheBag() throws Exception {
		Explore e = new Explore();
		// The bag is left with exactly one of item 0, so the sell list's first row is that item.
		Console.itemBag[0].clear();
		Console.itemBag[1].clear();
		Console.addItem("0");
		Engine.money = 10;
		e.toSellersMenu();
		int lineHeight = GameConfig.font.getHeight() + 6;
		// This is the middle row of a three-line menu box, 3 * lineHeight + 12 tall and centred,
		// with 6 of padding at the top. With screen height 320 and font height 16: lineHeight 22,
		// (320 - 66 - 12) / 2 = 121, 121 + 6 + 33 = 160.
		int y = (GameConfig.screenHeight - 3 * lineHeight - 12) / 2 + 6 + lineHeight * 3 / 2;
		e.touch(MotionEvent.ACTION_DOWN, GameConfig.screenWidth / 2, y);
		e.touch(MotionEvent.ACTION_UP, GameConfig.screenWidth / 2, y);
		e.until(() -> e.game.state == 7);
		e.pause(300);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		e.save("sell");
		assertEquals(0, Explore.count(0));
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Selling pays a quarter of the price, rounded down by integer division.
		assertEquals(10 + Console.getPrice(0) / 4, Engine.money);
		// an empty bag sells nothing
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		assertEquals(10 + Console.getPrice(0) / 4, Engine.money);
		e.key(KeyEvent.KEYCODE_BACK);
		// The first BACK leaves the sell shop and the second leaves the seller's menu.
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 0);
	}
}
