package com.velroZa.GameMap;

import com.game.engine.graphics.Canvas;

/**
 * Called by GameMap.draw between the lower and upper layers, with the current map offset.
 */
public abstract interface MapRender {

	
	public abstract void render(Canvas canvas, int offsetX, int offsetY);
}
