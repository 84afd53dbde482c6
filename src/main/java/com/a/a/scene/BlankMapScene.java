/*
 * A scene that only passes the GameView to its superclass; its pointer, paint, key and release
 * handlers all have empty bodies.
 */
package com.a.a.scene;

import com.game.engine.map.CharSelectScreen;
import com.game.engine.graphics.Canvas;
import zenmeRix.main.GameView;

/*
 * 空白场景类
 */
public class BlankMapScene extends CharSelectScreen {
	public BlankMapScene(GameView gv) {
		super(gv);
	}

	@Override
	public void onPointerPressed(int ax,int ay) {
	}

	@Override
	public void paint(Canvas g) {
	}

	@Override
	public void onKeyPressed(int n) {
	}

	@Override
	public void release() {
	}
}
