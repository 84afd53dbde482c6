package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.engine.data.Console;
import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellShopTest {
	/** The sell shop (state 7): one of the bag's first item sells for a quarter of its price; BACK returns to the map. */
	@Test
	public void sellingPaysAQuarterAndEmptiesTheBag() throws Exception {
		Explore e = new Explore();
		Console.itemBag[0].clear();
		Console.itemBag[1].clear();
		Console.addItem("0");
		Engine.money = 10;
		e.game.returnToMenu = true;
		e.game.state = 7;
		e.pause(300);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		e.save("sell");
		assertEquals(0, Explore.count(0));
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(10 + Console.getPrice(0) / 4, Engine.money);
		// an empty bag sells nothing
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		assertEquals(10 + Console.getPrice(0) / 4, Engine.money);
		e.key(KeyEvent.KEYCODE_BACK);
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 0);
	}
}
