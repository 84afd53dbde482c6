package com.game.app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.engine.data.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttackTurnTest {

	@Test
	public void anAttackFollowsTheDamageRuleAndAMonstersTurnFollows() throws Exception {
		BattleRun run = new BattleRun();
		// The map's first monster starts this battle.
		BattleScreen battle = run.fromMap();
		// No critical hits, blocks, dodges or monster skills, so every blow is the plain rule; the
		// monsters last the round.
		for (int i = 0; i < Engine.HEROES; i++) {
			Engine.critRate[i] = Engine.dodgeRate[i] = 0;
		}
		for (BattleUnit monster : battle.monsters) {
			monster.actionIndex = 0;
			monster.skillIds = null;
			monster.hp = monster.maxHp = 100000;
		}
		// The heroes are faster (speed 10, 8 and 7 against 1): each hits for its attack, as the
		// monsters have no defence.
		for (int i = 0; i < battle.players.length; i++) {
			// The heroes act in order 0, 1, 2, each in turn state 1.
			BattleRun.until(() -> battle.state == 1);
			assertEquals(i, battle.activePlayer);
			int hp = run.attack(battle);
			// attack returns the monster's HP before the blow.
			assertEquals(hp - Engine.getAttack(battle.players[i].roleId), battle.monsters[battle.activeMonster].hp);
		}
		// A monster's turn follows: it strikes a hero for its attack less the hero's defence.
		int[] heroHp = Engine.currentHp.clone();
		BattleUnit monster = run.monsterBlow(battle);
		int hero = battle.players[monster.targetUnit].roleId;
		assertEquals(heroHp[hero] - (monster.attack - Engine.getUnitDefense(hero)), Engine.currentHp[hero]);

		// At the bounds: a hero's blow that defence outweighs deals 1, a monster's 1 to 11.
		for (BattleUnit m : battle.monsters) {
			// A defence this high makes the plain difference negative, so the minimum applies.
			m.defense = 100000;
		}
		for (int i = 0; i < Engine.HEROES; i++) {
			// Added to each hero's existing bonus.
			Engine.bonusD[i] += 100000;
		}
		BattleRun.until(() -> battle.state == 1);
		// The HP before the blow less the HP after it is the damage, 1 here.
		assertEquals(1, run.attack(battle) - battle.monsters[battle.activeMonster].hp);
		heroHp = Engine.currentHp.clone();
		monster = run.monsterBlow(battle);
		hero = battle.players[monster.targetUnit].roleId;
		int damage = heroHp[hero] - Engine.currentHp[hero];
		// The monster's floor is not fixed: any value from 1 to 11 is accepted.
		assertTrue(damage + "", damage >= 1 && damage <= 11);
	}
}
