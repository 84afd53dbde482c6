/*
 * Checks AiController's move getters against the rows that SkillDataLoader loads, and checks its
 * random rolls at their bounds; no battle is involved, so the controller is built with null.
 */
package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.skill.SkillDataLoader;
import com.game.engine.data.BattleTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiControllerTest {

	@Test
	public void theMovesReadTheirColumnsInBothRowWidths() {
		new SkillDataLoader().init();
		AiController ai = new AiController(null);
		// {2, "月牙劫", "1", "1", "130", "0", "3"}
		assertEquals(2, ai.getSkillMode(0));
		assertEquals("月牙劫", ai.getSkillName(0));
		assertEquals(1, ai.getTargetCount(0));
		assertEquals(130, ai.getPowerPercent(0));
		// Move 0 is a seven-column row and move 10 a twelve-column one, and in both the effect id
		// is the last column: 3 and 16.
		assertEquals(3, ai.getEffectId(0));
		// {1, "大刀斩", "1", "1", "130", "50", "0", "0", 101, "1", "6", "16"}
		assertEquals(1, ai.getSkillMode(10));
		assertEquals(50, ai.getStatusChance(10));
		assertEquals(101, ai.getStatusCode(10));
		assertEquals(1, ai.getStatusDuration(10));
		assertEquals(6, ai.getStatusValue(10));
		assertEquals(16, ai.getEffectId(10));
		// Every move's effect id must index frameTable, and every move of mode 1 needs a positive
		// status duration.
		for (int move = 0; move < BattleTables.moveTable.length; move++) {
			assertTrue(ai.getEffectId(move) < BattleTables.frameTable.length);
			if (ai.getSkillMode(move) == 1) {
				assertTrue(ai.getStatusDuration(move) > 0);
			}
		}
	}

	@Test
	public void aRateOfAHundredNeverMissesAndARateOfZeroNeverLands() {
		AiController ai = new AiController(null);
		// 500 rounds so that a roll leaking past its bound would show up; at these rates each call
		// must give the same answer every time.
		for (int i = 0; i < 500; i++) {
			assertFalse(ai.rollPercent(100));
			assertFalse(ai.isBlockedAction(0));
			assertFalse(ai.rollAgainst(0));
			assertTrue(ai.isBlockedAction(100));
		}
	}
}
