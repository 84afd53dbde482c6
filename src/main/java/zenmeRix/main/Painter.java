package zenmeRix.main;

import com.app.base.ui.DrawContext;

/**
 * Callback that draws one frame of a Dialog into the given context.
 */
public interface Painter {
	public void paint(DrawContext g);
}
