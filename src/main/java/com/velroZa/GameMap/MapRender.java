/*
 * Callback that GameMap.draw runs between its lower and upper layers, with the view offset.
 */
package com.velroZa.GameMap;

import com.game.engine.graphics.Canvas;

public interface MapRender {

	
	public void render(Canvas canvas, int offsetX, int offsetY);
}
