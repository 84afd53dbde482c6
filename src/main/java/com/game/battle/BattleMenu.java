/*
 * Supplies a FightScreen host with the fixed data for a battle: slot coordinates, a unit stat
 * table, UI texts, lookup tables and boss dialog lines. Most methods build a fresh array on each
 * call and either return it or pass it to the host (setUnitTable, setup, setOrder). The dialog
 * methods choose their lines by Settings.storyProgress, and the skill tables are keyed by the same
 * values. loadMonsterStats, loadTexts and getSelectPositions read the host set in the constructor,
 * so they only work before gc clears it.
 */
package com.game.battle;

import com.game.engine.data.Settings;
import com.garnovan.fight.FightScreen;

public class BattleMenu {

	public final int maxSlots = 10;
	
	public final int maxMembers = 20;
	
	public final int screenWidth = 640;
	
	public final int startIndex = 0;
	
	public final int retryLimit = 3;
	
	public String shopTips[] = { 
			"<药品>",
			"<当前药品栏为空>", 
			"呃~这个目前不能使用哦!" };

	public String skillTips[] = { "<技能>", "大侠~您人物真气不够哦!" };

	public String timeLockedMessage = "时机未到,不能使用!";

	public String inFightMessage = "当前战斗不可使用!";

	public final int baseRate = 55;

	public final int penalty = -15;

	public final int menuCount = 3;

	public String menuLabels[] = { "<进入商店>",
			"<使用技能>", "<普通攻击>", "<使用药品>", "<逃离战斗>" };
	
	FightScreen host;

	public BattleMenu(FightScreen fightscreen) {
		host = fightscreen;
	}

	/**
	 * Fills the first i rows with fixed coordinate pairs, but only for i of 1, 2 or 3; any other
	 * size keeps all-zero rows. For example, buildSlots(2) gives {230,200} and {230,320}. A size
	 * of 0 gives an empty array, and a negative size throws NegativeArraySizeException.
	 */
	public int[][] buildSlots(int i) {
		int slots[][] = new int[i][2];
		switch (slots.length) {
		case 2: // '\002'
			slots[0][0] = 230;
			slots[0][1] = 200;
			slots[1][0] = 230;
			slots[1][1] = 320;
			break;

		case 3: // '\003'
			slots[0][0] = 205;
			slots[0][1] = 190;
			slots[1][0] = 255;
			slots[1][1] = 260;
			slots[2][0] = 205;
			slots[2][1] = 330;
			break;

		case 1: // '\001'
			slots[0][0] = 245;
			slots[0][1] = 260;
			break;
		}
		return slots;
	}

	/**
	 * Ids 7 and 8 take two slots; every other id, including out-of-range ones, takes one.
	 */
	public int slotSpan(int i) {
		if (i == 7 || i == 8)
			return 2;
		return 1;
	}

	public void loadMonsterStats() {
		// Each row starts with an id from 1 to 22 in order; ids 7 to 22 are the ones
		// getTargetTable lists after each row's first value.
		int itemTable[][] = { { 1, 210, 1200, 0, 0, 0, 2400, 300, 500, 0 },
				{ 2, 230, 1800, 0, 0, 0, 0, 0, 0, 0 },
				{ 3, 210, 1200, 0, 0, 0, 0, 0, 0, 0 },
				{ 4, 600, 10000, 999, 0, 0, 3600, 360, 600, 0 },
				{ 5, 1000, 40000, 999, 5, 5, 10200, 720, 1200, 1 },
				{ 6, 5000, 2000000, 999, 5, 5, 70000, 1260, 2100, 1 },
				{ 7, 200, 800, 1, 5, 0, 350, 30, 50, 0 },
				{ 8, 204, 816, 1, 5, 0, 357, 33, 55, 0 },
				{ 9, 208, 832, 1, 5, 0, 364, 36, 60, 0 },
				{ 10, 212, 848, 1, 5, 0, 371, 39, 65, 0 },
				{ 11, 200, 800, 1, 5, 0, 350, 30, 50, 0 },
				{ 12, 204, 816, 1, 5, 0, 357, 33, 55, 0 },
				{ 13, 208, 832, 1, 5, 0, 364, 36, 60, 0 },
				{ 14, 212, 848, 1, 5, 0, 371, 39, 65, 0 },
				{ 15, 460, 2700, 47, 5, 0, 450, 90, 150, 0 },
				{ 16, 465, 2754, 48, 5, 0, 459, 93, 155, 0 },
				{ 17, 470, 2809, 49, 5, 0, 468, 96, 160, 0 },
				{ 18, 475, 2865, 50, 5, 0, 477, 99, 165, 0 },
				{ 19, 550, 8000, 85, 5, 0, 700, 150, 250, 0 },
				{ 20, 563, 8160, 86, 5, 0, 714, 153, 255, 0 },
				{ 21, 576, 8323, 87, 5, 0, 728, 156, 260, 0 },
				{ 22, 589, 8489, 88, 5, 0, 742, 159, 265, 0 } };
		host.setUnitTable(itemTable);
	}

	/**
	 * Nulls every text table and the host reference. Any later call that reads them, such as
	 * loadTexts, will fail with a NullPointerException.
	 */
	public void gc() {
		if (shopTips != null) {
			for (int i = 0; i < shopTips.length; i++)
				shopTips[i] = null;

			shopTips = null;
		}
		if (skillTips != null) {
			for (int i = 0; i < skillTips.length; i++)
				skillTips[i] = null;

			skillTips = null;
		}
		if (timeLockedMessage != null)
			timeLockedMessage = null;
		if (inFightMessage != null)
			inFightMessage = null;
		if (menuLabels != null) {
			for (int i = 0; i < menuLabels.length; i++)
				menuLabels[i] = null;

			menuLabels = null;
		}
		if (host != null)
			host = null;
	}

	/**
	 * The arrays are positional arguments to host.setup, so their order in the call must match
	 * what setup expects; new arrays are built on each call.
	 */
	public void loadTexts() {
		String escapeMessages[] = { "逃离成功!", "逃离失败!", "当前战斗不可逃离!" };
		String rewardLabels[] = { "获得经验:", "获得精元:", "获得银两:", "获得" };
		String placeholderTips[] = { "null", "null" };
		String skillFailTips[] = { "null", "真气不够!" };
		String actionLabels[] = { "行动中", "选择目标", "攻击", "反击", "先制反击", "<战斗胜利>",
				"<战斗失败>" };
		String levelUpLabels[] = { "升到", "级" };
		String fullTips[] = { "当前人物生命已满!", "当前人物真气已满!" };
		host.setup("胜败兵家常事，大侠重新来过～", escapeMessages, rewardLabels, placeholderTips,
				skillFailTips, actionLabels, levelUpLabels, "连击", fullTips);
	}

	/**
	 * Row k holds only the value k, for k from 0 to 9.
	 */
	public int[][] getDropTable() {
		int index[][] = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 },
				{ 7 }, { 8 }, { 9 } };
		return index;
	}

	/**
	 * Each row is a leading value followed by four unit ids, in runs of 7–10, 11–14, 15–18 and
	 * 19–22.
	 */
	public int[][] getTargetTable() {
		int targetTable[][] = { { 1, 7, 8, 9, 10 }, { 2, 11, 12, 13, 14 },
				{ 7, 15, 16, 17, 18 }, { 8, 19, 20, 21, 22 } };
		return targetTable;
	}

	public int[][] getSkillTable() {
		// The leading value of each row is one of the getSkillIds values, which are also the
		// storyProgress cases that getStageDialogs handles.
		int skillList[][] = { { 6, 1, 2, 3 }, { 14, 4 }, { 22, 5 }, { 26, 6 } };
		return skillList;
	}

	public int[] getSkillIds() {
		int skillIds[] = { 6, 14, 22, 26 };
		return skillIds;
	}

	public int[] getNoneSlots() {
		int noneSlots[] = { -1 };
		return noneSlots;
	}

	/**
	 * The three hero slots; a party of n heroes takes the first n. Also sets the hero cursor order
	 * on screen, top to bottom (slot 2, 0, 1), for the slots the party fills.
	 */
	public int[][] getSelectPositions() {
		int positions[][] = new int[3][2];
		positions[0][0] = 384;
		positions[0][1] = 260;
		positions[1][0] = 434;
		positions[1][1] = 330;
		positions[2][0] = 434;
		positions[2][1] = 190;
		int topDown[] = { 2, 0, 1 };
		// The order array has one entry per hero, so filtering topDown keeps only slots the party
		// fills: two heroes give {0,1}, and three give {2,0,1}.
		int order[] = new int[host.game.playerCount];
		int n = 0;
		for (int i = 0; i < topDown.length; i++) {
			if (topDown[i] < order.length)
				order[n++] = topDown[i];
		}
		host.setOrder(order);
		return positions;
	}

	/**
	 * Returns null for any storyProgress other than 6, 14, 22 or 26. Each row holds a speaker, a
	 * line and three numeric strings.
	 */
	public String[][] getStageDialogs() {
		String dialogs[][] = (String[][]) null;
		switch (Settings.storyProgress) {
		case 6: // '\006'
			String stage6Lines[][] = { { "敌兵统领", "敢管老子的闲事？找死！", "0", "-1", "-1" },
					{ "独孤星", "笑话！就凭你们？", "1", "0", "0" } };
			dialogs = stage6Lines;
			break;

		case 14: // '\016'
			String stage14Lines[][] = { { "业火兽王", "来感受死亡的力量吧！", "0", "4", "11" },
					{ "独孤星", "该死的是你才对！", "1", "0", "0" } };
			dialogs = stage14Lines;
			break;

		case 22: // '\026'
			String stage22Lines[][] = { { "拓跋苍", "来吧！让我看看你们究竟有多少本事！", "0", "3", "11" },
					{ "独孤星", "有什么招数尽管使出来！", "1", "0", "0" } };
			dialogs = stage22Lines;
			break;

		case 26: // '\032'
			String stage26Lines[][] = { { "霸天魔尊", "不知好歹的家伙，死吧！！！", "0", "5", "11" },
					{ "独孤星", "我们不会输的！", "1", "0", "0" } };
			dialogs = stage26Lines;
			break;
		}
		return dialogs;
	}

	/**
	 * Covers only 14, 22 and 26, so stage 6 has opening lines but no final line and gets null
	 * here.
	 */
	public String[][] getFinalDialogs() {
		String dialogs[][] = (String[][]) null;
		switch (Settings.storyProgress) {
		case 14: // '\016'
		{
			String lines[][] = { { "业火兽王", "与我+极北魔族#为敌者，唯有粉身碎骨一途！", "0", "4", "11" } };
			dialogs = lines;
			break;
		}

		case 22: // '\026'
		{
			String lines[][] = { { "拓跋苍", "哼！一伙白痴，跑来送死！", "0", "3", "11" } };
			dialogs = lines;
			break;
		}

		case 26: // '\032'
		{
			String lines[][] = { { "霸天魔尊", "这就是与我+极北魔族#抗争的下场！", "0", "5", "11" } };
			dialogs = lines;
			break;
		}
		}
		return dialogs;
	}
}
