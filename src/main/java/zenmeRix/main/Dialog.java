/*
 * Base for screens that count progress up to 100 and draw through a pluggable Painter. render
 * latches loaded once progress reaches a random threshold chosen in setPainter, and latches
 * finished at 100, then delegates drawing. drawWrappedText renders a title and a marked-up body.
 */
package zenmeRix.main;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.core.util.MathUtil;

public abstract class Dialog {
	public Painter painter;
	public boolean finished;
	public boolean loaded;
	public int progress = 1;
	private int threshold;
	final int maxProgress = 100;
	boolean thresholdReached;
	boolean finishedReached;

	public void render(Canvas g) {
		// Each flag is set only once, and progress above 100 is clamped back to 100.
		if (progress >= maxProgress && finishedReached == false) {
			progress = maxProgress;
			finished = true;
			finishedReached = true;
		}

		if (progress >= threshold && thresholdReached == false) {
			loaded = true;
			thresholdReached = true;
		}
		painter.paint(g);
	}

	public abstract void dispose();

	/**
	 * In the text, '+' switches to red, '#' switches to white and '/' breaks the line when the
	 * current line is not empty; none of the three is drawn.
	 */
	public void drawWrappedText(Canvas g, String title,
			String text, int x, int y) {
		g.drawString(title, x, y, 20);
		int row = 0;
		int column = 0;

		row += GameConfig.font.getHeight() + 2;

		for (int loop = 0; loop < text.length(); loop++) {
			if (text.charAt(loop) == '+') {
				g.setColor(0xff0000);
			} else if (text.charAt(loop) == '#') {
				g.setColor(0xffffff);
			} else if (text.charAt(loop) == '/') {
				;
			} else {
				g.drawChar(text.charAt(loop), column + x, row + y,
						20);

				column += GameConfig.font.charWidth(text.charAt(loop));
			}
			// break the line when two full-width characters no longer fit, or at '/'
			if (column > GameConfig.screenWidth
					- (2 * GameConfig.font
							.charWidth('\u56fd'))
					|| (text.charAt(loop) == '/' && column != 0)) {
				if ((GameConfig.font.getHeight() + 2) * row > GameConfig.font.getHeight() - 5) {
					row += GameConfig.font.getHeight() + 2;
				}
				column = 0;

			}
		}
	}

	public void setPainter(Painter newPainter) {
		painter = newPainter;
		// setPainter must run before render, which calls painter directly and relies on the
		// threshold set here.
		threshold = MathUtil.randomInt(20, 80);
	}
}
