package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.ui.DisplayManager;
import com.game.core.store.SmsStatus;
import com.game.engine.data.Engine;
import com.garnovan.menu.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefeatTest {

	@Test
	public void aLostBattleOffersTheReviveWhichFailsUnpaidThenTheGameContinuesFromTheMenu() throws Exception {
		BattleRun run = new BattleRun();
		// the last boss (霸天魔尊, attack 5000) strikes first and beats the party
		BattleScreen battle = run.fromStory(26);
		run.fight(battle);
		// State 8 is a lost battle.
		assertEquals(8, battle.state);
		// its last words, then the revive pack is offered
		BattleRun.until(() -> {
			// The boss's last words are tapped through while its dialog shows.
			if (battle.backDialogActive) {
				run.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> true);
			}
			return run.scene.state == 20;
		});
		// Dialog type 5 is the revive offer.
		assertEquals(5, run.scene.pendingDialogType);
		// The menu key takes the offer; unpaid, the purchase ends in status 4.
		assertTrue(run.press(KeyEvent.KEYCODE_MENU, () -> SmsStatus.of(run.scene.dialogScreen) == 4));
		// Back closes the offer and returns the scene to the battle, state 3.
		run.press(KeyEvent.KEYCODE_BACK, () -> run.scene.state == 3);
		for (Role hero : battle.players) {
			assertTrue(hero.dead);
			assertEquals(0, Engine.currentHp[hero.roleId]);
		}
		// "胜败兵家常事，大侠重新来过～": answered, the game goes back to the menu to continue from there
		assertEquals(2, battle.phase);
		// Answering the message leads to the continue state, and the menu is shown.
		run.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> run.scene.state == run.scene.STATE_CONTINUE);
		BattleRun.until(() -> DisplayManager.INSTANCE.getCurrent() instanceof MenuScreen);
	}
}
