/*
 * Runs a party-member upgrade screen with four attribute tabs, each holding a chain of ten
 * purchasable nodes per member in the UpgradeData flag tables. Each draw call first maps the
 * selected slot to a member id in itemIndex, then paints the screen for the current state; onKey
 * and onTouch only change state, tab or slot. The states go from browsing to a purchase prompt,
 * then to a buy step that the next draw resolves by spending Engine gold and setting the next
 * flag, then to a success or a not-enough-gold message box. Images and helpers are loaded once in
 * the constructor and released in dispose.
 */
package com.game.core.scene;

import com.game.engine.ui.MessageBox;
import com.game.engine.ui.TouchMenu;
import com.game.engine.ui.UiDraw;
import com.game.core.util.MathUtil;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Engine;
import com.game.core.data.UpgradeData;
import com.game.core.sprite.Sprite;

public class UpgradePanel {
	/**
	 * Builds one sprite per party slot from the world's roles, all at the same spot, since only
	 * the selected slot is drawn. The array length comes from getMemberCount() while roles 1 to 3
	 * fill slots 0 to 2, and the loop below calls methods on every slot, so each index below that
	 * count needs its role present.
	 */
	public UpgradePanel(SceneView sceneView) {
		this.sceneView = sceneView;

		slotButtons = new Sprite[sceneView.game.world.getMemberCount()];
		if (sceneView.game.world.role1 != null) {
			slotButtons[0] = new Sprite(sceneView.game.world.role1);
		}
		if (sceneView.game.world.role2 != null) {
			slotButtons[1] = new Sprite(sceneView.game.world.role2);
		}
		if (sceneView.game.world.role3 != null) {
			slotButtons[2] = new Sprite(sceneView.game.world.role3);
		}
		for (int i = 0; i < slotButtons.length; i++) {
			slotButtons[i].setVisible(true);
			slotButtons[i].setDepth(4);
			slotButtons[i].setPosition(GameConfig.offsetX+54, GameConfig.offsetY+114);
		}

		largeDigitFont = MathUtil.loadImage("/ui/num2");
		digitFont = MathUtil.loadImage("/ui/num");
		wordFont = MathUtil.loadImage("/ui/word");
		dotImage = MathUtil.loadImage("/ui/di");
		tickImage = MathUtil.loadImage("/ui/t");
		attrImage = MathUtil.loadImage("/ui/atti");
		moneyImage = MathUtil.loadImage("/ui/mon");
		highlightImage = MathUtil.loadImage("/ui/hl");
		tabIcon = MathUtil.loadImage("/ui/xfi");
		tabLabel = MathUtil.loadImage("/ui/xfw");
		arrowImage = MathUtil.loadImage("/ui/xfw1");
		renImage = MathUtil.loadImage("/ui/ren");
		dropImage = MathUtil.loadImage("/ui/dd");

		// The three marker characters given here are the ones drawPurchase embeds in its prompt
		// string.
		textRenderer = new TouchMenu('/', '+', '#');
		subPanel = new MessageBox();
	}

	/**
	 * Shows the prompt for the next node of the current tab and, in modeBuy, performs the
	 * purchase. level is one more than the nodes already bought, so the price rises by 650 per
	 * node: with three nodes bought, level is 4 and the price is 2600.
	 */
	private void drawPurchase(Canvas g, int x, int y) {
		UiDraw.drawBackground(g);
		MathUtil.drawText(g, "<" + sceneView.labels[3] + ">", x + 153, y + 17,
				17, 0xFFFFFF, 0x000000);

		int level = getLevel();
		int price = level * 650;

		String text1 = sceneView.texts[0] + "+" + level + "#"
				+ sceneView.texts[1] + "/" + "+" + sceneView.names[tabIndex]
				+ "#" + sceneView.texts[2] + "+" + getCost() + "#./"
				+ sceneView.texts[3] + "+" + price + "#" + sceneView.texts[4]
				+ "./";
		String text2 = text1;
		// Level 10 on tab 3 means the last node of that tab is next; the prompt gets an extra line
		// here, and the buy step below also sets skillUnlocked in that case.
		if (tabIndex == 3 && level == 10) {
			text2 = text1 + sceneView.texts[5] + "/";
		}
		String text3 = text2 + sceneView.texts[6];
		textRenderer.paint(g, sceneView.icons[tabIndex], text3);

		UiDraw.drawRightSoftKey(g, 0);
		UiDraw.drawLeftSoftKey(g, 2);
		// The purchase runs here during drawing, and only once, because state leaves modeBuy in
		// both branches; onKey and onTouch ignore input in modeBuy, so the tab and slot cannot
		// change before this point.
		if (state == modeBuy) {
			if (Engine.gold[itemIndex] >= price) {
				if (tabIndex == 3 && level == 10) {
					Engine.skillUnlocked[itemIndex] = true;
				}
				// Gold is taken before applyUpgrade, which calls getLevel and getCost again; they
				// still see the old flag count until applyUpgrade sets the flag.
				Engine.gold[itemIndex] -= price;
				applyUpgrade();
				state = modeResult;
			} else {
				state = modeConfirm;
			}
		}
	}

	// Draws the ten upgrade nodes of one row; a link is red when the node it leads to is bought.
	private void drawGrid(Canvas g, int x, int y, int tab, boolean flags[][], int pos[][]) {
		// Links run from node i to node i+1 for i from 0 to 8, colored by the later node's flag,
		// and their ends sit one pixel into each 4-pixel cell. Callers pass itemIndex as tab, so
		// it selects the member's row of the flag table.
		for (int i = 0; i < 10; i++) {
			if (i != 9) {
				if (flags[tab][i + 1]) {
					g.setColor(0xFF0000);
				} else {
					g.setColor(0x999999);
				}
				g.drawLine(pos[i][0] + x + 1, pos[i][1] + y + 1, pos[i + 1][0]
						+ x + 1, pos[i + 1][1] + y + 1);
			}
			drawCell(g, pos[i][0] + x, pos[i][1] + y, flags[tab][i]);
		}
	}

	/**
	 * dropImage holds two 4-pixel frames side by side; the 4x4 clip shows the left frame for a
	 * bought node and, by shifting the image 4 pixels left, the right frame otherwise.
	 */
	private void drawCell(Canvas g, int x, int y, boolean selected) {
		g.setClip(x, y, 4, 4);
		if (selected) {
			g.drawImage(dropImage, x, y, 20);
		} else {
			g.drawImage(dropImage, x - 4, y, 20);
		}

		// The clip is reset to the full screen so later drawing is not cut to this cell.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Confirm opens the prompt unless all ten nodes of the tab are bought (getLevel() is then 11);
	 * the return keeps one tap from also being tested against the back area. Back sets the owning
	 * view's state to 10.
	 */
	private void onTapMain(int x, int y) {
		boolean inArea;
		inArea = MathUtil.hitTest(x, y, GameConfig.touchConfirm, true);
		if (inArea) {
			if (getLevel() - 1 != 10) {
				textRenderer.init();
				state = modeSelect;
			}
			return;
		}
		inArea = MathUtil.hitTest(x, y, GameConfig.touchBack, true);
		if (inArea) {
			sceneView.state = 10;
		}
	}

	private void onTapSelect(int x, int y) {
		boolean inArea;
		inArea = MathUtil.hitTest(x, y, GameConfig.touchConfirm, true);
		if (inArea) {
			// modeBuy is resolved by the next draw through drawPurchase.
			state = modeBuy;
			return;
		}
		inArea = MathUtil.hitTest(x, y, GameConfig.touchBack, true);
		if (inArea) {
			state = modeMain;
		}
	}

	/**
	 * Counter for drawPulseBox, kept within 0..2 and stepped once per drawn frame.
	 */
	byte blinkStep;
	boolean blinkGrowing;

	// Red frame around the selected tab that shrinks and grows by one step per frame.
	private void drawPulseBox(Canvas g, int x, int y, int width, int height) {
		// Starting from the defaults (step 0, not growing), the first call only flips to growing,
		// then steps run 1, 2, 1, 0, and at 0 one frame is spent flipping direction, so the cycle
		// is 0,1,2,1,0,0,1,2. The rectangle is inset by step on each side: for the 73 by 20 tab
		// box, step 0 draws 72 by 21 starting one pixel above y, and step 2 draws 68 by 17.
		if (blinkGrowing) {
			blinkStep++;
			if (blinkStep == 2) {
				blinkGrowing = false;
			}
		} else {
			if (blinkStep == 0) {
				blinkGrowing = true;
			} else {
				blinkStep--;
			}
		}

		g.setColor(0xFF0000);
		g.drawRect(x + blinkStep, y + blinkStep - 1, width - 1
				- (blinkStep << 1), height + 1 - (blinkStep << 1));
	}

	/**
	 * Up and down cycle tabIndex through 0..3, and left and right cycle slotIndex through the slot
	 * array, both wrapping at the ends. Fire, left soft and 5 open the prompt under the same
	 * all-bought check as a confirm tap; right soft sets the view's state to 10.
	 */
	private void onKeyMain(int keyCode) {
		if (keyCode == GameConfig.KEY_DOWN || keyCode == GameConfig.KEY_NUM8) {
			tabIndex++;
			if (tabIndex > 3) {
				tabIndex = 0;
			}
		} else if (keyCode == GameConfig.KEY_UP || keyCode == GameConfig.KEY_NUM2) {
			tabIndex--;
			if (tabIndex < 0) {
				tabIndex = 3;
			}
		} else if (keyCode == GameConfig.KEY_RIGHT || keyCode == GameConfig.KEY_NUM6) {
			slotIndex++;
			if (slotIndex > slotButtons.length - 1) {
				slotIndex = 0;
			}
		} else if (keyCode == GameConfig.KEY_LEFT || keyCode == GameConfig.KEY_NUM4) {
			slotIndex--;
			if (slotIndex < 0) {
				slotIndex = slotButtons.length - 1;
			}
		} else if (keyCode == GameConfig.KEY_FIRE || keyCode == GameConfig.keyLeftSoft
				|| keyCode == GameConfig.KEY_NUM5) {
			if (getLevel() - 1 != 10) {
				textRenderer.init();
				state = modeSelect;
			}
		} else if (keyCode == GameConfig.keyRightSoft) {
			sceneView.state = 10;
		}
	}

	private void onKeySelect(int keyCode) {
		if (keyCode == GameConfig.KEY_FIRE || keyCode == GameConfig.keyLeftSoft || keyCode == GameConfig.KEY_NUM5) {
			state = modeBuy;
		} else if (keyCode == GameConfig.keyRightSoft) {
			state = modeMain;
		}
	}

	/**
	 * Each tab draws two dark strips, then shows fixed parts of renImage and arrowImage by
	 * clipping to a box and offsetting the image so the wanted part lands in it. The offsets
	 * differ per tab, so the same two images give different pieces. The clip is reset before
	 * drawGrid draws that tab's chain with its own flag table and grid positions.
	 */
	private void drawTabPanel(Canvas g, int x, int y, int tab) {
		switch (tab) {
		case 0:
			MathUtil.fillRect(g, x + 110, y + 180, 17, 70, 0x6C000000);
			MathUtil.fillRect(g, x + 194, y + 214, 17, 70, 0x6C000000);

			g.setClip(x + 145, y + 175, 33, 115);
			g.drawImage(renImage, x + 145, y + 175, 20);
			g.setClip(x + 110, y + 180, 17, 70);
			g.drawImage(arrowImage, x + 40, y + 180, 20);
			g.setClip(x + 194, y + 214, 17, 70);
			g.drawImage(arrowImage, x + 107, y + 214, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			drawGrid(g, x, y, itemIndex, UpgradeData.flags1, sceneView.gridPos1);
			break;
		case 1:
			MathUtil.fillRect(g, x + 114, y + 176, 70, 17, 0x6C000000);
			MathUtil.fillRect(g, x + 137, y + 271, 70, 17, 0x6C000000);

			g.setClip(x + 115, y + 200, 91, 66);
			g.drawImage(renImage, x + 82, y + 151, 20);
			g.setClip(x + 114, y + 176, 70, 17);
			g.drawImage(arrowImage, x + 114, y + 142, 20);
			g.setClip(x + 137, y + 271, 70, 17);
			g.drawImage(arrowImage, x + 137, y + 220, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			drawGrid(g, x, y, itemIndex, UpgradeData.flags2, sceneView.gridPos2);
			break;
		case 2:
			MathUtil.fillRect(g, x + 110, y + 180, 17, 70, 0x6C000000);
			MathUtil.fillRect(g, x + 194, y + 214, 17, 70, 0x6C000000);

			g.setClip(x + 129, y + 163, 80, 115);
			g.drawImage(renImage, x + 5, y + 163, 20);
			g.setClip(x + 110, y + 180, 17, 70);
			g.drawImage(arrowImage, x + 6, y + 180, 20);
			g.setClip(x + 194, y + 214, 17, 70);
			g.drawImage(arrowImage, x + 73, y + 214, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			drawGrid(g, x, y, itemIndex, UpgradeData.flags3, sceneView.gridPos3);

			break;
		case 3:
			MathUtil.fillRect(g, x + 114, y + 176, 70, 17, 0x6C000000);
			MathUtil.fillRect(g, x + 137, y + 271, 70, 17, 0x6C000000);

			g.setClip(x + 122, y + 194, 73, 77);
			g.drawImage(renImage, x - 82, y + 156, 20);
			g.setClip(x + 114, y + 176, 70, 17);
			g.drawImage(arrowImage, x + 114, y + 176, 20);
			g.setClip(x + 137, y + 271, 70, 17);
			g.drawImage(arrowImage, x + 137, y + 254, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			drawGrid(g, x, y, itemIndex, UpgradeData.flags4, sceneView.gridPos4);
			break;
		}
	}

	/**
	 * Counts the current member's bought nodes in the current tab's table and adds one, giving 1
	 * with none bought and 11 with all ten. Callers treat getLevel()-1 == 10 as fully upgraded. A
	 * tabIndex outside 0..3 gives 1.
	 */
	private int getLevel() {
		int level = 1;
		if (tabIndex == 0) {
			for (int i = 0; i < 10; i++) {
				if (UpgradeData.flags1[itemIndex][i]) {
					level++;
				}
			}
		} else if (tabIndex == 1) {
			for (int i = 0; i < 10; i++) {
				if (UpgradeData.flags2[itemIndex][i]) {
					level++;
				}
			}
		} else if (tabIndex == 2) {
			for (int i = 0; i < 10; i++) {
				if (UpgradeData.flags3[itemIndex][i]) {
					level++;
				}
			}
		} else if (tabIndex == 3) {
			for (int i = 0; i < 10; i++) {
				if (UpgradeData.flags4[itemIndex][i]) {
					level++;
				}
			}
		}

		return level;
	}

	/**
	 * index is the number of nodes already bought, which is also the position of the next node, so
	 * the value comes from that node's entry in the tab's table; for example, two bought nodes
	 * read entry 2. A tabIndex outside 0..3 gives 0.
	 */
	private int getCost() {
		int index = getLevel() - 1;
		int cost = 0;
		if (tabIndex == 0) {
			cost = sceneView.cost1[index];
		} else if (tabIndex == 1) {
			cost = sceneView.cost2[index];
		} else if (tabIndex == 2) {
			cost = sceneView.cost3[index];
		} else if (tabIndex == 3) {
			cost = sceneView.cost4[index];
		}
		return cost;
	}

	/**
	 * Adds the next node's value to the tab's bonus, then marks that node bought. The order
	 * matters because getCost and the flag index both come from the flag count, so setting the
	 * flag first would read the following node's value. The flag set sits at the index equal to
	 * the bought count, so nodes bought through this method fill the row from index 0 upward.
	 */
	private void applyUpgrade() {
		if (tabIndex == 0) {
			Engine.bonusA[itemIndex] += getCost();
			UpgradeData.flags1[itemIndex][getLevel()-1] = true;
		} else if (tabIndex == 1) {
			Engine.bonusB[itemIndex] += getCost();
			UpgradeData.flags2[itemIndex][getLevel()-1] = true;
		} else if (tabIndex == 2) {
			Engine.addBonusC(itemIndex, getCost());
			UpgradeData.flags3[itemIndex][getLevel()-1] = true;
		} else if (tabIndex == 3) {
			Engine.addBonusD(itemIndex, getCost());
			UpgradeData.flags4[itemIndex][getLevel()-1] = true;
		}
	}

	private void drawMain(Canvas g, int x, int y) {
		UiDraw.drawBackground(g);
		MathUtil.drawText(g, "<" + sceneView.labels[3] + ">", x + 153, y + 17,
				17, 0xFFFFFF, 0x000000);

		UiDraw.drawRightSoftKey(g, 0);
		// The left soft key is hidden once the tab is fully bought, matching the check that blocks
		// the prompt.
		if (getLevel() - 1 != 10) {
			UiDraw.drawLeftSoftKey(g, 2);
		}

		drawLeftPanel(g, x, y);
		drawRightPanel(g, x, y);

		// The tab list frame is drawn with true before the four rows and the pulse box and with
		// false after them. Rows are 28 pixels apart; each row's icon comes from tabIcon shifted
		// 20 pixels left per row, and its label from tabLabel shifted 13 pixels up per row, each
		// seen through a clip box.
		int fx = x + 23;
		int fy = y + 170;
		int fw = 79;
		int fh = 124;
		UiDraw.drawFrame(g, fx, fy, fw, fh, true);
		for (int i = 0; i < 4; i++) {
			MathUtil.fillRect(g, x + 26, i * 28 + y + 180, 73, 20, 0x6C000000);
			g.setClip(x + 26, y + 180 + i * 28, 20, 20);
			g.drawImage(tabIcon, x + 26 - i * 20, y + 180 + i * 28, 20);
			g.setClip(x + 46 + 2, y + 183 + i * 28, 51 - 2, 15 - 2);
			g.drawImage(tabLabel, x + 46 + 2, y + 183 + i * 28 - i * 13, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}
		drawPulseBox(g, x + 26, y + 180 + tabIndex * 28, 73, 20);
		UiDraw.drawFrame(g, fx, fy, fw, fh, false);

		int fw2 = 113;
		UiDraw.drawFrame(g, x + 104, y + 170, fw2, fh, true);
		drawTabPanel(g, x, y, tabIndex);

		g.drawImage(moneyImage, x + 66, y + 293, 20);
		g.drawImage(highlightImage, x + 66, y + 293, 20);
		// Shows the gold of the member in itemIndex, the same balance drawPurchase spends.
		MathUtil.drawNumber(largeDigitFont, g, Engine.gold[itemIndex], x + 118,
				y + 302, 7, 10, true, false, 0);
	}

	private void drawLeftPanel(Canvas g, int x, int y) {
		MathUtil.fillRect(g, x + 23, y + 64, 103, 104, GameConfig.colors[3]);
		g.setColor(0x000000);
		g.fillRect(x + 23, y + 64 + 53, 103, 1);
		// nextFrame runs on every draw, so the sprite animates at the drawing rate.
		slotButtons[slotIndex].nextFrame();
		slotButtons[slotIndex].draw(g);
		UiDraw.drawSquareFrame(g, x + 26, y + 20 + 64, 56, true);

		g.drawImage(dotImage, x + 54, y + 60 + 64, 20);
		g.drawImage(dotImage, x + 54, y + 74 + 64, 20);
		g.drawImage(dotImage, x + 54, y + 88 + 64, 20);

		UiDraw.drawWord(g, wordFont, x + 99, y + 76, 0, 11);
		UiDraw.drawWord(g, wordFont, x + 87, y + 94, 2,
				itemIndex);
		UiDraw.drawWord(g, wordFont, x + 1 + 0 + 22, y + 59 + 64, 1, 11);
		UiDraw.drawWord(g, wordFont, x + 1 + 25 + 22, y + 59 + 64, 0, 12);
		UiDraw.drawWord(g, wordFont, x + 1 + 0 + 22, y + 73 + 64, 0, 0);
		UiDraw.drawWord(g, wordFont, x + 1 + 25 + 22, y + 73 + 64, 0, 12);
		UiDraw.drawWord(g, wordFont, x + 1 + 0 + 22, y + 87 + 64, 0, 1);
		UiDraw.drawWord(g, wordFont, x + 1 + 25 + 22, y + 87 + 64, 0, 12);
		MathUtil.drawNumber(largeDigitFont, g, Engine.heroLevels[itemIndex], x + 87,
				y + 78, 7, 10, true, false,
				0);

		MathUtil.drawNumber(digitFont, g, Engine.attr1[itemIndex], x + 81,
				y + 60 + 64, 6, 7, false, false,
				0);
		MathUtil.drawNumber(digitFont, g, Engine.attr1Max[itemIndex], x + 91,
				y + 60 + 64, 6, 7, true, false,
				0);
		MathUtil.drawNumber(digitFont, g, Engine.currentHp[itemIndex], x + 81,
				y + 60 + 14 + 64, 6, 7, false, false,
				0);
		MathUtil.drawNumber(digitFont, g, Engine.getMaxHp(itemIndex),
				x + 91, y + 60 + 14 + 64, 6, 7, true,
				false, 0);
		MathUtil.drawNumber(digitFont, g, Engine.mp[itemIndex], x + 81,
				y + 60 + 14 + 14 + 64, 6, 7, false, false,
				0);
		MathUtil.drawNumber(digitFont, g, Engine.getMaxMp(itemIndex),
				x + 91, y + 60 + 14 + 14 + 64, 6, 7, true,
				false, 0);

		// Bar width is value * 63 / max, so a full value gives 63 pixels; e.g. value 50 of max 126
		// gives 25.
		g.setClip(x + 1 + 34 + 22, y + 1 + 66 + 64, (Engine.attr1[itemIndex])
				* 63 / Engine.attr1Max[itemIndex], 2);
		// tickImage is drawn 4 pixels above this bar's 2-pixel clip, level with it for HP and 2
		// pixels above for MP, so each bar shows a different 2-pixel band of the same image.
		g.drawImage(tickImage, x + 1 + 34 + 22, y + 1 + 66 - 4 + 64,
				20);
		g.setClip(x + 1 + 34 + 22, y + 1 + 66 + 14 + 64,
				(Engine.currentHp[itemIndex]) * 63 / Engine.getMaxHp(itemIndex),
				2);
		g.drawImage(tickImage, x + 1 + 34 + 22, y + 1 + 66 + 14 + 64,
				20);
		g.setClip(x + 1 + 34 + 22, y + 1 + 66 + 14 + 14 + 64,
				(Engine.mp[itemIndex]) * 63 / Engine.getMaxMp(itemIndex),
				2);
		g.drawImage(tickImage, x + 1 + 34 + 22, y + 1 + 66 + 14 + 14 + 64 - 2,
				20);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Paints five attribute rows 21 pixels apart, each with an icon from attrImage, a word label
	 * and a value. The crit and dodge values pass true as the eighth drawNumber argument, where
	 * the other three pass false.
	 */
	private void drawRightPanel(Canvas g, int x, int y) {
		MathUtil.fillRect(g, x + 128, y + 64, 89, 104, GameConfig.colors[3]);
		for (int i = 0; i < 5; i++) {
			drawAttrIcon(g, x + 128, y + 64 + i * 21, i);

			UiDraw.drawWord(g, wordFont, x + 151 + 25, i * 21 + y + 1 + 64 + 3, 0,
					12);
		}

		UiDraw.drawWord(g, wordFont, x + 151, y + 1 + 64 + 3, 0, 2);
		UiDraw.drawWord(g, wordFont, x + 151, y + 1 + 64 + 3 + 21, 0, 3);
		UiDraw.drawWord(g, wordFont, x + 151, y + 1 + 64 + 3 + 21 + 21, 0, 10);
		UiDraw.drawWord(g, wordFont, x + 151, y + 1 + 64 + 3 + 21 + 21 + 21, 0, 6);
		UiDraw.drawWord(g, wordFont, x + 151, y + 1 + 64 + 3 + 21 + 21 + 21 + 21, 0,
				5);

		MathUtil.drawNumber(largeDigitFont, g,
				Engine.getAttack(itemIndex), x + 182, y + 64 + 6, 7,
				10, true, false, 0);
		MathUtil.drawNumber(largeDigitFont, g,
				Engine.getUnitDefense(itemIndex), x + 182, y + 64 + 6 + 21, 7,
				10, true, false, 0);
		MathUtil.drawNumber(largeDigitFont, g,
				Engine.speed[itemIndex], x + 182, y + 64 + 6 + 21 + 21, 7,
				10, true, false, 0);
		MathUtil.drawNumber(largeDigitFont, g,
				Engine.getCritRate(itemIndex), x + 182, y + 64 + 6 + 21 + 21 + 21, 7, 10, true, true, 0);
		MathUtil.drawNumber(largeDigitFont, g, Engine.getDodgeRate(itemIndex), x + 182, y + 64 + 6 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
	}

	/**
	 * Taps are dropped in modeBuy because the purchase still waits for draw to resolve it; the two
	 * message-box states forward the tap to subPanel.
	 */
	public void onTouch(int x, int y) {
		if (state == modeBuy) {
			return;
		}
		switch (state) {
		case modeMain:
			onTapMain(x, y);
			break;
		case modeSelect:
			onTapSelect(x, y);
			break;
		case modeConfirm:
		case modeResult:
			subPanel.onPointerPressed(x, y);
			break;
		}
	}

	public void draw(Canvas g, int x, int y) {
		if (slotIndex == 0) {
			// itemIndex is refreshed here every frame, and every other method reads it, so key and
			// touch handlers act on the member chosen as of the last draw. A slotIndex above 2
			// leaves itemIndex unchanged.
			itemIndex = sceneView.game.world.member1Id;
		} else if (slotIndex == 1) {
			itemIndex = sceneView.game.world.member2Id;
		} else if (slotIndex == 2) {
			itemIndex = sceneView.game.world.member3Id;
		}
		switch (state) {
		case modeMain:
			drawMain(g, x, y);
			break;
		case modeSelect:
		case modeBuy:
			drawPurchase(g, x, y);
			break;
		case modeConfirm:
			// When show returns true, the box is reset for reuse and the state moves on. The
			// not-enough-gold box returns to the prompt and, when GameConfig.showDialog is set,
			// also calls startDialog.
			if (subPanel.show(sceneView.texts[7], g, false)) {
				subPanel.init();
				if (GameConfig.showDialog) {
					sceneView.game.startDialog(8, 5, 5, false);
				}
				state = modeSelect;
			}
			break;
		case modeResult:
			if (subPanel.show(sceneView.texts[8], g, false)) {
				subPanel.init();
				// The success box returns to browsing, where getLevel now counts the newly bought
				// node.
				state = modeMain;
			}
			break;
		}
	}

	public void onKey(int keyCode) {
		// Keys are dropped in modeBuy for the same reason as taps in onTouch.
		if (state == modeBuy) {
			return;
		}
		switch (state) {
		case modeMain:
			onKeyMain(keyCode);
			break;
		case modeSelect:
			onKeySelect(keyCode);
			break;
		case modeConfirm:
		case modeResult:
			subPanel.onKeyPressed(keyCode);
			break;
		}
	}

	/**
	 * Shows one 20 by 20 icon by clipping to the target box, then resets the clip to the full
	 * screen.
	 */
	public void drawAttrIcon(Canvas canvas, int x, int y, int icon) {
		canvas.setClip(x, y, 20, 20);
		// Same strip technique as the tab icons: each icon sits icon*20 pixels into the image.
		canvas.drawImage(attrImage, x - icon * 20, y, 20);
		canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Drops references so the images and helpers can be released; each slot sprite's image is
	 * cleared before the slot itself. Since the fields end up null, the panel must not be drawn or
	 * given input after this.
	 */
	public void dispose() {
		if (sceneView != null) {
			sceneView = null;
		}
		if (largeDigitFont != null) {
			largeDigitFont = null;
		}
		if (digitFont != null) {
			digitFont = null;
		}
		if (wordFont != null) {
			wordFont = null;
		}
		if (dotImage != null) {
			dotImage = null;
		}
		if (tickImage != null) {
			tickImage = null;
		}
		if (attrImage != null) {
			attrImage = null;
		}
		if (moneyImage != null) {
			moneyImage = null;
		}
		if (highlightImage != null) {
			highlightImage = null;
		}
		if (tabIcon != null) {
			tabIcon = null;
		}
		if (tabLabel != null) {
			tabLabel = null;
		}
		if (arrowImage != null) {
			arrowImage = null;
		}
		if (dropImage != null) {
			dropImage = null;
		}
		if (renImage != null) {
			renImage = null;
		}
		if (slotButtons != null) {
			for (int i = 0; i < slotButtons.length; i++) {
				// Like the constructor's loop, this expects every slot to be non-null.
				slotButtons[i].image = null;
				slotButtons[i] = null;
			}
			slotButtons = null;
		}
		if (textRenderer != null) {
			textRenderer = null;
		}
		if (subPanel != null) {
			subPanel = null;
		}
	}

	SceneView sceneView;
	/**
	 * slotIndex selects one of these sprites and, through draw, one of the three member ids.
	 */
	Sprite[] slotButtons;
	int slotIndex;
	ImageSprite largeDigitFont;
	ImageSprite digitFont;
	ImageSprite wordFont;
	ImageSprite dotImage;
	ImageSprite tickImage;
	ImageSprite attrImage;
	ImageSprite moneyImage;
	ImageSprite highlightImage;
	ImageSprite tabIcon;
	ImageSprite tabLabel;
	ImageSprite arrowImage;
	ImageSprite renImage;
	ImageSprite dropImage;
	TouchMenu textRenderer;
	MessageBox subPanel;

	/**
	 * Values kept in state: modeMain browsing, modeSelect prompt, modeBuy waiting purchase,
	 * modeConfirm not-enough-gold box and modeResult success box.
	 */
	final int modeMain = 0;
	final int modeSelect = 1;
	final int modeBuy = 2;
	final int modeConfirm = 3;
	final int modeResult = 4;

	/**
	 * itemIndex holds the member id used as the first index into the Engine and UpgradeData
	 * tables; tabIndex stays within 0..3.
	 */
	int itemIndex;
	int tabIndex;
	int state;
}
