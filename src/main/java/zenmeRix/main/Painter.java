/*
 * Callback a Dialog uses to draw its content onto the canvas.
 */
package zenmeRix.main;

import com.game.engine.graphics.Canvas;

public interface Painter {
	public void paint(Canvas g);
}
