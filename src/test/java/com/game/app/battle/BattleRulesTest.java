package com.game.app.battle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.battle.BossBattle;
import com.game.engine.data.Engine;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

	@Test
	public void hitAndCriticalChancesHoldAtTheirBounds() {
		// Created so the game classes have the app's resources.
		Robolectric.buildActivity(AppActivity.class).create();
		// This hero reads its rates from index 0 of the Engine tables.
		Role hero = new BossBattle(null, 0, 0, 0);
		AiController monsters = new AiController(null);
		// Rolls are random, so each bound is tried 300 times.
		for (int i = 0; i < 300; i++) {
			// a hero misses when a 1..79 roll exceeds its hit rate, and strikes critically on a
			// 1..149 roll within its critical rate
			Engine.hitRate[0] = 79;
			assertFalse(hero.rollAvoid());
			Engine.hitRate[0] = 0;
			assertTrue(hero.rollAvoid());
			Engine.critRate[0] = 0;
			assertFalse(hero.rollCounter());
			Engine.critRate[0] = 149;
			assertTrue(hero.rollCounter());
			// a monster's rolls are 1..99: hit rate 0 always misses, critical rate 99 always lands
			assertTrue(monsters.rollPercent(0));
			assertTrue(monsters.rollAgainst(99));
		}
	}
}
