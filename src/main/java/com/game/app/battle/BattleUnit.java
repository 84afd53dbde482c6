/*
 * Runs one battle combatant as a per-frame state machine. Each paint call first runs updateState,
 * which advances the logic keyed by state and phase, and then advances and draws the sprite and
 * handles the visual half of the same state. The unit reads and writes shared fields on the
 * BattleScreen: players, monsters, activePlayer, monsterAnimating, screenShaking, effectPlaying
 * and roundPending. Setting roundPending is how an action hands the turn back. Floating numbers
 * and word images live in five slots, with the kind in actionStates and the value in actionValues;
 * drawStatus animates a slot until drawEffect reports it done and resets it to 0. loadSprite must
 * run before the first paint, because paint and updateState use sprite unconditionally.
 */
package com.game.app.battle;

import com.game.engine.config.GameConfig;
import com.game.engine.data.BattleTables;
import com.game.engine.graphics.Canvas;
import com.game.engine.data.Engine;
import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;

import java.util.Vector;

/**
 * The constructor calls initType before any subclass field initializers have run. A value that
 * initType assigns to a subclass field which also has an initializer is therefore overwritten
 * afterwards.
 */
public abstract class BattleUnit {

	// 技能触发概率（百分比）
	public int skillChance;
	/**
	 * Shared screen whose arrays and flags every state reads or writes; dispose clears it, so the
	 * unit cannot run afterwards.
	 */
	public BattleScreen battle;

	/**
	 * Holds one of the ACTION_ codes, or -1. With -1 no case in updateState or paint matches, so
	 * the sprite is only drawn and is not snapped back to x and y.
	 */
	public int state;
	public int x;
	public int y;
	/**
	 * Read only by drawEffect, where it shifts the base point of the floating text when
	 * printHpOnly is false.
	 */
	public int offsetX;
	public int offsetY;
	/**
	 * Added to the sprite position by moveCursor when it places battle.winEffect.
	 */
	public int hitOffsetX;
	public int hitOffsetY;

	/**
	 * Indexed as [facing][player roleId]; ACTION_FLEE reads the FACE_LEFT row to stand this sprite
	 * beside its melee target.
	 */
	public int[][] offsets;
	public String name;
	public Sprite sprite;
	public int hp;
	public int maxHp;
	public int attack;
	public int defense;
	public int level;
	/**
	 * Passed to aiController.isBlockedAction when this unit is hit, to decide whether the hit is
	 * shown as blocked.
	 */
	public int actionIndex;
	public int speed;
	public int statB;
	public int expValue;
	public int pointsValue;
	public int moneyValue;
	public boolean canSkill;
	public boolean randomSkill;
	public boolean canCounter;
	// 连击概率（百分比）
	public int counterChance;
	/**
	 * Caps the melee chain in ACTION_MOVE: chaining stops once phase reaches maxPhase - 1, so
	 * maxPhase 3 allows at most three hits.
	 */
	public int maxPhase;

	/**
	 * Index of the damage slot written on the melee target; it grows with each chained hit and is
	 * reset to 0 in ACTION_DEATH.
	 */
	int attackIndex;
	/**
	 * Indices into battle.players for attack skills, or into battle.monsters for heals;
	 * chooseTargets and chooseEnemyTargets rebuild it.
	 */
	int[] targetIds;
	/**
	 * Index into battle.players, or into battle.monsters after pickTarget's offset of 100 has been
	 * removed.
	 */
	int targetUnit;
	public int unitId;
	/**
	 * Hits landed in the current action; it scales skill damage and is drawn as combo text when
	 * above 1.
	 */
	int comboCount;
	/**
	 * Skill damage base for attack modes 1 and 2, or the flat heal amount in ACTION_HEAL.
	 */
	int attackPower;
	/**
	 * Delay counter shared by ACTION_ATTACK phase -1 and ACTION_RECOVER, each of which resets it
	 * to 0 when its wait ends.
	 */
	int frameCounter;
	/**
	 * Status effect on this unit; ACTION_CHARGE handles codes 101, 102 and 103, and code 102 also
	 * changes how ACTION_WAIT is shown.
	 */
	public int statusCode;
	public int statusTurns;
	/**
	 * Added to 6 to select the woSprite image row drawn for slot kind 5.
	 */
	public int statusLabel;
	/**
	 * Alternates so that a pending status is shown once per turn: after ACTION_WAIT has run, the
	 * next ACTION_RECOVER picks a real action instead.
	 */
	boolean skipTurn;
	/**
	 * Set by status 103, which makes the next action target a random unit through pickTarget,
	 * possibly another monster.
	 */
	boolean moveRequested;
	/**
	 * Index into skillIds of the skill chosen for the current action.
	 */
	int targetIndex;
	boolean isPlayerSide;
	/**
	 * Null means the unit has no skills, and ACTION_RECOVER then always makes a normal attack.
	 */
	int[] skillIds;

	/**
	 * Set when status damage kills the unit; once the exit effect ends in paint, it is cleared and
	 * the turn is handed back.
	 */
	public boolean levelUpPending;
	boolean hasCounter;
	/**
	 * Loaded from column 9 of the stats row; when set, ACTION_BUFF shows word image 5 instead of
	 * taking a hit.
	 */
	public boolean isGuarding;

	/**
	 * Once true, paint and updateState do nothing, and chooseEnemyTargets and pickTarget skip this
	 * unit.
	 */
	public boolean finished;
	boolean introPending;
	/**
	 * Ensures that ACTION_ITEM raises battle.effectPlaying only once, and gates drawBanner.
	 */
	boolean introShown;
	boolean dead;
	/**
	 * While true, paint stops advancing the sprite's frames.
	 */
	boolean waiting;
	boolean showIcon;
	/**
	 * Zero until the entry effect of ACTION_SKILL has finished in paint; it is reset to 0 when
	 * ACTION_SKILL ends.
	 */
	int waitCount;

	/**
	 * Sub-step within the current state, and its meaning differs per state. ACTION_ATTACK also
	 * uses -1 and -2 for its closing waits.
	 */
	int phase;
	int savedState;
	/**
	 * Starts at -1 so that the first incoming hit in ACTION_HIT lands in slot 0. Code that
	 * finishes a hit sequence resets it to -1.
	 */
	int actionSlot = -1;
	/**
	 * Skill mode read in ACTION_ATTACK; mode 1 additionally rolls a status onto the targets after
	 * the hits.
	 */
	int attackMode;
	/**
	 * Selects one of five rows of num1Sprite: 0 for ordinary damage, 1 for status damage and 3 for
	 * heals.
	 */
	int animMode;
	boolean hitFlag;

	/**
	 * One row per unit: column 0 is the unit id, columns 1 to 8 go to setStats and column 9 is the
	 * guard flag.
	 */
	int[][] stageTable;

	// 动作类型
	public final int ACTION_IDLE = 0;
	public final int ACTION_MOVE = 1;
	public final int ACTION_ATTACK = 2;
	public final int ACTION_HIT = 5;
	public final int ACTION_SKILL = 3;
	public final int ACTION_DEFEND = 9;
	public final int ACTION_ITEM = 4;
	public final int ACTION_FLEE = 6;
	public final int ACTION_DEATH = 8;
	public final int ACTION_RECOVER = 7;
	public final int ACTION_WAIT = 10;
	public final int ACTION_CHARGE = 11;
	public final int ACTION_BUFF = 12;
	public final int ACTION_DEBUFF = 13;
	public final int ACTION_SUMMON = 14;
	public final int ACTION_COUNTER = 15;
	public final int ACTION_CHEER = 16;
	public final int ACTION_RETREAT = 17;
	public final int ACTION_HEAL = 18;
	public final int MAX_PERCENT = 100;
	// 方向常量
	public final int FACE_DOWN = 0;
	public final int FACE_LEFT = 1;
	public final int FACE_RIGHT = 2;
	public final int FACE_UP = 4;
	public final int FACE_UP_LEFT = 5;
	public final int FACE_UP_RIGHT = 6;
	public final int FACE_DOWN_LEFT = 7;
	public final int FACE_DOWN_RIGHT= 2;

	// 每个槽位的飘字动画数据
	int[] effectAlpha = new int[5];
	int[] effectX = new int[5];
	boolean[] effectFlip = new boolean[5];
	int[] effectFrame = new int[5];
	int[] effectBaseX = new int[5];
	int[] effectBaseY = new int[5];
	// 每个槽位的显示类型与数值
	int[] actionStates = new int[5];
	int[] actionValues = new int[5];

	/**
	 * battle and unitId are assigned before loadLevelStats runs, because it reads both to find
	 * this unit's stats row.
	 */
	public BattleUnit(BattleScreen battleScreen, int unitId, int startX, int startY) {
		battle = battleScreen;
		this.unitId = unitId;
		x = startX;
		y = startY;

		initType();
		loadLevelStats();
	}

	public void setOffset(int pixelX, int pixelY) {
		offsetX = pixelX;
		offsetY = pixelY;

	}

	public void setHitOffset(int pixelX, int pixelY) {
		hitOffsetX = pixelX;
		hitOffsetY = pixelY;

	}

	/**
	 * Draws the effect over every target whose sprite Y equals y, so a caller can layer effects
	 * with sprites using the Y values that addSkillDepths collects. The effect sits at the
	 * sprite's anchor when column 1 of the effect's frameTable row is -1, and is otherwise raised
	 * by half the sprite height.
	 */
	public void drawSkillAt(int y, Canvas g) {

		for (int i = 0; i < targetIds.length; i++) {
			if (y == battle.players[targetIds[i]].sprite.getY()) {
				if (BattleTables.frameTable[battle.aiController.getEffectId(skillIds[targetIndex])][1] == -1) {
					battle.effectSprite.setPosition(battle.players[targetIds[i]].sprite.getX(), battle.players[targetIds[i]].sprite.getY());
				} else {
					battle.effectSprite.setPosition(battle.players[targetIds[i]].sprite.getX(), battle.players[targetIds[i]].sprite.getY() - (battle.players[targetIds[i]].sprite.getHeight() >> 1));
				}
				battle.effectSprite.draw(g);

			}
		}
	}

	/**
	 * updateState runs before drawing, so a state change made this frame is already visible in the
	 * same frame.
	 */
	public void paint(Canvas g) {
		if (!finished) {
			updateState();
			if (!waiting) {
				sprite.nextFrame();
			}
			sprite.draw(g);
			switch (state) {
			case ACTION_MOVE:
			case ACTION_ATTACK:
			case ACTION_DEATH:
				if (comboCount > 1) {
					// For example, comboCount 3 draws "3" followed by battle.battleTitle and "!"
					// in red near the top left.
					MathUtil.drawText(g, new StringBuffer(String.valueOf(comboCount)).append(battle.battleTitle).append("!")
							.toString(), 1, GameConfig.font.getHeight() + 3 + 6, 20, 0xff0000, 0);
				}
				break;
			case ACTION_SKILL:
				// waitCount plays the entry effect once per counter-attack; its end releases the
				// sprite animation paused by updateState.
				if (waitCount == 0) {
					if (battle.drawEnterEffect(g, sprite)) {
						waitCount = 1;
						waiting = false;
					}
				}

				break;

			case ACTION_ITEM:
				// Exit sequence: the sprite is hidden once its animation ends, the sword effect is
				// started once, and the unit is marked finished when battle.effectPlaying is false
				// again.
				if (sprite.isAnimationDone()) {
					sprite.setVisible(false);
				}
				if(!introShown) {
					introPending = true;
					battle.effectPlaying = true;
					introShown = true;
				}
				if (playIntro(g)) {
					state = ACTION_IDLE;
					finished = true;
					if (levelUpPending) {
						levelUpPending = false;
						battle.roundPending = true;
					}
				}
				break;

			case ACTION_HIT:  
				// Only damage kinds 1 and 4 wait here; for miss or block kinds, updateState has
				// already set state to -1.
				if (actionStates[actionSlot] == 1 || actionStates[actionSlot] == 4) {
					if (moveCursor(g, sprite)) {

						state = -1;
						if (sprite.getAnimation() != 0) {
							sprite.setAnimation(0);
						}
					}
				}
				break;
			case ACTION_WAIT:
				// Status 102 skips the hit animation and the cursor and only queues the label in
				// slot 0.
				if (statusCode == 102) {
					actionStates[0] = 5;
					state = ACTION_CHARGE;
				} else {
					if (moveCursor(g, sprite)) {
						state = ACTION_CHARGE;
						if (sprite.getAnimation() != 0) {
							sprite.setAnimation(0);
						}
					}
				}
				break;
			case ACTION_CHARGE:
				// Waits until drawStatus has cleared the status label; statusTurns then drops by
				// one, with a floor of 0.
				if (actionStates[0] == 0) {
					statusTurns--;
					if (statusTurns < 0) {
						statusTurns = 0;
					}
					switch (statusCode) {
					// Status 101 costs the whole turn and hands it straight back.
					case 101:
						state = ACTION_IDLE;
						battle.roundPending = true;
						skipTurn = false;
						break;
					case 102:
						// Status 102 removes a tenth of maxHp with integer division: maxHp 250
						// loses 25, while maxHp 9 loses 0. hp is clamped at 0.
						animMode = 1;
						actionValues[1] = maxHp / 10;
						hp -= actionValues[1];

						if (hp <= 0) {
							hp = 0;
						}

						state = ACTION_SUMMON;
						break;
					case 103:
						// Status 103 goes on to pick an action with moveRequested set, so the
						// target comes from pickTarget.
						state = ACTION_RECOVER;
						moveRequested = true;
						break;
					}

				}
				break;
			case ACTION_BUFF:
				if (moveCursor(g, sprite)) {
					state = ACTION_DEBUFF;
					if (sprite.getAnimation() != 0) {
						sprite.setAnimation(0);
					}
				}
				break;
			// Ends the ACTION_BUFF display once the slot 0 label has cleared.
			case ACTION_DEBUFF:
				if (actionStates[0] == 0) {
					state = ACTION_IDLE;
				}

				break;
			case ACTION_SUMMON:
				if (moveCursor(g, sprite)) {
					state = ACTION_COUNTER;
					if (sprite.getAnimation() != 0) {
						sprite.setAnimation(0);
					}
				}
				break;
			case ACTION_COUNTER:
				// Waits for the status damage number in slot 1 to clear; a unit killed by it plays
				// its exit sequence, and a surviving unit goes on to choose its action.
				if (actionStates[1] == 0) {
					if (hp <= 0) {
						state = ACTION_ITEM;
						levelUpPending = true;
					} else {
						state = ACTION_RECOVER;
					}
				}
				break;

			case ACTION_RETREAT:
				if (actionStates[0] == 1 || actionStates[0] == 4) {
					// Damage from another monster is subtracted here, once moveCursor reports the
					// hit effect done. In ACTION_HIT, hp drops at once in updateState instead.
					if (moveCursor(g, sprite)) {
						hp -= actionValues[0];
						if (hp <= 0) {
							dead = true;
						}
						state = -1;
						if (sprite.getAnimation() != 0) {
							sprite.setAnimation(0);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Builds the sprite from "/monster/" plus spriteName with the ".sprite" and ".png" suffixes.
	 * skillIds is copied element by element, so later changes to the caller's array do not reach
	 * this unit; a null argument leaves the current skillIds unchanged.
	 */
	public void loadSprite(String spriteName, String name, int level, int[] skillIds, boolean isPlayerSide) {
		sprite = new Sprite(new StringBuffer("/monster/").append(spriteName).append(".sprite").toString(), new StringBuffer("/monster/")
				.append(spriteName).append(".png").toString());
		sprite.setPosition(x, y);
		this.name = name;
		this.level = level;
		if(skillIds != null) {
			this.skillIds = new int[skillIds.length];
			for (int i = 0; i < this.skillIds.length; i++) {
				this.skillIds[i] = skillIds[i];
			}	
		}
		this.isPlayerSide = isPlayerSide;
	}

	/**
	 * Collects each player target's sprite Y as a string for depth ordering, and advances the
	 * shared effect sprite by one frame per call.
	 */
	public void addSkillDepths(Vector positions) {
		for (int i = 0; i < targetIds.length; i++) {
			positions.addElement(new StringBuffer(String.valueOf(battle.players[targetIds[i]].sprite.getY())).toString());
		}
		battle.effectSprite.nextFrame();
	}

	// 绘制飘字（数字或文字图），动画结束返回false
	public boolean drawEffect(Canvas g, int value, Sprite sprite, int slot, boolean updatePos, boolean isCritical, boolean printHpOnly) {
		// Amplitudes of the two bounces. With both, one animation takes 15 calls: the slot rises 4
		// px per call to -16, falls to 4, rises to -8 and falls to 4, and then resets. The final
		// call draws nothing.
		int[] effectMov = { 12, 4 };
		// A base of 0 means unset, so the base point is captured on the first call and reused
		// until the slot resets.
		if (effectBaseX[slot] == 0) {
			if (printHpOnly) {
				effectBaseX[slot] = sprite.getX();
			} else {
				effectBaseX[slot] = sprite.getX() + offsetX + 10;
			}
			effectBaseY[slot] = sprite.getY() + offsetY;
		}
		int ox = effectBaseX[slot];
		int oy = effectBaseY[slot];

		if (effectFlip[slot]) {
			if (!printHpOnly) {
				effectX[slot] -= 4;
			}
			effectAlpha[slot] += 4;
			if (effectAlpha[slot] > 0) {
				effectFlip[slot] = false;
				if (effectFrame[slot] >= effectMov.length - 1) {
					effectX[slot] = 0;
					effectAlpha[slot] = 0;
					effectFlip[slot] = false;
					effectFrame[slot] = 0;
					effectBaseX[slot] = 0;
					effectBaseY[slot] = 0;
					return false;
				} else {
					effectFrame[slot]++;
				}
			}
		} else {
			if (!printHpOnly) {
				effectX[slot] -= 4;
			}
			effectAlpha[slot] -= 4;
			if (effectAlpha[slot] < -effectMov[effectFrame[slot]]) {
				effectFlip[slot] = true;
			}
		}

		// Numbers are drawn from strips of 11 glyph columns. Critical numbers use num2Sprite under
		// critSprite; the others use the num1Sprite row chosen by animMode.
		if (updatePos) {
			if (isCritical) {
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				g.drawImage(battle.critSprite, ox + effectX[slot], oy + effectAlpha[slot] - battle.critSprite.getHeight() - 2, 20);

				MathUtil.drawFrame(battle.num2Sprite, g, value, ox + effectX[slot], oy + effectAlpha[slot], battle.num2Sprite
						.getWidth()
						/ 11, battle.num2Sprite.getHeight(), 0);
			} else {
				MathUtil.drawFrame(battle.num1Sprite, g, value, ox + effectX[slot], oy + effectAlpha[slot], battle.num1Sprite
						.getWidth()
						/ 11, battle.num1Sprite.getHeight() / 5, (animMode) * (battle.num1Sprite.getHeight() / 5));
			}

		} else {
			// Word images are rows 13 px tall in woSprite; a 31 by 13 clip shows row value by
			// shifting the image up by value * 13.
			g.setClip(ox + effectX[slot], oy + effectAlpha[slot], 31, 13);
			g.drawImage(battle.woSprite, ox + effectX[slot], oy + effectAlpha[slot] - value * 13, 20);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}

		return true;
	}

	/**
	 * Like addSkillDepths, but reads Y positions from battle.monsters, which heal skills target.
	 */
	public void addSpecialDepths(Vector positions) {
		for (int j = 0; j < targetIds.length; j++) {
			positions.addElement(new StringBuffer(String.valueOf(battle.monsters[targetIds[j]].sprite.getY())).toString());
		}
		battle.effectSprite.nextFrame();
	}

	/**
	 * Always raises the effect by half the target sprite's height, with no frameTable check.
	 */
	public void drawSpecialAt(int y, Canvas g) {
		for (int i = 0; i < targetIds.length; i++) {
			if (y == battle.monsters[targetIds[i]].sprite.getY()) {
				battle.effectSprite.setPosition(battle.monsters[targetIds[i]].sprite.getX(), battle.monsters[targetIds[i]].sprite.getY()
						- (battle.monsters[targetIds[i]].sprite.getHeight() >> 1));
				battle.effectSprite.draw(g);

			}
		}
	}

	/**
	 * Places the hit effect at the sprite plus the hit offset on every call, and reports true once
	 * battle.monsterAnimating has been cleared.
	 */
	public boolean moveCursor(Canvas g, Sprite sprite) {
		battle.winEffect.setPosition(sprite.getX() + hitOffsetX, sprite.getY() + hitOffsetY);
		return !battle.monsterAnimating;
	}

	// 从存活的玩家角色中选取目标
	public void chooseTargets(int targetCount) {
		// Live player indices are gathered in index order. For example, with players 0 and 2 alive
		// and targetCount 2, targetIds becomes {0, 2}. With three alive, a count of 2 picks one of
		// the pairs (1st, 2nd), (1st, 3rd) or (2nd, 3rd) at random. With one alive, that player is
		// chosen whatever the count. Only one to three living players are handled.
		int[] target = null;
		Vector targets = new Vector();
		int size = 0;
		for (int i = 0; i < battle.players.length; i++) {
			if (!battle.players[i].dead) {
				targets.addElement(new StringBuffer(String.valueOf(i)).toString());

			}
		}
		size = targets.size();
		if (size == 1) {
			target = new int[1];
			target[0] = Integer.parseInt(targets.elementAt(MathUtil.randomInt(0, targets.size())).toString());
		} else if (size == 2) {
			if (targetCount == 1) {
				target = new int[1];
				target[0] = Integer.parseInt(targets.elementAt(MathUtil.randomInt(0, targets.size())).toString());
			} else {
				target = new int[2];
				target[0] = Integer.parseInt(targets.elementAt(0).toString());
				target[1] = Integer.parseInt(targets.elementAt(1).toString());
			}

		} else if (size == 3) {
			if (targetCount == 1) {
				target = new int[1];
				target[0] = Integer.parseInt(targets.elementAt(MathUtil.randomInt(0, targets.size())).toString());
			} else if (targetCount == 2) {
				target = new int[2];
				switch (MathUtil.randomInt(0, 3)) {
				case 0:
					target[0] = Integer.parseInt(targets.elementAt(0).toString());
					target[1] = Integer.parseInt(targets.elementAt(1).toString());
					break;
				case 1:
					target[0] = Integer.parseInt(targets.elementAt(0).toString());
					target[1] = Integer.parseInt(targets.elementAt(2).toString());
					break;

				case 2:
					target[0] = Integer.parseInt(targets.elementAt(1).toString());
					target[1] = Integer.parseInt(targets.elementAt(2).toString());
					break;
				}
			} else {
				target = new int[3];
				target[0] = Integer.parseInt(targets.elementAt(0).toString());
				target[1] = Integer.parseInt(targets.elementAt(1).toString());
				target[2] = Integer.parseInt(targets.elementAt(2).toString());
			}

		}
		targetIds = null;
		targetIds = new int[target.length];
		for (int i = 0; i < targetIds.length; i++) {
			targetIds[i] = target[i];
		}
	}

	// 从未结束的怪物中选取目标
	public void chooseEnemyTargets(int targetCount) {
		// The caster is not excluded, so a heal can include itself.
		int[] target = null;
		Vector targets = new Vector();

		for (int i = 0; i < battle.monsters.length; i++) {
			if (!battle.monsters[i].finished) {
				targets.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}
		// When the count covers every live monster, all are taken in index order. Otherwise each
		// random pick is removed from the list, so picks never repeat.
		if (targetCount >= targets.size()) {
			target = new int[targets.size()];
			for (int i = 0; i < target.length; i++) {

				target[i] = Integer.parseInt(targets.elementAt(i).toString());

			}
		} else {
			target = new int[targetCount];
			int idx = 0;
			for (int i = 0; i < target.length; i++) {
				idx = MathUtil.randomInt(0, targets.size());
				target[i] = Integer.parseInt(targets.elementAt(idx).toString());
				targets.removeElementAt(idx);
			}
		}

		targetIds = null;
		targetIds = new int[target.length];
		for (int i = 0; i < targetIds.length; i++) {
			targetIds[i] = target[i];
		}
	}

	/**
	 * Parameters follow columns 1 to 8 of a stats row; defense and maxHp are not set here.
	 */
	public void setStats(int attack, int hp, int speed, int actionIndex, int statB, int expValue, int pointsValue, int moneyValue) {
		this.attack = attack;
		this.hp = hp;
		this.speed = speed;
		this.actionIndex = actionIndex;
		this.statB = statB;
		this.expValue = expValue;
		this.pointsValue = pointsValue;
		this.moneyValue = moneyValue;
	}

	public void parseStageTable(String[][] str) {

		// Each row must hold at least ten numeric strings: extra columns are ignored, and
		// non-numeric text makes parseInt throw NumberFormatException.
		int[] rowColomn = { str.length, 10 };

		stageTable = new int[rowColomn[0]][rowColomn[1]];

		for (int i = 0; i < stageTable.length; i++) {
			for (int j = 0; j < stageTable[i].length; j++) {
				stageTable[i][j] = Integer.parseInt(str[i][j]);
			}
		}

	}

	/**
	 * Called from the constructor before the stats load, so it cannot rely on stats being set.
	 */
	public abstract void initType();

	// 随机选取存活的玩家，或除当前怪物外的怪物（编号加100）
	public int pickTarget() {
		Vector targets = new Vector();
		for (int i = 0; i < battle.players.length; i++) {
			if (!battle.players[i].dead) {
				targets.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}
		for (int i = 0; i < battle.monsters.length; i++) {
			if (!battle.monsters[i].finished && i != battle.activeMonster) {
				targets.addElement(new StringBuffer(String.valueOf(i + 100)).toString());
			}
		}
		// Monsters come back offset by 100; for example, monster 2 returns 102, and the caller
		// subtracts 100 again. The monster excluded is battle.activeMonster, compared by index.
		int idx = MathUtil.randomInt(0, targets.size());
		int result = Integer.parseInt(targets.elementAt(idx).toString());
		return result;
	}

	/**
	 * Per-frame logic for the current state; paint calls it before drawing.
	 */
	public void updateState() {
		if (!finished) {
			switch (state) {
			case ACTION_IDLE:
				// Snaps the sprite back to its home position, undoing the placement made in
				// ACTION_FLEE.
				sprite.setPosition(x, y);
				if (sprite.getAnimation() != 0) {
					sprite.setAnimation(0);
				}

				break;
			case ACTION_MOVE:
				if (sprite.getAnimation() != 0) {
					// Frame 3 of an attack animation lands a hit. Damage is base plus (base >> 2)
					// * attackIndex: attack 40 against defense 10 gives 30, then 37, then 44.
					// Values of 0 or below become a small random number.
					if (sprite.getFrame() == 3) {
						comboCount++;
						battle.players[targetUnit].state = 3;
						battle.players[targetUnit].damageValues[attackIndex] = attack
								- Engine.getUnitDefense(battle.players[targetUnit].roleId)
								+ (attack - Engine.getUnitDefense(battle.players[targetUnit].roleId) >> 2) * attackIndex;
						if (battle.players[targetUnit].damageValues[attackIndex] <= 0) {
							battle.players[targetUnit].damageValues[attackIndex] = MathUtil.randomInt(1, 12);
						}
					}
					// Near the end of each swing the chain continues only if rollMove succeeds,
					// the target lives and maxPhase allows another hit. Otherwise phase 5 moves
					// the unit to ACTION_DEATH.
					if ((sprite.getFrame() == sprite.getFrameCount() - 2)) {
						if (!rollMove() || battle.players[targetUnit].dead || phase >= maxPhase - 1) {

							phase = 5;
						} else {
							phase++;
							attackIndex++;
						}
					}
				}
				if (phase != 0) {
					// Chained hits 1 to 4 play sprite animations 4 to 7 in turn.
					if (phase == 1) {
						if (sprite.getAnimation() != 4) {
							sprite.setAnimation(4);
						}
					} else if (phase == 2) {
						if (sprite.getAnimation() != 5) {
							sprite.setAnimation(5);
						}
					} else if (phase == 3) {
						if (sprite.getAnimation() != 6) {
							sprite.setAnimation(6);
						}
					} else if (phase == 4) {
						if (sprite.getAnimation() != 7) {
							sprite.setAnimation(7);
						}
					} else if (phase == 5) {
						phase = 0;
						state = ACTION_DEATH;
					}
				}
				break;

			case ACTION_ATTACK:
				if (phase == -1) {
					// Post-increment makes the wait 22 calls: the test first succeeds when
					// frameCounter is 21.
					if (frameCounter++ > 20) {
						comboCount = 0;
						frameCounter = 0;

						for (int i = 0; i < targetIds.length; i++) {
							battle.players[targetIds[i]].currentSlot = -1;
						}
						// Mode 1 tries to apply the skill's status to each living, non-immune
						// target; a hit copies the label, code and duration onto that player.
						if (attackMode == 1) {
							for (int i = 0; i < targetIds.length; i++) {
								if (!battle.players[targetIds[i]].dead) {
									battle.players[targetIds[i]].state = 18;
									if (!Engine.immune[battle.players[targetIds[i]].roleId]) {
										if (MathUtil.randomInt(1, 100) <= battle.aiController.getStatusChance(skillIds[targetIndex])) {
											hitFlag = true;
										} else {
											hitFlag = false;
										}
										if (hitFlag) {
											battle.players[targetIds[i]].waitFlag = true;
											battle.players[targetIds[i]].statusLabel = battle.aiController.getStatusValue(skillIds[targetIndex]);
											battle.players[targetIds[i]].statusCode = battle.aiController.getStatusCode(skillIds[targetIndex]);
											battle.players[targetIds[i]].statusTurns = battle.aiController.getStatusDuration(skillIds[targetIndex]);
										} else {
											battle.players[targetIds[i]].waitFlag = false;
										}
									}
								}
							}
							phase = -2;
						} else {
							state = ACTION_IDLE;
							battle.roundPending = true;
							phase = 0;
						}
					}
				} else if (phase == -2) {
					// This local shadows the field, so the unit's own finished flag is left
					// untouched here.
					boolean finished = true;
					for (int i = 0; i < targetIds.length; i++) {
						if (battle.players[targetIds[i]].actionTypes[0] != 0) {
							finished = false;
						}
					}
					if (finished) {
						for (int i = 0; i < targetIds.length; i++) {
							battle.players[targetIds[i]].currentSlot = -1;
						}
						state = ACTION_IDLE;
						battle.roundPending = true;
						phase = 0;
					}
				} else if (phase == 0) {
					// Setup: picks targets, loads the effect and scales attack by the skill's
					// percent. For example, attack 50 at 150 percent gives 75. Other modes keep
					// the previous attackPower.
					phase = 1;
					chooseTargets(battle.aiController.getTargetCount(skillIds[targetIndex]));
					battle.loadEffectSprite(battle.aiController.getEffectId(skillIds[targetIndex]));
					attackMode = battle.aiController.getSkillMode(skillIds[targetIndex]);
					if (attackMode == 1) {
						attackPower = attack * battle.aiController.getPowerPercent(skillIds[targetIndex]) / 100;
					} else if (attackMode == 2) {
						attackPower = attack * battle.aiController.getPowerPercent(skillIds[targetIndex]) / 100;
					}
					battle.setPhase(3);
					if (GameConfig.showSkillPower) {
						battle.setStatusText(new StringBuffer(String.valueOf(battle.aiController.getSkillName(skillIds[targetIndex]))).append(
								battle.aiController.getPowerPercent(skillIds[targetIndex])).toString());
					} else {
						battle.setStatusText(battle.aiController.getSkillName(skillIds[targetIndex]));
					}
					if (sprite.getAnimation() != 2) {
						if (!battle.screenFlashing) {
							battle.screenFlashing = true;
						}
						sprite.setAnimation(2);
					}

				} else if (phase == 1) {
					// The caster's animation is near its end, so the screen flash stops and the
					// effect phases begin.
					if (sprite.getFrame() == sprite.getFrameCount() - 2) {
						if (battle.screenFlashing) {
							battle.screenFlashing = false;
						}
						phase = 2;
						if (sprite.getAnimation() != 0) {
							sprite.setAnimation(0);
						}
					}
				} else {
					// A hit lands when the effect reaches the frame listed in frameTable column
					// phase. Damage is base plus half the base for each earlier combo hit: a base
					// of 60 on the second hit gives 90. It is written to damage slot phase - 2.
					if (battle.effectSprite.getFrame() == BattleTables.frameTable[battle.aiController.getEffectId(skillIds[targetIndex])][phase]) {
						comboCount++;
						for (int i = 0; i < targetIds.length; i++) {

							if (!battle.players[targetIds[i]].dead) {
								battle.players[targetIds[i]].damageValues[phase - 2] = attackPower
										- Engine.getUnitDefense(battle.players[targetIds[i]].roleId);
								battle.players[targetIds[i]].damageValues[phase - 2] += (battle.players[targetIds[i]].damageValues[phase - 2] >> 1)
										* (comboCount - 1);
								if (battle.players[targetIds[i]].damageValues[phase - 2] <= 0) {
									battle.players[targetIds[i]].damageValues[phase - 2] = MathUtil.randomInt(1, 12);
								}
								battle.players[targetIds[i]].state = 3;
							}
						}
					}
					if (battle.effectSprite.getFrame() == battle.effectSprite.getFrameCount() - 2) {
						boolean allDead = true;
						for (int i = 0; i < targetIds.length; i++) {
							if (!battle.players[targetIds[i]].dead) {
								allDead = false;
							}
						}
						// The skill ends when all targets are dead, the effect has no further
						// animation, or rollMove fails. Otherwise the next effect animation plays
						// with phase one higher.
						if (allDead) {
							phase = -1;
						} else {
							if (battle.effectSprite.getAnimation() == battle.effectSprite.getAnimationCount() - 1) {
								phase = -1;
							} else if (rollMove()) {
								battle.effectSprite.setAnimation(battle.effectSprite.getAnimation() + 1);
								phase++;
							} else {
								phase = -1;
							}
						}
					}
				}

				break;
			case ACTION_SKILL:
				if (isPlayerSide) {
					if (sprite.getAnimation() != 2) {
						sprite.setAnimation(2);
						battle.monsterOnTop = false;
					}
				} else {
					if (sprite.getAnimation() != 2) {
						sprite.setAnimation(2);
						battle.monsterOnTop = false;
					}
				}

				// Pauses the sprite until paint's entry effect releases it.
				if (waitCount == 0) {
					waiting = true;
				}

				// Frame 3 strikes battle.activePlayer for attack minus that player's defense, with
				// a small random minimum.
				if (sprite.getFrame() == 3) {
					battle.players[battle.activePlayer].state = 3;
					battle.players[battle.activePlayer].damageValues[0] = attack - Engine.getUnitDefense(battle.players[battle.activePlayer].roleId);
					if (battle.players[battle.activePlayer].damageValues[0] <= 0) {
						battle.players[battle.activePlayer].damageValues[0] = MathUtil.randomInt(1, 12);
					}
				}
				// The attack animation is near its end, so the unit waits in ACTION_DEFEND for the
				// player's display to clear.
				if (sprite.getFrame() == sprite.getFrameCount() - 2) {
					state = ACTION_DEFEND;
					waitCount = 0;
				}
				break;

			case ACTION_HIT:
				// The hit animation guard makes this run once per incoming hit, with each hit
				// taking the next of the five slots.
				if (sprite.getAnimation() != 1) {
					actionSlot++;
					if (battle.players[battle.activePlayer].rollAvoid()) {
						actionStates[actionSlot] = 2;
					} else if (battle.aiController.isBlockedAction(actionIndex)) {
						actionStates[actionSlot] = 3;
					} else {

						if (battle.players[battle.activePlayer].rollCounter()) {
							battle.monsterAnimating = true;
							showIcon = true;
							actionStates[actionSlot] = 4;
							// A critical doubles the value already queued for the slot, so 35
							// becomes 70.
							actionValues[actionSlot] *= 2;
						} else {
							battle.monsterAnimating = true;
							showIcon = true;
							animMode = 0;
							actionStates[actionSlot] = 1;
						}
					}
					// hp is reduced at once and is not clamped here. Misses and blocks skip both
					// the damage and the hit animation.
					if (actionStates[actionSlot] != 2 && actionStates[actionSlot] != 3) {
						hp -= actionValues[actionSlot];

						if (hp <= 0) {
							dead = true;
						}
						if (!battle.screenShaking) {
							battle.screenShaking = true;
						}
						sprite.setAnimation(1);
					} else {
						state = -1;
					}
				}

				break;
			case ACTION_FLEE:
				savedState = ACTION_MOVE;
				// Only a player-side unit moves beside its target, using the target's FACE_LEFT
				// offset.
				if (isPlayerSide) {
					int tempX = battle.players[targetUnit].sprite.getX() - offsets[FACE_LEFT][battle.players[targetUnit].roleId];
					int tempY = battle.players[targetUnit].sprite.getY();
					sprite.setPosition(tempX, tempY);
				}

				// A successful rollEscape by the target cancels the attack and passes control to
				// it; a unit that is not player-side always attacks.
				if (battle.players[targetUnit].rollEscape() && isPlayerSide) {
					battle.setPhase(5);
					battle.players[targetUnit].state = 4;
					state = -1;
				} else {
					if (isPlayerSide) {
						if (sprite.getAnimation() != 2) {
							battle.setPhase(6);
							sprite.setAnimation(2);
							battle.monsterOnTop = false;
						}
					} else {
						if (sprite.getAnimation() != 2) {
							battle.setPhase(6);
							sprite.setAnimation(2);
							battle.monsterOnTop = false;
						}
					}
					state = ACTION_MOVE;
				}

				break;
			case ACTION_RECOVER:
				battle.setPhase(10);
				// Post-increment makes the wait 12 calls before a decision is made.
				// battle.setPhase(10) repeats on every one of those calls.
				if (frameCounter++ > 10) {
					frameCounter = 0;
					// A pending status is shown first; skipTurn makes the following pass through
					// this state choose a real action.
					if (statusTurns != 0 && !skipTurn) {
						state = ACTION_WAIT;
						if (statusCode != 102) {
							battle.monsterAnimating = true;
							showIcon = true;
						}
						skipTurn = true;
					} else {
						skipTurn = false;

						if (moveRequested) {
							moveRequested = false;
							targetUnit = pickTarget();
							if (targetUnit < 100) {
								battle.activePlayer = targetUnit;
								state = ACTION_FLEE;
							} else {
								targetUnit -= 100;
								state = ACTION_CHEER;
							}
						} else {
							if (skillIds == null) {
								targetUnit = battle.aiController.pickRandomTarget();
								battle.activePlayer = targetUnit;
								state = ACTION_FLEE;
							} else {
								// With randomSkill set, a skill is always used; otherwise a roll
								// of 0 falls back to a normal attack.
								int result = MathUtil.randomInt(0, 2);

								// 非随机技能时一半概率普通攻击
								if ((!randomSkill ? result : 1) == 0) {
									targetUnit = battle.aiController.pickRandomTarget();
									battle.activePlayer = targetUnit;
									state = ACTION_FLEE;
								} else {

									targetIndex = MathUtil.randomInt(0, skillIds.length);
									// Skill mode 4 heals allies, and any other mode attacks
									// players.
									if (battle.aiController.getSkillMode(skillIds[targetIndex]) == 4) {
										state = ACTION_HEAL;
									} else {
										state = ACTION_ATTACK;// 技能攻击
									}
								}
							}
						}
					}

				}
				break;
			case ACTION_DEATH:
				if (sprite.getAnimation() != 0) {
					sprite.setAnimation(0);
				}
				// Waits until the display of the last melee hit on the target has cleared.
				if (battle.players[targetUnit].actionTypes[attackIndex] == 0) {

					comboCount = 0;
					// A successful rollCanRetreat by a living target leaves the round open,
					// setting phase 4 and target state 4 instead of handing the turn back.
					if (battle.players[targetUnit].rollCanRetreat() && !battle.players[targetUnit].dead && isPlayerSide) {
						battle.setPhase(4);
						attackIndex = 0;
						savedState = ACTION_IDLE;
						battle.players[targetUnit].state = 4;
						state = -1;
						battle.players[targetUnit].currentSlot = -1;
					} else {
						attackIndex = 0;
						state = ACTION_IDLE;
						battle.players[targetUnit].state = 0;
						battle.players[targetUnit].currentSlot = -1;
						battle.roundPending = true;
					}

				}

				break;
			case ACTION_DEFEND:
				if (sprite.getAnimation() != 0) {
					sprite.setAnimation(0);
				}
				// The player's own state is restored, or reset to 0 if the player died. The round
				// ends only when that state is 0.
				if (battle.players[battle.activePlayer].actionTypes[0] == 0) {
					actionSlot = -1;
					state = ACTION_IDLE;
					battle.players[battle.activePlayer].currentSlot = -1;
					if (!battle.players[battle.activePlayer].dead) {
						battle.players[battle.activePlayer].state = battle.players[battle.activePlayer].savedState;
					} else {
						battle.players[battle.activePlayer].state = 0;
					}

					if (battle.players[battle.activePlayer].state == 0) {
						battle.roundPending = true;
					}
				}

				break;
			case ACTION_WAIT:
				// Status 102 is shown without a hit animation; paint handles that case.
				if (sprite.getAnimation() != 1 && statusCode != 102) {
					actionStates[0] = 5;
					if (!battle.screenShaking) {
						battle.screenShaking = true;
					}
					sprite.setAnimation(1);
				}

				break;
			case ACTION_BUFF:
				if (sprite.getAnimation() != 1) {
					// The outcome is chosen once, before the hit animation starts; no hp changes
					// in this state.
					if (isGuarding) {
						actionStates[0] = 7;
						state = ACTION_DEBUFF;
					} else {
						if (!hasCounter) {
							actionStates[0] = 2;
							state = ACTION_DEBUFF;
						} else {
							battle.monsterAnimating = true;
							showIcon = true;
							actionStates[0] = 5;
							if (!battle.screenShaking) {
								battle.screenShaking = true;
							}
							sprite.setAnimation(1);
						}
					}
				}
				break;
			case ACTION_SUMMON:
				// Status 102 damage: plays the hit animation and shows the tenth of maxHp from
				// actionValues[1] in slot 1.
				if (sprite.getAnimation() != 1) {
					battle.monsterAnimating = true;
					showIcon = true;
					if (!battle.screenShaking) {
						battle.screenShaking = true;
					}
					sprite.setAnimation(1);
					actionStates[1] = 1;
				}
				break;
			case ACTION_CHEER:
				// 攻击其他怪物
				if (phase == 0) {
					if (isPlayerSide) {
						if (sprite.getAnimation() != 2) {

							sprite.setAnimation(2);
						}
					} else {
						if (sprite.getAnimation() != 2) {

							sprite.setAnimation(2);
						}
					}

					// Frame 3 strikes the other monster for attack minus its defense, with a
					// minimum of 1. The break skips the end-of-animation check on that frame.
					if (sprite.getFrame() == 3) {
						battle.monsters[targetUnit].state = ACTION_RETREAT;
						battle.monsters[targetUnit].actionValues[0] = attack - battle.monsters[targetUnit].defense;
						if (battle.monsters[targetUnit].actionValues[0] <= 0) {
							battle.monsters[targetUnit].actionValues[0] = 1;
						}
						break;
					}
					if (sprite.getFrame() == sprite.getFrameCount() - 2) {
						phase = 1;
					}
				} else if (phase == 1) {
					if (sprite.getAnimation() != 0) {
						sprite.setAnimation(0);
					}
					// Once the target's damage number clears, a dead target plays its exit
					// sequence, and the turn ends only when that target is finished.
					if (battle.monsters[targetUnit].actionStates[0] == 0) {
						battle.monsters[targetUnit].actionSlot = -1;
						if (battle.monsters[targetUnit].dead) {
							battle.monsters[targetUnit].state = ACTION_ITEM;
							phase = 2;
						} else {
							phase = 0;
							state = ACTION_IDLE;
							battle.roundPending = true;
							battle.monsters[targetUnit].state = ACTION_IDLE;
						}
					}
				} else if (phase == 2 && battle.monsters[targetUnit].finished) {
					phase = 0;
					state = ACTION_IDLE;
					battle.roundPending = true;
				}

				break;
			case ACTION_RETREAT:
				// Shows the damage number and the hit animation; the hp loss itself happens in
				// paint.
				if (sprite.getAnimation() != 1) {
					actionStates[0] = 1;
					if (actionStates[0] != 2 && actionStates[0] != 3) {
						battle.monsterAnimating = true;
						showIcon = true;
						if (!battle.screenShaking) {
							battle.screenShaking = true;
						}
						sprite.setAnimation(1);
					} else {
						state = -1;
					}
				}
				break;
			case ACTION_HEAL:
				// 为己方怪物回复生命
				if (phase == 0) {
					phase = 1;
					chooseEnemyTargets(battle.aiController.getTargetCount(skillIds[targetIndex]));
					battle.loadEffectSprite(0);
					// The skill percent is used directly as a flat heal: 40 heals 40 hp, capped at
					// maxHp.
					attackPower = battle.aiController.getPowerPercent(skillIds[targetIndex]);
					battle.setPhase(3);
					battle.setStatusText(battle.aiController.getSkillName(skillIds[targetIndex]));
					if (sprite.getAnimation() != 2) {
						sprite.setAnimation(2);
					}
				} else if (phase == 1) {
					if (sprite.getFrame() == sprite.getFrameCount() - 2) {
						phase = 2;
						if (sprite.getAnimation() != 0) {
							sprite.setAnimation(0);
						}
					}
				} else if (phase == 2) {
					// Heals are applied near the end of the effect and shown as kind 6 on the
					// num1Sprite row for animMode 3.
					if (battle.effectSprite.getFrame() == battle.effectSprite.getFrameCount() - 2) {
						for (int i = 0; i < targetIds.length; i++) {
							battle.monsters[targetIds[i]].actionStates[0] = 6;
							battle.monsters[targetIds[i]].actionValues[0] = attackPower;
							battle.monsters[targetIds[i]].animMode = 3;
							battle.monsters[targetIds[i]].hp += attackPower;
							if (battle.monsters[targetIds[i]].hp > battle.monsters[targetIds[i]].maxHp) {
								battle.monsters[targetIds[i]].hp = battle.monsters[targetIds[i]].maxHp;
							}
						}
						phase = 3;
					}
				} else if (phase == 3 && battle.monsters[targetIds[0]].actionStates[0] == 0) {
					battle.monsters[targetIds[0]].actionSlot = -1;
					state = ACTION_IDLE;
					phase = 0;
					battle.roundPending = true;
				}
				break;
			}

		}
	}

	/**
	 * rollSkill and canRetreat (the monster's counter-attack) share one formula. Both succeed only
	 * when canSkill is set and a 1..100 roll is at most skillChance. With skillChance 30, that is
	 * true on rolls 1 to 30. Nothing in the tree sets canSkill, so both stay false.
	 */
	public boolean rollSkill() {

		return MathUtil.randomInt(1, 100) <= skillChance && canSkill;

	}

	public boolean canRetreat() {

		return MathUtil.randomInt(1, 100) <= skillChance && canSkill;

	}

	/**
	 * Requires canCounter and a roll no higher than counterChance; it gates both melee chaining
	 * and repeated skill effects.
	 */
	public boolean rollMove() {

		return MathUtil.randomInt(1, 100) <= counterChance && canCounter;

	}

	public void loadLevelStats() {
		if (!GameConfig.useScriptStats) {
			// battleStats rows are indexed from 0 while unit ids start at 1, so unit 1 reads row
			// 0.
			int curMonsterStartId = unitId - 1;
			setStats(battle.battleStats[curMonsterStartId][1], battle.battleStats[curMonsterStartId][2], battle.battleStats[curMonsterStartId][3],
					battle.battleStats[curMonsterStartId][4], battle.battleStats[curMonsterStartId][5], battle.battleStats[curMonsterStartId][6],
					battle.battleStats[curMonsterStartId][7], battle.battleStats[curMonsterStartId][8]);

			if (battle.battleStats[curMonsterStartId][9] == 1) {
				isGuarding = true;
			} else {
				isGuarding = false;
			}
		} else {
			parseStageTable(battle.loadScript());
			// Every row with a matching id is applied, so a later duplicate overrides an earlier
			// one. With no match, the stats stay as they were.
			for (int i = 0; i < stageTable.length; i++) {
				if (unitId == stageTable[i][0]) {
					setStats(stageTable[i][1], stageTable[i][2], stageTable[i][3], stageTable[i][4],
							stageTable[i][5], stageTable[i][6], stageTable[i][7], stageTable[i][8]);
					if (stageTable[i][9] == 1) {
						isGuarding = true;
					} else {
						isGuarding = false;
					}
				}
			}
		}
		// maxHp is taken from the loaded hp, so a unit always starts at full health.
		maxHp = hp;
	}

	/**
	 * Deep copy, so later edits to the caller's arrays do not move this unit's placement.
	 */
	public void setOffsets(int[][] offsets) {
		this.offsets = new int[offsets.length][];
		for (int i = 0; i < this.offsets.length; i++) {
			this.offsets[i] = new int[offsets[i].length];

			for (int j = 0; j < this.offsets[i].length; j++) {
				this.offsets[i][j] = offsets[i][j];
			}
		}
	}

	/**
	 * Drops every reference, including the sprite's image. After this, paint and updateState would
	 * dereference null fields, so the unit must not be used again.
	 */
	public void dispose() {
		if (battle != null) {
			battle = null;
		}
		if (sprite != null) {
			sprite.image = null;
			sprite = null;
		}
		if (name != null) {
			name = null;
		}
		if (effectAlpha != null) {
			effectAlpha = null;
		}
		if (effectX != null) {
			effectX = null;
		}
		if (effectFlip != null) {
			effectFlip = null;
		}
		if (effectFrame != null) {
			effectFrame = null;
		}
		if (effectBaseX != null) {
			effectBaseX = null;
		}
		if (effectBaseY != null) {
			effectBaseY = null;
		}

		if (targetIds != null) {
			targetIds = null;
		}
		if (actionStates != null) {
			actionStates = null;
		}
		if (skillIds != null) {
			skillIds = null;
		}

		if (actionValues != null) {
			actionValues = null;
		}
		if (stageTable != null) {
			for (int i = 0; i < stageTable.length; i++) {
				stageTable[i] = null;
			}
			stageTable = null;
		}

		if (offsets != null) {
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = null;
			}
			offsets = null;
		}
	}

	public void drawBanner(Canvas g) {
		// Drawn only while the effect that this unit started is still playing.
		if(introShown && battle.effectPlaying) {
			battle.swordEffect.draw(g);
		}
	}

	/**
	 * Re-positions the sword effect just below the sprite each frame, and reports true once
	 * battle.effectPlaying is false.
	 */
	public boolean playIntro(Canvas g) {

		battle.swordEffect.setPosition(sprite.getX(), sprite.getY() + 1);
		drawBanner(g);
		return !battle.effectPlaying;
	}

	public void drawHitEffect(Canvas g) {
		if (showIcon) {
			battle.winEffect.draw(g);
		}
	}

	public void drawStatus(Canvas g) {
		// All five slots advance every frame, and each slot is reset to 0 when its animation ends.
		for (int i = 0; i < actionStates.length; i++) {
			if (actionStates[i] == 1) {
				if (!drawEffect(g, actionValues[i], sprite, i, true, false, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 2) {
				if (!drawEffect(g, 3, sprite, i, false, false, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 3) {
				if (!drawEffect(g, 4, sprite, i, false, false, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 4) {
				if (!drawEffect(g, actionValues[i], sprite, i, true, true, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 5) {
				if (!drawEffect(g, statusLabel + 6, sprite, i, false, false, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 6) {
				// Kind 6 always shows actionValues[0], whichever slot holds it.
				if (!drawEffect(g, actionValues[0], sprite, i, true, false, false)) {
					actionStates[i] = 0;
				}
			} else if (actionStates[i] == 7) {
				if (!drawEffect(g, 5, sprite, i, false, false, false)) {
					actionStates[i] = 0;
				}
			}

		}
	}

}
