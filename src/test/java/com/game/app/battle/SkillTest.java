package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.engine.data.Engine;
import com.game.engine.data.TileMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {

	@Test
	public void aSkillCostsItsMpAndHitsAndTheStoryBattleIsWon() throws Exception {
		BattleRun run = new BattleRun();
		BattleScreen battle = run.fromStory(6);
		// the story's battle of step 6: its three monsters of /fight/va1.txt, slower than the heroes
		assertTrue(battle.bossBattle);
		assertEquals(1800, battle.monsters[1].maxHp);
		// With no critical hits, each hit is exactly the attack value, which the damage check
		// below relies on.
		for (int i = 0; i < Engine.HEROES; i++) {
			Engine.critRate[i] = 0;
		}
		BattleRun.until(() -> battle.state == 1);
		assertEquals(0, battle.activePlayer);
		int mp = Engine.mp[0];
		int[] hp = { battle.monsters[0].hp, battle.monsters[1].hp, battle.monsters[2].hp };
		// the first skill of the list, 落星击 at level 1: 10 MP, 100% of attack on up to three monsters
		run.command(battle, 1);
		run.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> battle.state == 2);
		run.confirmTargets(battle);
		// Level 1 costs 10 MP.
		assertEquals(mp - 10, Engine.mp[0]);
		for (int i = 0; i < hp.length; i++) {
			// Every one of the three monsters loses exactly getAttack(0), i.e. 100% of attack.
			assertEquals(hp[i] - Engine.getAttack(0), battle.monsters[i].hp);
		}
		// its use counts towards its next level
		assertEquals(1, TileMap.skillLists[0][1].elementAt(0));
		run.fight(battle);
		// State 6 is a won battle.
		assertEquals(6, battle.state);
	}
}
