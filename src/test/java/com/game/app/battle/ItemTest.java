package com.game.app.battle;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.engine.data.Console;
import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

	@Test
	public void anItemIsUsedUpAndHeals() throws Exception {
		BattleRun run = new BattleRun();
		// hero 2 is hurt; the hero cursor starts on it (the top one on screen)
		Engine.currentHp[2] = 100;
		// hero 0's MP tops out at 80, below the panel bars' 87 pixels
		Engine.bonusB[0] -= Engine.getMaxMp(0) - 80;
		Engine.mp[0] = 80;
		BattleScreen battle = run.fromMap();
		BattleRun.until(() -> battle.state == 1);
		// the first item of the bag, 小还丹: it restores 400 HP
		assertEquals("0", Console.itemBag[0].elementAt(0));
		// itemBag[1] holds, as strings, the count of the id at the same place in itemBag[0]: five
		// before use, four after.
		assertEquals("5", Console.itemBag[1].elementAt(0));
		run.command(battle, 3);
		run.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> battle.state == 4);
		run.confirmTargets(battle);
		assertEquals("4", Console.itemBag[1].elementAt(0));
		// 100 + 400 restored = 500.
		assertEquals(500, Engine.currentHp[2]);
	}
}
