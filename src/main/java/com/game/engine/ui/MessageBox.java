package com.game.engine.ui;

import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;

import java.util.Vector;

/**
 * A modal message drawn by its caller every frame until the player answers it: FIRE, 5 or the left
 * soft key, or a touch on the confirm area or on the box. show() then returns true on each call
 * until init() makes the box ready for the next message.
 */
public class MessageBox {
	static final int WIDTH = 200, PADDING = 8;
	/** Wraps the messages at the box's width; they hold no marks. */
	private static final TouchMenu LINES = new TouchMenu('\n', '\0', '\0');
	private boolean answered;
	/** The box last drawn {x, y, w, h}. */
	private final int[] box = new int[4];

	/**
	 * Draws the message in a box at the centre of the screen (dim: the screen behind it darkened
	 * first) and tells whether the player has answered.
	 */
	public boolean show(String text, Canvas g, boolean dim) {
		// Wrapped again each frame; the box height follows from the line count.
		Vector lines = LINES.wrap(text, WIDTH - 2 * PADDING);
		box[2] = WIDTH;
		box[3] = lines.size() * TouchMenu.lineHeight() + 2 * PADDING;
		box[0] = (GameConfig.screenWidth - box[2]) / 2;
		box[1] = (GameConfig.screenHeight - box[3]) / 2;
		// Full-screen clip so the darkening and the box are not cut by a clip left from earlier
		// drawing.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (dim)
			MathUtil.fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0x80000000);
		g.setColor(GameConfig.colors[0]);
		g.fillRect(box[0], box[1], box[2], box[3]);
		UiDraw.drawFrame(g, box[0], box[1], box[2], box[3], false);
		g.setFont(GameConfig.font);
		g.setColor(GameConfig.textColor);
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), GameConfig.screenWidth / 2,
					box[1] + PADDING + i * TouchMenu.lineHeight(), Canvas.TOP | Canvas.HCENTER);
		// Stays true on every later call until init() clears it.
		return answered;
	}

	/** Ready for the next message. */
	public void init() {
		answered = false;
	}

	public void onKeyPressed(int key) {
		if (key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5 || key == GameConfig.keyLeftSoft)
			answered = true;
	}

	public void onPointerPressed(int x, int y) {
		if (MathUtil.hitTest(x, y, GameConfig.touchConfirm, true) || MathUtil.hitTest(x, y, box, false))
			answered = true;
	}
}
