/*
 * Shows the game-over text fading in from black, holds it, then waits on a transition check before
 * switching the view to state 11. Each paint advances status: 0 fades and holds, 1 polls
 * MathUtil.transitionDone, and 2 or 4 hand control back to the view.
 */
package com.game.core.gameover;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;

import zenmeRix.main.GameView;

public class GameOverScreen extends com.game.core.screen.BaseScreen {
	// 游戏结局画面
	public int status;
	/**
	 *  GameOverScreen<br>
	 * 0 == 画面淡入<br>
	 * 1 == 等待<br>
	 * 2 == 离开<br>
	 * 4 == 离开<br>
	 */
	
	int fadeLevel,holdFrames;
	String[] lines = {"***游戏结束***", " ", " "};
	public GameView game;
	
	public GameOverScreen(GameView _game) {
		super(_game);
		_game.midlet.playMusic("bei", true);		
		game = _game;
	}

	@Override
	public void onPointerPressed(int x, int y) {}

	@Override
	public void onKeyPressed(int keyCode) {}
	
	@Override
	public void release() {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;	
			}
			lines = null;
		}
		
		if (game != null)	game = null;
	}

	@Override
	public void paint(Canvas canvas) {
		switch (status) {
		case 0:
			canvas.setColor(0);
			canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			
			canvas.setColor(fadeLevel);						// 淡入
			// fadeLevel is 5 on the first paint, reaches 255 on paint 51 and passes it on paint
			// 52, from which the text is drawn white.
			fadeLevel+=5;
			
			if (fadeLevel <= 255) {
				canvas.setColorRgb(fadeLevel, fadeLevel, fadeLevel);
			} else {
				canvas.setColorRgb(255, 255, 255);
				// The old holdFrames value first exceeds 50 on the 52nd white frame, so status
				// becomes 1 on paint 103.
				if (holdFrames++ > 50) {
					status = 1;
				}
			}
			
			
			// The middle line's top sits half a font height above centre, so that line is centred;
			// the other two lines sit one font height plus 3 above and below it.
			canvas.drawString(lines[0], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - (GameConfig.font.getHeight() >> 1) - (GameConfig.font.getHeight() + 3), 17);
			canvas.drawString(lines[1], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - (GameConfig.font.getHeight() >> 1), 17);
			canvas.drawString(lines[2], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - (GameConfig.font.getHeight() >> 1) + (GameConfig.font.getHeight() + 3), 17);
			
			break;
		case 1:
			if (com.game.core.util.MathUtil.transitionDone(canvas)) {
				status = 2;
			}
			break;
		case 2:
			gameView.inModal = true;
			gameView.state = 11;
			break;
		case 4:
			gameView.inModal = true;
			gameView.state = 11;
			break;			
		}
	}
	
}
