/*
 * Turns a BattleUnit into a concrete enemy when initType runs, choosing a scripted boss when
 * battle.bossBattle is set and a random enemy otherwise. Both paths call loadSprite and then
 * configureStage with the same number, so the placement offsets match the loaded sprite.
 * configureStage changes nothing for numbers outside 1 to 7.
 */
package com.game.battle;

import com.game.app.battle.BattleScreen;
import com.game.app.battle.BattleUnit;
import com.game.engine.config.GameConfig;
import com.game.core.util.MathUtil;

public class StageBattle extends BattleUnit {

	public StageBattle(BattleScreen b, int id, int x, int y) {
		super(b, id, x, y);
	}

	/**
	 * Sets the draw offset, hit offset and a two-row offset table for unit number i.
	 */
	private void configureStage(int i) {
		switch (i) {
		case 1: // '\001'
			setOffset(5, -91);
			setHitOffset(8, -39);
			int aspellInfo[][] = { { 56, 50, 0 }, { 45, 45, 45 } };
			setOffsets(aspellInfo);
			break;

		case 2: // '\002'
			setOffset(3, -102);
			setHitOffset(4, -42);
			int aspellInfo1[][] = { { 50, 50, 0 }, { 50, 50, 50 } };
			setOffsets(aspellInfo1);
			break;

		case 3: // '\003'
			setOffset(1, -99);
			setHitOffset(3, -39);
			int aspellInfo2[][] = { { 50, 50, 0 }, { 50, 50, 50 } };
			setOffsets(aspellInfo2);
			break;

		case 4: // '\004'
			setOffset(1, -81);
			setHitOffset(5, -34);
			int aspellInfo3[][] = { { 45, 45, 0 }, { 45, 45, 45 } };
			setOffsets(aspellInfo3);
			break;

		case 5: // '\005'
			setOffset(-7, -70);
			setHitOffset(1, -34);
			int aspellInfo4[][] = { { 40, 40, 0 }, { 30, 30, 30 } };
			setOffsets(aspellInfo4);
			break;

		case 6: // '\006'
			setOffset(-6, -58);
			setHitOffset(1, -17);
			int aspellInfo5[][] = { { 30, 30, 0 }, { 35, 35, 35 } };
			setOffsets(aspellInfo5);
			break;

		case 7: // '\007'
			setOffset(-6, -59);
			setHitOffset(1, -16);
			int aspellInfo6[][] = { { 40, 40, 0 }, { 35, 35, 35 } };
			setOffsets(aspellInfo6);
			break;
		}
	}

	private void spawnRandomEnemy() {
		int randomUnits[] = { 4, 5, 6, 7 };
		String randomNames[][] = {
				{ "树精", "树怪", "山魅", "地木灵", "叶魔" },
				{ "邪眼怪", "异眼", "眼魔", "凝视者", "噩梦" },
				{ "步兵", "前锋", "敌兵", "敢死卫士", "冲锋士" },
				{ "大刀兵", "铁甲卫", "伍长", "勇士", "重装步兵" } };
		int aspellInfo[][] = { { 20, 21, 22, 23, 24 }, { 25, 26, 27, 28, 29 },
				{ 30, 31, 32, 33, 34 }, { 35, 36, 37, 38, 39 } };
		// One seed indexes randomUnits, randomNames and aspellInfo in parallel, so the unit, its
		// name and its team entries always belong together. For example, seed 2 gives unit 6, a
		// name from the third name row and team entries from 30 to 34.
		int seed = MathUtil.randomInt(0, randomUnits.length);
		int randomUnitId = randomUnits[seed];
		String randomName = randomNames[seed][MathUtil.randomInt(0, randomNames[seed].length)];
		int roll = MathUtil.randomInt(0, 10);
		// Stays null unless the roll is below 3, and loadSprite then receives null.
		int teamData[] = null;
		// the random rolls are always drawn; deterministic mode ignores them and builds a full team
		if ((GameConfig.deterministic ? 0 : roll) < 3) {
			int teamForm = MathUtil.randomInt(2, 4);
			// In deterministic mode the team always has 5 entries, copied in order from the seed's
			// row; otherwise its size is teamForm and each entry is drawn at random, so repeats
			// are possible.
			teamData = new int[GameConfig.deterministic ? 5 : teamForm];
			for (int index = 0; index < teamData.length; index++) {
				if (!GameConfig.deterministic)
					teamData[index] = aspellInfo[seed][MathUtil.randomInt(0,
							aspellInfo[seed].length)];
				else
					teamData[index] = aspellInfo[seed][index];
			}
		}
		loadSprite(randomUnitId + "", randomName, 1, teamData, true);
		configureStage(randomUnitId);
	}

	private void spawnScripted() {
		// Switches on the inherited unitId. Cases 1 and 3 load the same plain enemy with a null
		// team, while cases 4 to 6 also set randomSkill. Any other unitId loads nothing.
		switch (unitId) {
		case 1: // '\001'
			loadSprite("6", "敌兵", 1, null, true);
			configureStage(6);
			break;

		case 2: // '\002'
			int aspellInfo[] = { 0, 1, 2, 3, 4 };
			loadSprite("7", "敌兵统领", 1, aspellInfo, true);
			configureStage(7);
			break;

		case 3: // '\003'
			loadSprite("6", "敌兵", 1, null, true);
			configureStage(6);
			break;

		case 4: // '\004'
			int aspellInfo1[] = { 5, 6, 7, 8, 9 };
			loadSprite("1", "业火兽王", 1, aspellInfo1, true);
			configureStage(1);
			randomSkill = true;
			break;

		case 5: // '\005'
			int aspellInfo2[] = { 10, 11, 12, 13, 14 };
			loadSprite("3", "拓跋苍", 1, aspellInfo2, true);
			configureStage(3);
			randomSkill = true;
			break;

		case 6: // '\006'
			int aspellInfo3[] = { 15, 16, 17, 18, 19 };
			loadSprite("2", "霸天魔尊", 1, aspellInfo3, true);
			configureStage(2);
			randomSkill = true;
			break;
		}
	}

	@Override
	public void initType() {
		if (battle.bossBattle)
			spawnScripted();
		else
			spawnRandomEnemy();
	}
}
