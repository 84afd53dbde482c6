/*
 * Configures the shared menu base class for the main menu. init loads the HUD image and passes the
 * item texts, action ids and dialog texts. loadMenu supplies a LoadingScreen as the dialog, and
 * drawHud overlays two cut-outs of the HUD image. The remaining overrides and methods draw and
 * handle nothing.
 */
package com.game.core.mainmenu;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.app.game.loading.LoadingScreen;
import com.garnovan.menu.MenuScreen;
import com.game.core.util.MathUtil;

import zenmeRix.main.GameMidlet;

public class MainMenuScreen extends MenuScreen {	

	public MainMenuScreen(GameMidlet midlet, boolean initial) {
		super(midlet, initial);
	}
	
	@Override
	public void drawEnding(Canvas g) {
	}

	@Override
	public void drawFooter(Canvas g) {
	}

	@Override
	public void drawHud(Canvas g) {
		// Each clip limits the shared frameImage to one region, so only that part appears at the
		// drawn position; the last clip resets to full screen for later drawing.
		g.setClip(30,  192, 138, 138);
		// The image is placed so that clip corner (30, 192) falls on offset (8, 58) inside
		// frameImage, which shows the 138 by 138 region starting there.
		g.drawImage(GameConfig.frameImage, 22, 134, 20);

		g.setClip(512,  231, 98, 99);
		// Here the 98 by 99 region starts at image offset (167, 83), since 512 minus 345 is 167
		// and 231 minus 148 is 83.
		g.drawImage(GameConfig.frameImage, 345, 148, 20);	
		
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	@Override
	public void drawLoading(Canvas g) {
	}

	@Override
	public void drawMenuItems(Canvas g) {
	}

	@Override
	public void drawOverlay(Canvas g) {
	}

	@Override
	public void drawPreview(Canvas g) {
	}

	@Override
	public void handlePointerSpecial(int x, int y) {
	}

	@Override
	public void handlePointerDetail(int x, int y) {
	}
	
	public void paintTop(Canvas g) {		
	}

	public void paintMiddle(Canvas g) {
	}

	public void paintBottom(Canvas g) {
	}

	@Override
	public void handlePointerEnding(int x, int y) {		
	}

	public void onPointerDragged(int x, int y) {
	}
	
	public void onPointerPressed2(int x, int y) {
	}

	public void onPointerReleased2(int x, int y) {
		
	}

	public void onKeyPressed2(int keyCode) {
		
	}
	
	public void onKeyRepeated(int keyCode) {
		
	}
	
	public void onKeyReleased2(int keyCode) {
		
	}

	@Override
	public void loadMenu() {
		// Assigns a new LoadingScreen to the dialog field inherited from MenuScreen.
		dialog = new LoadingScreen();		
	}

	// 初始化本类的子对象
	@Override
	public void init() {
		hideBar = false;		
		// The touch-key overlay drawHud shows.
		GameConfig.frameImage = MathUtil.loadImage("/ui/hud");

		// 菜单定义
		if (GameConfig.carrier.equals("CMCC")) {
			String[] menu1Items = new String[] {"新游戏", "读取进度", "更多游戏", "游戏帮助", "游戏设置", "游戏关于", "退出游戏"};
			// setMenuActions pairs each item position with an action id. This branch inserts the
			// extra item at position 2 with id 8, so the later items keep ids 2 to 5 at positions
			// 3 to 6.
			setMenuActions(new int[] {0, 1, 8, 2, 3, 4, 5});		
			
			String[] dialogQuestionMusic = new String[] {"是否开启游戏音乐？","是","否"};
			String[] dialogQuestionExit = new String[] {"您确认退出游戏吗？", "确认", "返回"};
						
			int[] logoColors = {16748800, 0};
			
			// 参数传递
			configure(0,  new int[] {50, 50}, logoColors, menu1Items, 310, 0, 0xFFFFFF, 0, "http://g.10086.cn/e/action/middle", dialogQuestionMusic, dialogQuestionExit);
			
		} else {
			String[] menu1Items = new String[] {"新游戏", "读取进度", "游戏帮助", "游戏设置", "游戏关于", "退出游戏"};
			// Without the extra item, positions 0 to 5 map straight to ids 0 to 5.
			setMenuActions(new int[] {0, 1, 2, 3, 4, 5});
			
			String[] dialogQuestionMusic = new String[] {"是否开启游戏音乐？","是","否"};
			String[] dialogQuestionExit = new String[] {"您确认退出游戏吗？", "确认", "返回"};
			
			// Both branches pass the same colours, sizes and dialog texts; only the item list and
			// the link argument, null in this branch, differ.
			int[] logoColors = {16748800, 0};
			
			// 参数传递
			configure(0,  new int[] {50, 50}, logoColors, menu1Items, 310, 0, 0xFFFFFF, 0, null, dialogQuestionMusic, dialogQuestionExit);
		}
		
		// These texts apply to both branches: the labels for the music setting and the three-line
		// prompt shown before an existing save is overwritten.
		String[] menu1Descriptions = new String[] {"音乐", "<方向键或数字键调节>", "详细" };
		String[] overwriteTexts = new String[] {"<提示>", "已有存档将被覆盖", "是否确认?"};					
		
		setTexts(menu1Descriptions, overwriteTexts);
		
		setLogoOffsets(new int[][] {{0, 0}, {0, 0}});		
	}

	@Override
	public void handleKeyEnding(int key) {
	}

	@Override
	public void handleKeyExtra(int key) {
	}
	
	@Override
	public void handleKeyExtraTwo(int key) {
	}


	@Override
	public void releaseSubclassAssets() {
		
	}
}
