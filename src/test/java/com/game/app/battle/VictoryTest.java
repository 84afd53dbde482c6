/*
 * Checks the rewards of a won map battle end to end. Each monster's EXP, 精元 and silver are read
 * back from its row of the asset table and summed. The sums are then compared with the first three
 * message lines, with every living hero's totals and with the shared money after run.fight. Hero 0
 * starts one point short of its threshold, so the win must also level it up.
 */
package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.engine.data.Engine;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VictoryTest {

	@Test
	public void winningGrantsTheRewardsShownAndLevelsUpAtTheThreshold() throws Exception {
		BattleRun run = new BattleRun();
		// hero 0 lacks one point of EXP for level 11
		Engine.attr1[0] = Engine.attr1Max[0] - 1;
		// These are snapshots taken before the battle, because every later check compares against
		// the pre-battle values.
		int[] exp = Engine.attr1.clone(), points = Engine.gold.clone();
		int needed = Engine.attr1Max[0], money = Engine.money;
		BattleScreen battle = run.fromMap();
		// the monsters' stats are their rows of /fight/va2.txt: EXP, 精元 and silver in columns 6 to 8
		String va2 = new String(Files.readAllBytes(new File("assets/fight/va2.txt").toPath()), "UTF-8");
		int gain = 0, gainPoints = 0, gainMoney = 0;
		for (BattleUnit monster : battle.monsters) {
			// Rows are indexed by unitId - 7, so a monster with unitId 7 reads the first line; its
			// fields are separated by commas.
			String[] row = va2.split("\n")[monster.unitId - 7].split(",");
			assertEquals(row[2], monster.maxHp + "");
			assertEquals(row[6] + row[7] + row[8], "" + monster.expValue + monster.pointsValue + monster.moneyValue);
			gain += monster.expValue;
			gainPoints += monster.pointsValue;
			gainMoney += monster.moneyValue;
		}
		run.fight(battle);
		assertEquals(6, battle.state);
		assertEquals("获得经验:" + gain, battle.messageLines.elementAt(0));
		assertEquals("获得精元:" + gainPoints, battle.messageLines.elementAt(1));
		assertEquals("获得银两:" + gainMoney, battle.messageLines.elementAt(2));
		assertTrue(battle.messageLines.contains("独孤星升到11级!"));
		assertEquals(11, Engine.getLevel(0));
		assertEquals(exp[0] + gain - needed, Engine.attr1[0]);
		for (Role hero : battle.players) {
			// Hero 0 is skipped here because its level-up changed its EXP, and only heroes that
			// are not dead are checked for the plain sums.
			if (hero.roleId != 0 && !hero.dead) {
				assertEquals(exp[hero.roleId] + gain, Engine.attr1[hero.roleId]);
				assertEquals(points[hero.roleId] + gainPoints, Engine.gold[hero.roleId]);
			}
		}
		assertEquals(money + gainMoney, Engine.money);
		// a key closes the panel and the party is back on the map
		run.leaveBattle();
	}
}
