package com.game.engine.config;

import com.a.a.ui.Font;
import com.game.engine.graphics.ImageSprite;

/**
 * The game's global configuration. com.a.setup.GameSetup fills most of it before the game starts;
 * the rest are the game's fixed values for its 640x360 screen.
 */
public final class GameConfig {
	private GameConfig() {
	}

	// The screen and its layout.
	public static int screenWidth = 640;
	public static int screenHeight = 360;
	public static boolean landscape;
	public static String landscapeHint;
	/** 1: the 240-wide panel layout; 2: the 176-wide one. */
	public static int layoutMode = 1;
	/** The origin of the 240 x 320 panels, centred on the screen. */
	public static int offsetX = (640 - 240) / 2;
	/**
	 * offsetX is (640 - 240) / 2 = 200 and this is (360 - 320) / 2 = 20. Both come from literals
	 * at class load, so a later change to screenWidth or screenHeight leaves them as they are.
	 */
	public static int offsetY = (360 - 320) / 2;
	public static int footerOffsetY;
	public static int scrollShift = 16;
	public static boolean autoLayout;
	public static int marginX, marginY, rowHeight, iconSize, widthType, textStyle;
	public static int blankMargin, blackBorder;
	public static boolean regionEnabled;
	public static int regionX, regionY, regionWidth, regionHeight;
	public static int[][] sizes;
	public static int[] titleLayout, footerLayout, leftArrowLayout, rightArrowLayout, panelLayout, listLayout;
	public static int[] itemGridLayout, itemCellLayout, itemIconOffset, itemTextLayout, itemNumberLayout;
	public static int itemPriceColor, itemRows, itemPanelHeight;
	public static int[] chestPanel, chestTextOffset, boxPanel, boxTextOffset;
	public static String[] chestTexts;

	// Drawing.
	public static Font font = Font.getOrCreate(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static boolean alphaSupported = true;
	public static boolean translucentBar = true;
	public static ImageSprite frameImage, headerImage, bottomBarImage;
	/** The bar colours; the last one is translucent. */
	public static int[] colors;
	public static int[] menuColors;
	public static int textColor = 0xffffff;
	public static int highlightColor = 0xffff00;
	public static int textColorIndex, closeButtonIndex, roleOffset;
	public static String buttonSkin;
	public static int[][] buttonOffsets;
	public static boolean showUi, hideRedDot, skipBackConfirm;

	// Timing, in ms a frame.
	public static int normalFrameDelay = 60;
	public static int menuFrameDelay = 80;
	/**
	 * Copies normalFrameDelay's value once, at class load; later changes to normalFrameDelay do
	 * not reach it. 60 ms a frame is about 16 frames a second.
	 */
	public static int frameDelay = normalFrameDelay;

	// Keys: J2ME key codes.
	public static int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, KEY_FIRE = -5;
	/**
	 * The soft keys continue the negative J2ME codes of the arrows and fire.
	 */
	public static int keyLeftSoft = -6, keyRightSoft = -7;
	/**
	 * Number keys are their character codes: '2' is 50.
	 */
	public static int KEY_NUM2 = '2', KEY_NUM4 = '4', KEY_NUM5 = '5', KEY_NUM6 = '6', KEY_NUM8 = '8';

	// Touch areas {x, y, w, h} on the 640x360 screen (setSpriteRects fills them).
	public static int[] touchUp, touchDown, touchLeft, touchRight, touchConfirm, touchBack;
	/** The icons along the top: hint, map, status, -, extra, -. */
	public static int[] touchHint, touchMap, touchStatus, touchUnused1, touchExtra, touchUnused2;
	public static int[] attackButtonArea, skillButtonArea, itemButtonArea, systemButtonArea, escapeButtonArea;
	/** The touch area being pressed, or -1. */
	public static int touchKey = -1;
	public static int pressedRegion = -1;
	public static Object softKeyConfig;

	// Input modes.
	public static int keyInput = 0, touchInput = 1, mixedInput = 2;
	/**
	 * Both start at mixedInput, which is code 2 of the three above.
	 */
	public static int inputMode = mixedInput;
	public static int targetInputMode = mixedInput;

	// Texts.
	public static String[] pauseTexts;
	public static String[] shopMenuTexts, savePointTexts, buyTexts, sellTexts;
	public static String totalPriceText;
	public static String[] heroNames;
	/**
	 * Two names, one for each entry of Engine.counters.
	 */
	public static String[] counterNames = { "怪物", "宝箱" };

	// The party's sprites and their collision boxes (setCharacters).
	public static int[][] headRects, footRects, leftRects, rightRects, bodyRects;
	public static String[][] heroSprites;
	public static int walkStep;
	public static int[][] hitFrames;
	public static int[] heroPanel;

	// Game rules and switches.
	public static String carrier;
	public static String deviceModel;
	public static boolean debugMode, debugMap, debugEnemies, debugStory, debugShowIds;
	public static boolean freeMode;
	public static boolean specialEdition;
	public static boolean twoLevelSound;
	public static boolean noVolumeControl;
	public static boolean handleInterrupt = true, ignoreInterrupt;
	public static boolean systemPaused, pauseDisabled, pauseBlocked;
	public static boolean dialogEnabled = true, showDialog = true;
	public static boolean collisionEnabled = true;
	public static boolean escapeEnabled = true;
	public static boolean chargeEnabled = true, continueEnabled = true, rechargeEnabled = true;
	public static boolean skipSms;
	public static boolean showSkillPower, useScriptStats = true, deterministic;
	/** SMS packs offered in battle: revive on defeat (5), the whole story at the level cap (4), clear all enemies (6); in a shop out of silver: silver (7). */
	public static int defeatChargeId = 5, levelChargeId = 4, rechargeId = 7, dialogId = 6;
	public static int storyStep, musicId;
	public static int lastSceneId, currentSceneId;
	public static int flagCount = 100;
	public static int maxLevel, maxSkillLevel;
	public static int menusPerRow, itemHintArrow, roleAnimArrow;
	public static int ignoreMinLevelStage, tutorialStage, skipTutorialStage;
	public static String recordStoreName, saveStoreName;
	public static int bytedanceAppId, gdtAppId, baiduAppId, sigmobAppId;

	public static void setDeviceModel(String model) {
		deviceModel = model;
	}

	/**
	 * The touch areas in order: up, down, left, right, confirm, back, the six top icons and the
	 * five battle commands (attack, skill, item, system, escape).
	 */
	public static void setSpriteRects(int[][] rects) {
		// rects must hold at least 17 areas, indices 0 to 16; a shorter array throws
		// ArrayIndexOutOfBoundsException. The arrays are kept as given, not copied, so later
		// changes to them show here.
		touchUp = rects[0];
		touchDown = rects[1];
		touchLeft = rects[2];
		touchRight = rects[3];
		touchConfirm = rects[4];
		touchBack = rects[5];
		touchHint = rects[6];
		touchMap = rects[7];
		touchStatus = rects[8];
		touchUnused1 = rects[9];
		touchExtra = rects[10];
		touchUnused2 = rects[11];
		attackButtonArea = rects[12];
		skillButtonArea = rects[13];
		itemButtonArea = rects[14];
		systemButtonArea = rects[15];
		escapeButtonArea = rects[16];
	}

	public static void setSizes(int[][] values) {
		// Like the other setters, this stores the caller's array itself.
		sizes = values;
	}

	public static void setBarColors(int[] values) {
		colors = values;
	}

	public static void setMenuColors(int[] values) {
		menuColors = values;
	}

	public static void setPauseTexts(String[] texts) {
		pauseTexts = texts;
	}

	public static void setLayouts(int[] title, int[] footer, int[] leftArrow, int[] rightArrow, int[] panel,
			int[] list) {
		titleLayout = title;
		footerLayout = footer;
		leftArrowLayout = leftArrow;
		rightArrowLayout = rightArrow;
		panelLayout = panel;
		listLayout = list;
	}

	public static void setItemLayouts(int[] grid, int[] cell, int[] iconOffset, int[] text, int[] number,
			int priceColor, int rows, int panelHeight) {
		itemGridLayout = grid;
		itemCellLayout = cell;
		itemIconOffset = iconOffset;
		itemTextLayout = text;
		itemNumberLayout = number;
		itemPriceColor = priceColor;
		itemRows = rows;
		itemPanelHeight = panelHeight;
	}

	public static void setChestPanels(int[] chest, int[] chestText, int[] box, int[] boxText, String[] texts) {
		chestPanel = chest;
		chestTextOffset = chestText;
		boxPanel = box;
		boxTextOffset = boxText;
		chestTexts = texts;
	}

	public static void setShopTexts(String[] menu, String[] savePoint, String[] buy, String[] sell, String total) {
		shopMenuTexts = menu;
		savePointTexts = savePoint;
		buyTexts = buy;
		sellTexts = sell;
		totalPriceText = total;
	}

	public static void setCharacters(int[][] head, int[][] foot, int[][] left, int[][] right, int[][] body,
			String[][] sprites, String[] names, int step, int[][] hits, int[] panel) {
		// The five rect tables are taken in parameter order: head, foot, left, right, body.
		// Nothing checks them, so swapped arguments go unnoticed.
		headRects = head;
		footRects = foot;
		leftRects = left;
		rightRects = right;
		bodyRects = body;
		heroSprites = sprites;
		heroNames = names;
		walkStep = step;
		hitFrames = hits;
		heroPanel = panel;
	}
}
