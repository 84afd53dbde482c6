package com.game.core.ui;

import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.ui.UiDraw;

/**
 * Picks how many of an item to buy or sell: left and right (keys or the arrow touch areas) change
 * the count from 1 up to the cap that paint is given, and the total price follows.
 */
public class QuantityPanel {
	private int quantity = 1;
	private int unitPrice;
	private int max = 1;

	/**
	 * Leaves the price and cap of the last paint; the next paint sets them again.
	 */
	public void init() {
		quantity = 1;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getTotalPrice() {
		return quantity * unitPrice;
	}

	public void paint(Canvas g, String name, int unitPrice, int max) {
		this.unitPrice = unitPrice;
		// A cap below 1 still allows one. A count above a lowered cap drops to it, so the total
		// always uses the price and cap last painted: 4 at 30 gives 120.
		this.max = Math.max(1, max);
		quantity = Math.min(quantity, this.max);
		int x = GameConfig.offsetX + 23, y = GameConfig.offsetY + 163;
		int line = GameConfig.font.getHeight() + 6;
		UiDraw.drawFrame(g, x, y, 194, 131, true);
		MathUtil.drawText(g, name, x + 97, y + 10, Canvas.TOP | Canvas.HCENTER, 0xffffff, 0);
		MathUtil.drawText(g, "< " + quantity + " >", x + 97, y + 10 + line, Canvas.TOP | Canvas.HCENTER, 0xffff00, 0);
		MathUtil.drawText(g, GameConfig.totalPriceText + ":" + getTotalPrice(), x + 97, y + 10 + 2 * line,
				Canvas.TOP | Canvas.HCENTER, 0xffffff, 0);
	}

	public void onKeyPressed(int keyCode) {
		if (keyCode == GameConfig.KEY_LEFT || keyCode == GameConfig.KEY_NUM4)
			change(-1);
		else if (keyCode == GameConfig.KEY_RIGHT || keyCode == GameConfig.KEY_NUM6)
			change(1);
	}

	public void onPointerPressed(int x, int y) {
		if (MathUtil.hitTest(x, y, GameConfig.touchLeft, true))
			change(-1);
		else if (MathUtil.hitTest(x, y, GameConfig.touchRight, true))
			change(1);
	}

	private void change(int step) {
		// Clamped at both ends: right at the cap and left at 1 change nothing.
		quantity = Math.max(1, Math.min(max, quantity + step));
	}
}
