/*
 * Lists purchasable services built from the game state and turns the chosen entry into a purchase
 * dialog through gameView.startDialog. init fills two parallel arrays, items for display and
 * itemValues for the dialog id, leaving out entries that no longer apply. The input handlers only
 * set flags or leave; paint performs the rebuild and starts the dialog, so both happen on a later
 * frame. After a dialog starts, the list is rebuilt on the following paint, so entries whose
 * condition has changed drop out.
 */
package com.game.core.store;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Engine;
import com.game.engine.graphics.Canvas;
import com.game.engine.ui.KeyMenu;
import com.game.engine.ui.UiDraw;
import com.game.core.util.MathUtil;

import java.util.Vector;

import zenmeRix.main.GameView;

public class StoreScreen extends com.game.core.screen.BaseScreen {

	String[] items;
	int[] itemValues;
	boolean selectPending, rebuildPending;
	KeyMenu menu;
	/** The state the store returns to: a purchase dialog sets GameView.returnState to its own return, the store. */
	private final int leaveState;

	public StoreScreen(GameView _upper) {
		super(_upper);
		leaveState = _upper.returnState;
		init();
	}
	
	/**
	 * The fields are cleared first because paint also calls init to rebuild an existing list.
	 */
	private void init() {
		if (itemValues != null)	itemValues = null;
		if (menu != null)		menu = null;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				items[i] = null;	
			} items = null;
		}
		
		menu = new KeyMenu();
		
		// vm holds the labels and vv the matching ids as strings, in the same order. For example,
		// with doubleExp set and a party below max level, the list has three entries with
		// itemValues {1, 2, 3}.
		Vector vm = new Vector();	Vector vv = new Vector();
		
		// 动态的
		if (!gameView.doubleExp) {vm.addElement("双倍经验");	vv.addElement("0"); }
		vm.addElement("兑换银两");		vv.addElement("1");	
		vm.addElement("*莲华丹*");		vv.addElement("2");	
		
		boolean bm;
		// bm is true only when every party member is at or above GameConfig.maxLevel; any count other
		// than 1 to 3 leaves it false, so the five-level item stays.
		if (gameView.world.getMemberCount() == 1) {
			if (Engine.getLevel(gameView.world.member1Id) >= GameConfig.maxLevel) {bm = true;}	else
			{bm = false;}
		} else
		if (gameView.world.getMemberCount() == 2) {
			if (Engine.getLevel(gameView.world.member1Id) >= GameConfig.maxLevel &&
					Engine.getLevel(gameView.world.member2Id) >= GameConfig.maxLevel) {bm = true;}	else
			{bm = false;}
		} else
		if (gameView.world.getMemberCount() == 3) {
			if (Engine.getLevel(gameView.world.member1Id) >= GameConfig.maxLevel &&
					Engine.getLevel(gameView.world.member2Id) >= GameConfig.maxLevel &&
					Engine.getLevel(gameView.world.member3Id) >= GameConfig.maxLevel) {bm = true;}	else
			{bm = false;}
		} else {bm = false;}
		
		if (!bm) {vm.addElement("连升五级");		vv.addElement("3");	}
			
		items = new String[vm.size()];	itemValues = new int[vm.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = vm.elementAt(i).toString();
			// The ids are parsed back from their strings, so index i of itemValues always belongs
			// to index i of items.
			itemValues[i] = Integer.parseInt(vv.elementAt(i).toString());
		}	
	}
	
	@Override
	public void onPointerPressed(int x, int y) {
		// The menu handles the press first; a press on the back area then leaves by setting
		// subState to 0, scoreFinished to true and returnState to the saved state.
		menu.pointerPressed(x, y);		
		// 退出
		if (com.game.core.util.MathUtil.hitTest(x, y, GameConfig.touchBack, true) ) {
			gameView.subState = 0;	gameView.scoreFinished = true;	gameView.returnState = leaveState;
			
		} else
		if (com.game.core.util.MathUtil.hitTest(x, y, GameConfig.touchConfirm, true) ) {
			selectPending = true;
		}
	}

	
	@Override
	public void onKeyPressed(int keyCode) {
		menu.keyPressed(keyCode);
		// 退出
		if (keyCode == GameConfig.keyRightSoft) {
			gameView.subState = 0;	gameView.scoreFinished = true;	gameView.returnState = leaveState;
			
		} else
		if (keyCode == GameConfig.keyLeftSoft || keyCode == GameConfig.KEY_NUM5
				|| keyCode == GameConfig.KEY_FIRE) {
			selectPending = true;
		}		
	}

	@Override
	public void release() {
		if (menu != null)		menu = null;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				items[i] = null;
			}
			items = null;
		}
		if (itemValues != null) {
			itemValues = null;
		}		
	}

	@Override
	public void paint(Canvas canvas) {
		int x = GameConfig.offsetX, y = GameConfig.offsetY;
		
		// rebuildPending was set by the paint that started a dialog, so the list is rebuilt from
		// the game state as it stands now.
		if (rebuildPending) 	{init();	rebuildPending = false;}
		
		UiDraw.drawBackground(canvas);		
		
		MathUtil.drawText(canvas, "<服务>", (x + 153), (y + 17), 17,
				0xffffff, 0);
		menu.paint(canvas, items, (x + 23), (y + 100), 194, items.length);
		
		UiDraw.drawLeftSoftKey(canvas, 0);
		UiDraw.drawRightSoftKey(canvas, 1);
		
		if (selectPending) {		
			// The selected row picks the dialog id; for example, row 0 of the three-entry list
			// above starts dialog 1.
			gameView.startDialog(itemValues[menu.getSelectedIndex()], 14,
					14, false);
			
			selectPending = false;	rebuildPending = true;
		}
	}
}
