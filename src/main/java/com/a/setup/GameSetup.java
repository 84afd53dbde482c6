/*
 * Fills the static game configuration in one fixed pass and then starts the game. init sets the
 * display flags, device model, sprite rectangles and sizes itself, then calls the private helpers
 * in order. Each helper either hands literal tables and strings to a GameConfig setter or writes
 * GameConfig and Engine fields directly. The class keeps no state of its own; everything lands in
 * those static holders, and GameStarter.start runs only after all of it.
 */
package com.a.setup;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Engine;

public class GameSetup {

	/**
	 * Passes six int tables: the first five hold four values each, the last holds five.
	 */
	private void initLayouts() {
		GameConfig.setLayouts(new int[] { 3, 19, 10, 3 }, new int[] { 3, 29, 10, 3 },
				new int[] { 0, 22, 3, 7 }, new int[] { 13, 22, 3, 7 },
				new int[] { 0, 17, 16, 15 }, new int[] {
						16, 32, 4, 80, 80 });
	}

	/**
	 * Writes the static fields one by one, so any of them could also be set by other code before
	 * or after this step.
	 */
	private void initConstants() {
		Engine.frameSkip = 1;
		Engine.frameRate = 60;
		GameConfig.roleOffset = 32;
		GameConfig.textColorIndex = 45;
		GameConfig.closeButtonIndex = 17;
		GameConfig.bytedanceAppId = -1;
		GameConfig.gdtAppId = -1;
		GameConfig.baiduAppId = -1;
		GameConfig.sigmobAppId = -1;
		GameConfig.recordStoreName = "xyrms";
		GameConfig.saveStoreName = "xysms";
		GameConfig.menusPerRow = 5;
		GameConfig.itemHintArrow = -1;
		GameConfig.roleAnimArrow = -1;
		GameConfig.ignoreMinLevelStage = 7;
		GameConfig.tutorialStage = 6;
		GameConfig.skipTutorialStage = 8;
		GameConfig.blankMargin = -30;
		GameConfig.blackBorder = 0;
		GameConfig.landscapeHint = "请横屏运行游戏"; // 强制横屏提示
		GameConfig.hideRedDot = false;
		GameConfig.skipBackConfirm = false;
		GameConfig.maxSkillLevel = 9999;
		GameConfig.regionEnabled = false;
		GameConfig.regionX = 103;
		GameConfig.regionY = 0;
		GameConfig.regionWidth = 360;
		GameConfig.regionHeight = 55;
		GameConfig.autoLayout = true;
		GameConfig.marginX = 10;
		GameConfig.marginY = 10;
		GameConfig.rowHeight = 25;
		GameConfig.iconSize = 20;
		GameConfig.maxLevel = 100;
		GameConfig.widthType = 0;
		GameConfig.textStyle = 0;
	}

	private void initColors() {
		GameConfig.setBarColors(new int[] { 0x282022, 0xC48E90, 0x282022, 0x8C543B3C });
		GameConfig.setMenuColors(new int[] { 0xffffff, 0, 0x382526, 0xffffff, 0 });
	}

	private void initTexts() {
		GameConfig
				.setPauseTexts(new String[] { "<暂 停>", "<游戏暂停>", "点击屏幕恢复" });
	}

	/**
	 * Passes five tables of two four-value rows, then three sprite and image path pairs, three
	 * display names, the number 25, three five-value rows and one four-value row; the three-entry
	 * lists line up by index.
	 */
	private void initNpcs() {
		GameConfig.setCharacters(new int[][] {
				new int[] { -8, -16, 16, 5 },
				new int[] { -14, -35, 28, 10 } },
				new int[][] {
						new int[] { -8, 3, 16, 5 },
						new int[] { -14, 0, 28, 10 } },
				new int[][] {
						new int[] { -13, -11, 5, 14 },
						new int[] { -25, -17, 10, 18 }
				},
				new int[][] {
						new int[] { 8, -11, 5, 14 },
						new int[] { 15, -17, 10, 18 }
				},
				new int[][] {
						new int[] { -9, -7, 18, 7 },
						new int[] { -11, -23, 22, 22 }
				},
				new String[][] {
						new String[] { "/npc/100.sprite", "/npc/100.png" },
						new String[] { "/npc/101.sprite", "/npc/101.png" },
						new String[] { "/npc/102.sprite", "/npc/102.png" }
				},
				new String[] { // 名字
						"独孤星",
						"若沛菡",
						"\u7483\u51e1\u70df" },
				25,
				new int[][] { new int[] { 3, -1, -1, -1, -1 },
						new int[] { 3, -1, -1, -1, -1 },
						new int[] { 12, -1, -1, -1, -1 }
				},
				new int[] { 100, 5, 50, 50 }
		);
	}

	/**
	 * Five int tables followed by three plain numbers, all passed in a single setter call.
	 */
	private void initItems() {
		GameConfig.setItemLayouts(
				new int[] { 17, 33, 4 },
				new int[] { 24, 48, 3, 0, 19, 24, 24 },
				new int[] { 2, -15 },
				new int[] { 22, 40, 2 },
				new int[] { 11, 13, 3 },
				100, 10, 200
		);
	}

	/**
	 * The fifth argument carries five fixed message strings shown around opening chests.
	 */
	private void initTreasure() {
		GameConfig
				.setChestPanels(
						new int[] { 32, 30, 0, 14, 32, 18 },
						new int[] { 8, -12 },
						new int[] { 32, 26, 0, 14, 24, 10 },
						new int[] { 7, -12 },
						new String[] { "宝箱已经开启.", "获得", "宝箱", "乾坤箱",
								"大侠~您的装备栏已满,无法打开宝箱!" }
				);
	}

	/**
	 * Passes four string lists and one separate label; the second list holds the save point and
	 * full-recovery prompts and results.
	 */
	private void initShop() {
		GameConfig
				.setShopTexts(new String[] { "购买", "出售", "返回" },
						new String[] {
								"保存点", "全体恢复", "保存进度",
								"好的", "不了",
								"当前所有人物生命真气全满,无需恢复.",
								"平均等级小于10级,免费恢复.",
								"全体恢复需要", "银两,是否恢复?", "全体恢复成功!",
								"大侠~您的银两不够哦!",
								"保存成功!",
						},
						new String[] {
								"(∩_∩)购买成功!",
								"大侠~您装备栏已满,购买失败!",
								"大侠~您的银两不够哦!",
						},
						new String[] {
								"<出售物品>",
								"<当前药品栏为空>",
								"<当前装备栏为空>",
								"<请选择物品种类>",
								"(∩_∩)出售成功!",
						}, "总价"
				);
	}

	/**
	 * Everything needs to be set before the starter runs, so the starter is created and started
	 * only after every configuration call above has returned.
	 */
	public void init() {
		GameConfig.landscape = true;
		GameConfig.showUi = false;
		GameConfig.debugMode = false;
		GameConfig.carrier = "MM";
		GameConfig.setDeviceModel("N97");
		// Seventeen rows of four ints; rows at index 9 and 11 carry -999 in every field.
		GameConfig.setSpriteRects(
				new int[][] {
						new int[] { 59, 141, 80, 79 },
						new int[] { 59, 302, 80, 58 },
						new int[] { 0, 221, 58, 80 },
						new int[] { 140, 221, 72, 80 },
						new int[] { 488, 211, 77, 102 },
						new int[] { 567, 283, 73, 77 },
						new int[] { 10, 0, 42, 80 },
						new int[] { 65, 0, 42, 80 },
						new int[] { 119, 0, 42, 80 },
						new int[] { -999, -999, -999, -999 },
						new int[] { 175, 0, 42, 80 },
						new int[] { -999, -999, -999, -999 },
						new int[] { 230, 103, 60, 60 },
						new int[] { 350, 103, 60, 60 },
						new int[] { 255, 171, 60, 60 },
						new int[] { 325, 171, 60, 60 },
						new int[] { 290, 60, 60, 60 },
				});
		// Four size pairs, the first three identical.
		GameConfig.setSizes(
				new int[][] {
						new int[] { 560, 290 },
						new int[] { 560, 290 },
						new int[] { 560, 290 },
						new int[] { 20, 10 } }
		);
		initConstants();
		initColors();
		initTexts();
		initNpcs();
		initLayouts();
		initItems();
		initTreasure();
		initShop();

		new GameStarter().start();
	}

}
