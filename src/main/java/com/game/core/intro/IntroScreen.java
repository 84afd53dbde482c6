/*
 * Plays the intro: a mirrored title pair, an animated sprite and a cave image revealed downward,
 * then waits for input before setting the view's state to 10. skipTimer drives both the reveal and
 * the end of phase 0: status 0 counts it up, 1 freezes it and shows a sprite prompt, and 2 leaves.
 * The input handlers only change status and skipTimer, and paint acts on them in the next frame.
 */
package com.game.core.intro;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.app.game.gameplay.GameScene;
import com.game.core.sprite.Sprite;

public class IntroScreen extends com.game.core.screen.BaseScreen {
	// 游戏介绍画面
	
	// 0 == 片头播放
	// 1 == 正常运作
	// 2 == 确定离开
	int status; ImageSprite titleImage, titleImageMirror, caveImage;
	Sprite introSprite, skipSprite;
	int skipTimer;
	
	public IntroScreen(GameScene _upper) {
		super(_upper);
		this.titleImage = com.game.core.util.MathUtil.loadImage("/animation/g");
		// titleImageMirror is the whole titleImage mirrored (transform 2), and is drawn
		// from the screen centre next to the original at x 200.
		titleImageMirror = ImageSprite.createImage(titleImage, 0, 0, titleImage.getWidth(), titleImage.getHeight(), 2);

		introSprite = new Sprite("/animation/h.sprite", "/animation/h.png");
		introSprite.setPosition(0, GameConfig.screenHeight);
		introSprite.setAnimation(0); 
		
		caveImage = com.game.core.util.MathUtil.loadImage("/animation/w");
		
		skipSprite = new Sprite("/other/al.sprite", "/other/al.png");
		skipSprite.setAnimation(0); 
		skipSprite.setPosition(560, 330); 		
		
		_upper.midlet.playMusic("dongxue", true);		
	}

	@Override
	public void onPointerPressed(int x, int y) {
		switch (status) {
		case 0:
			if (com.game.core.util.MathUtil.hitTest(x, y, GameConfig.touchConfirm, true)) {
				// Setting 190 shows the cave at full height at once, just as it looks once the
				// reveal has run its course.
				skipTimer = 190;	// 直接进入下一状态
				status = 1;
			}
			break;
		case 1:
			// Any press with positive coordinates leaves, but a press on the left or top edge,
			// where x or y is 0, does not.
			if (x > 0 && y > 0)	status = 2;
			break;
		}
	}

	@Override
	public void onKeyPressed(int keyCode) {
		switch (status) {
		case 0:
			if (keyCode == GameConfig.keyLeftSoft) {
				skipTimer = 190;	// 直接进入下一状态
				status = 1;
			} 
			break;
		case 1:		
			if (keyCode == GameConfig.keyLeftSoft || keyCode == GameConfig.KEY_NUM5 ||
					keyCode == GameConfig.KEY_FIRE) {status = 2;}
			break;
		}	
	}

	@Override
	public void release() {
		if (skipSprite != null) 	{skipSprite.image = null; skipSprite = null;}
		if (titleImage != null) 		titleImage = null;
		if (titleImageMirror != null) 	titleImageMirror = null;
		if (caveImage != null)	caveImage = null;
		if (introSprite != null) 	{introSprite.image = null; introSprite = null;}
	}

	@Override
	public void paint(Canvas canvas) {
		canvas.setColor(0);
		canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);	//背景
		
		switch (status) {
		case 0:
		case 1:		// 等待玩家操作
			canvas.drawImage(titleImage, 200, 40, 20);
			canvas.drawImage(titleImageMirror, GameConfig.screenWidth >> 1, 40, 20);

			introSprite.draw(canvas);
			introSprite.nextFrame();
			
			// 洞口
			canvas.setClip(200, 117, 240, skipTimer);
			
			// The clip set just above is skipTimer pixels tall, so the cave shows one more row per
			// paint in status 0, for example 60 rows after 60 paints.
			canvas.drawImage(caveImage, 205, 117, 20);
			
			// 恢复裁剪区域
			canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			if (status == 0) {
				skipTimer++;
				// skipTimer passes 190 on the 191st paint, and after that status 1 keeps the clip
				// height fixed.
				if (skipTimer > 190) 	status = 1;
				canvas.setColor(16777215);
				canvas.drawString("跳过", 2, GameConfig.screenHeight-2, 36);
			} else {
				skipSprite.draw(canvas);
				skipSprite.nextFrame();				
			}
			break;
		case 2:	// 离开介绍画面
			gameView.inModal = true;
			// This runs on every paint for as long as status stays 2.
			gameView.state = 10;			
			break;
		default:
			break;
		}
	}
}
