package com.game.core.scene;

import com.app.game.gameplay.GameScene;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;

/**
 * The meridian training screen GameScene shows as its active view: it holds the UpgradePanel,
 * its texts and node layout, and asks the scene to close it once the panel sets state 10.
 */
public class SceneView {
	public GameScene game;
	public int state;
	public String[] labels = { "", "", "", "修炼经脉" };
	/** The purchase text's parts ('+' starts a highlight, '#' ends it, '/' breaks the line), then the two popups. */
	public String[] texts = { "修炼第", "重经脉,", "提升", "需要精元", "点", "经脉全通,可领悟连击!", "确定修炼吗?",
			"精元不足!", "修炼成功!" };
	/** The stat each tab trains. */
	public String[] names = { "生命", "真气", "攻击", "防御" };
	/** The purchase box's title for each tab. */
	public String[] icons = { "生命经脉", "真气经脉", "攻击经脉", "防御经脉" };
	/** The ten nodes of each tab, {x, y} from the panel's origin, along the figure. */
	public int[][] gridPos1 = nodes(0), gridPos2 = nodes(1), gridPos3 = nodes(2), gridPos4 = nodes(3);
	/** The stat gained at each level, 1 to 11. */
	public int[] cost1 = { 20, 20, 30, 30, 40, 40, 50, 50, 60, 80, 100 };
	public int[] cost2 = { 10, 10, 15, 15, 20, 20, 25, 25, 30, 40, 50 };
	public int[] cost3 = { 5, 5, 8, 8, 10, 10, 12, 12, 15, 20, 25 };
	public int[] cost4 = { 3, 3, 5, 5, 6, 6, 8, 8, 10, 12, 15 };

	private UpgradePanel panel;

	public SceneView(GameScene game) {
		this.game = game;
		panel = new UpgradePanel(this);
	}

	/**
	 * Node i zigzags 20 px in x and steps 11 px down; tab shifts x by 2. E.g. tab 1, node 3: (172,
	 * 213).
	 */
	private static int[][] nodes(int tab) {
		int[][] pos = new int[10][];
		for (int i = 0; i < 10; i++)
			pos[i] = new int[] { 150 + (i % 2) * 20 + tab * 2, 180 + i * 11 };
		return pos;
	}

	public void paint(Canvas g) {
		panel.draw(g, GameConfig.offsetX, GameConfig.offsetY);
		// Checked after drawing, so the panel's last frame shows before the scene closes.
		if (state == 10)
			game.closeRequested = true;
	}

	public void pointerPressed(int x, int y) {
		panel.onTouch(x, y);
	}

	public void pointerDragged(int x, int y) {
	}

	public void keyPressed(int keyCode) {
		panel.onKey(keyCode);
	}

	public void keyReleased(int keyCode) {
	}

	public void gc() {
		// After gc the view must not be painted or given input again.
		panel.dispose();
		panel = null;
	}
}
