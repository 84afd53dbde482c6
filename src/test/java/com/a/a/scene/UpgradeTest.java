package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.core.data.UpgradeData;
import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/** MENU on the map opens the training panel (state 5); node 1 of the 生命 tab costs 650 精元 and adds 20. */
	@Test
	public void aNodeCostsAndAddsItsBonus() throws Exception {
		Explore e = new Explore();
		e.key(KeyEvent.KEYCODE_MENU);
		e.until(() -> e.game.state == 5 && e.game.activeView != null);
		// The leader's bonus is read before buying, so the check adds exactly 20.
		int hero = e.game.world.member1Id, bonus = Engine.bonusA[hero];
		// 1000 精元 buys node 1 (650), leaving 350, which is less than node 2's 1300.
		Engine.gold[hero] = 1000;
		// an EXP need below 63, the bars' length in pixels, still draws
		Engine.attr1Max[hero] = 50;
		e.pause(300);
		e.save("upgrade-main");
		// The first FIRE picks node 1, and the second confirms it.
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		assertEquals(350, Engine.gold[hero]);
		assertEquals(bonus + 20, Engine.bonusA[hero]);
		assertTrue(UpgradeData.flags1[hero][0]);
		// This FIRE dismisses the bought message.
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// node 2 costs 1300: too little 精元 buys nothing
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.pause(300);
		assertEquals(350, Engine.gold[hero]);
		assertEquals(bonus + 20, Engine.bonusA[hero]);
		assertEquals(false, UpgradeData.flags1[hero][1]);
		// dismissing 精元不足 offers the SMS pack (state 20); BACK, BACK, BACK return to the map
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.until(() -> e.game.state == 20);
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 5);
		e.key(KeyEvent.KEYCODE_BACK);
		e.key(KeyEvent.KEYCODE_BACK);
		e.until(() -> e.game.state == 0 && e.game.activeView == null);
	}
}
