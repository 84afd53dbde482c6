/*
 * Loads the game's data tables the way a new game does, then checks several areas: the loaders'
 * row counts, the hero stat formulas, EXP and the level caps, item bags and potions, per-hero
 * skill lists and their growth, and that the info cards draw text. load runs before every test and
 * rebuilds all of this static state, so each test starts from the same fresh data. Heroes 0 and 1
 * are configured after Engine.init and before TileMap, Table and Console are reset.
 */
package com.game.engine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.skill.ItemCatalog;
import com.a.a.skill.SkillDataLoader;
import com.a.setup.GameSetup;
import com.game.engine.graphics.ImageSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	/** As KMidlet.initData, then a new game as GameView.resetGameData and GameScene.initData do. */
	@Before
	public void load() {
		new GameSetup().init();
		new ItemCatalog().init();
		new SkillDataLoader().init();
		Engine.init();
		// Hero 0's 500, 350, 130 and 90 come back below as its level-one maximum HP, maximum MP,
		// attack and defense, and 380 as its attr1Max. Hero 1's different row lets the checks show
		// that changes to hero 0 don't spread.
		Engine.configure(0, 1, 380, 130, 90, 500, 350, 0, 10, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
		Engine.configure(1, 1, 380, 120, 80, 470, 340, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
		TileMap.init();
		Table.init();
		Console.reset();
	}

	@Test
	public void theLoadersFillTheTablesWithTheirRows() {
		assertEquals(57, GameDataLoader.items.length);
		assertEquals(57, GameDataLoader.styles.length);
		assertEquals("莲华丹", GameDataLoader.items[56][1]);
		assertEquals(320, GameDataLoader.values[16][1]);
		assertEquals(18, BattleTables.skillTable.length);
		assertEquals(12, BattleTables.skillIds[2][0]);
		assertEquals(40, BattleTables.moveTable.length);
		assertEquals(24, BattleTables.frameTable.length);
		assertEquals(-2, BattleTables.frameTable[6][1]);
	}

	@Test
	public void aHeroHasTheFormulaStatsAtLevelOneAndAfterALevelUp() {
		assertEquals(500, Engine.getMaxHp(0));
		assertEquals(350, Engine.getMaxMp(0));
		assertEquals(130, Engine.getAttack(0));
		assertEquals(90, Engine.getUnitDefense(0));
		assertEquals(380, Engine.attr1Max[0]);
		// One level-up takes hero 0 to 540 HP (+40), 370 MP (+20), 138 attack (+8) and 93 defense
		// (+3), and raises its threshold from 380 to 760.
		Engine.levelUp(0);
		assertEquals(540, Engine.getMaxHp(0));
		assertEquals(370, Engine.getMaxMp(0));
		assertEquals(138, Engine.getAttack(0));
		assertEquals(93, Engine.getUnitDefense(0));
		assertEquals(760, Engine.attr1Max[0]);
		assertEquals(470, Engine.getMaxHp(1));
		// equipment and training add to their own hero only
		Table.set(0, 0, 16);
		Table.set(0, 3, 46);
		Engine.addBonusC(0, 7);
		assertEquals(138 + 320 + 7, Engine.getAttack(0));
		assertEquals(5 + 3, Engine.getCritRate(0));
		assertEquals(10 + 35, Engine.speed[0]);
		assertEquals(120, Engine.getAttack(1));
		Table.init();
		assertEquals(10, Engine.speed[0]);
	}

	@Test
	public void expLevelsUpWithinTheCaps() {
		// addExp returns the number of levels gained. From level 1, 1000 EXP passes the 380
		// threshold and leaves 620, which is under the next threshold of 760, so exactly one level
		// is gained. The checks expect -1 when EXP is added without a level-up, and 0 when the
		// hero sits at a cap.
		assertEquals(1, Engine.addExp(0, 1000, true));
		assertEquals(2, Engine.getLevel(0));
		assertEquals(620, Engine.attr1[0]);
		assertEquals(-1, Engine.addExp(0, 10, true));
		// locked games stop at the trial cap, unlocked ones at GameConfig.maxLevel
		Engine.heroLevels[0] = Engine.trialLevelCap - 1;
		// With the flag false, even a million EXP stops at trialLevelCap; with the flag true, the
		// same hero goes past it, up to the level-100 cap checked next.
		assertEquals(1, Engine.addExp(0, 1000000, false));
		assertEquals(Engine.trialLevelCap, Engine.getLevel(0));
		assertEquals(0, Engine.addExp(0, 5, false));
		assertEquals(1, Engine.addExp(0, 1000000, true));
		Engine.heroLevels[0] = 100;
		assertEquals(0, Engine.addExp(0, 5, true));
		// healing stops at the maximum
		Engine.currentHp[1] = 400;
		Engine.heal(1, 500);
		assertEquals(470, Engine.currentHp[1]);
	}

	@Test
	public void itemsAreCountedInTheirBagsAndPotionsRestore() {
		// itemBag[0] holds item ids and itemBag[1] holds their counts as strings at the same
		// index. Two adds of "0" make one entry with count "2", and id 14 goes into equipBag
		// instead. useItem removes one item and returns the amount it restores, while applyItem
		// does the healing: 10 + 400 = 410, then 410 + 150 is capped at 500. Using the last "0"
		// removes its entry, which moves "8" to the front.
		Console.addItem("0");
		Console.addItem("0");
		Console.addItem("8");
		Console.addItem("14");
		assertEquals("2", Console.itemBag[1].elementAt(0));
		assertEquals(2, Console.itemBag[0].size());
		assertEquals("14", Console.equipBag[0].elementAt(0));
		Console.removeItem(Console.itemBag, "0", false);
		assertEquals("1", Console.itemBag[1].elementAt(0));
		assertEquals(400, Console.getPrice(14));
		Engine.currentHp[0] = 10;
		assertEquals(400, Console.useItem(0, 0));
		assertEquals("8", Console.itemBag[0].elementAt(0));
		Console.applyItem(0, 0);
		assertEquals(410, Engine.currentHp[0]);
		assertEquals(150, Console.useItem(0, 8));
		assertEquals(0, Console.itemBag[0].size());
		Console.applyItem(0, 8);
		assertEquals(500, Engine.currentHp[0]);
		assertEquals(1, Console.getRestoreType(8));
		assertEquals(2, Console.getRestoreType(1));
		assertTrue(Console.hasMoreTurns(8));
		assertFalse(Console.hasMoreTurns(0));
		// a full equipment bag takes more of what it holds, but nothing new
		for (int id = 15; id < 42; id++) {
			Console.addItem(String.valueOf(id));
		}
		assertFalse(Console.noRoomFor(14));
		assertTrue(Console.noRoomFor(42));
	}

	@Test
	public void skillsAreKeptPerHeroAndGrowWithUse() {
		// Registering skill 1 twice leaves hero 0 with two entries, not three, and hero 1's list
		// stays empty. After USES_PER_LEVEL uses, the level string goes from "1" to "2", the value
		// from 200 to 300 and the chance from 20 to 25.
		TileMap.register(0, 0);
		TileMap.register(0, 1);
		TileMap.register(0, 1);
		assertEquals(2, TileMap.skillLists[0][0].size());
		assertEquals(0, TileMap.skillLists[1][0].size());
		assertEquals(1, TileMap.getSkillIndex(0, 1));
		assertFalse(TileMap.isSkillLearned(0, 2));
		assertEquals("碎玉棍法", TileMap.getSkillName(0, 1));
		assertEquals("1", TileMap.getSkillLevel(0, 1));
		assertEquals(200, TileMap.getSkillValue(1, 0, 1));
		assertEquals(20, TileMap.getSkillChance(1, 0, 1));
		for (int i = 0; i < TileMap.USES_PER_LEVEL; i++) {
			TileMap.useSkill(0, 1);
		}
		assertEquals("2", TileMap.getSkillLevel(0, 1));
		assertEquals(300, TileMap.getSkillValue(1, 0, 1));
		assertEquals(25, TileMap.getSkillChance(1, 0, 1));
		assertEquals(20, TileMap.getMpCost(1, 0, 1));
		assertEquals(102, TileMap.getStatusCode(1));
		assertEquals("18", TileMap.getEffectId(1));
	}

	@Test
	public void theCardsDrawText() {
		TileMap.register(0, 0);
		ImageSprite image = ImageSprite.createBlank(200, 140);
		// The draw calls accept these null arguments. Ink is counted down column x = 20 of the
		// white card, and more than 10 non-white pixels there shows that text was drawn.
		Console.drawItemInfo(image.getGraphics(), 0, 0, null, null, 16, 2);
		TileMap.drawSkillList(image.getGraphics(), 0, null, null, null, null, 0, 0);
		TileMap.drawSkillInfo(image.getGraphics(), null, null, 0, 0, 0, 60, 5);
		int ink = 0;
		for (int y = 0; y < 140; y++) {
			ink += image.getBitmap().getPixel(20, y) != 0xffffffff ? 1 : 0;
		}
		assertTrue(ink > 10);
	}
}
