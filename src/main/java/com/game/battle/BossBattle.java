/*
 * Sets up a battle role whose draw offset, target position and foot offset are chosen by its id.
 * Ids 0 to 2 each get their own values, and id 2 is also handed to the AI; other ids keep Role's
 * defaults. The drawing and release overrides are empty, so this class draws nothing itself.
 */
package com.game.battle;

import com.game.app.battle.Role;
import com.garnovan.fight.FightScreen;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

public class BossBattle extends Role {

	public BossBattle(FightScreen fightscreen, int id, int x, int y) {
		super(fightscreen, id, x, y);
		switch (id) {
		case 0: // '\0'
			setOffset(-8, -60);
			setTargetPos(-5, -54);
			setFootOffset(0, -15);
			break;

		case 1: // '\001'
			setOffset(-8, -57);
			setTargetPos(-13, -53);
			setFootOffset(0, -17);
			break;

		case 2: // '\002'
			setOffset(-5, -67);
			setTargetPos(-8, -66);
			setFootOffset(0, -23);
			controlledByAi = true;
			break;
		}
	}

	/**
	 * Left empty, so this class draws nothing for any frame.
	 */
	@Override
	public void drawFrame(Canvas canvas, int x, int y, int frame, ImageSprite effect) {
	}

	@Override
	public void onRelease() {
	}
}
