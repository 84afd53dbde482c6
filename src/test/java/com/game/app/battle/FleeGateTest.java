package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.c.ConnectionFactory;
import com.game.core.store.SmsStatus;
import com.garnovan.fight.CommandMenu;
import com.garnovan.fight.FightScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FleeGateTest {

	@Test
	public void theFifthCommandWaitsForTheStoryPackAndClearsTheMonstersOnlyWhenPaid() throws Exception {
		BattleRun run = new BattleRun();
		BattleScreen battle = run.fromMap();
		FightScreen fight = (FightScreen) battle;
		// before the whole story is bought: "时机未到,不能使用!", and the hero chooses again
		run.command(battle, 4);
		// Command index 4 opens step 5 while the story is unbought, and confirming clears it back
		// to 0.
		assertEquals(5, CommandMenu.open(fight));
		run.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> CommandMenu.open(fight) == 0);
		// State 1 with hero 0 still active shows that no turn was spent on the refused command.
		assertEquals(1, battle.state);
		assertEquals(0, battle.activePlayer);
		// bought: the clear-all pack (灭魂九天) is offered; unpaid the send fails and the battle goes on
		run.scene.needsRedraw = true;
		run.command(battle, 4);
		BattleRun.until(() -> run.scene.state == 20);
		assertEquals(6, run.scene.pendingDialogType);
		// The menu key sends the purchase; while unpaid, the purchase screen stops at step 4, a
		// failed send.
		assertTrue(run.press(KeyEvent.KEYCODE_MENU, () -> SmsStatus.of(run.scene.dialogScreen) == 4));
		run.press(KeyEvent.KEYCODE_BACK, () -> run.scene.state == 3);
		// A failed send must leave every monster unfinished.
		for (BattleUnit monster : battle.monsters) {
			assertFalse(monster.finished);
		}
		// paid, every monster is beaten and the battle won
		ConnectionFactory.setPaid(true);
		run.command(battle, 4);
		assertTrue(run.press(KeyEvent.KEYCODE_MENU, () -> SmsStatus.of(run.scene.dialogScreen) == 5));
		run.press(KeyEvent.KEYCODE_BACK, () -> run.scene.state == 3);
		// State 6 is the won battle, the same state the other battle tests expect after fighting.
		BattleRun.until(() -> battle.state == 6);
	}
}
