package com.game.engine.world;

import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.map.MapView;
import com.velroZa.GameMap.GameMap;

import zenmeRix.main.GameView;

/**
 * The party on the map: up to three heroes, role1 leading and each other following the one before.
 * The leader walks while an arrow key (or 2/4/6/8) is held, or towards a touched point of the map;
 * a touch on the arrows of the touch pad walks GameConfig.walkStep pixels that way. Walls stop it:
 * before each step the probe of the direction (GameConfig.headRects, footRects, leftRects,
 * rightRects, row 0, relative to the hero's feet) must be free of the map's collision layer.
 * MapView moves the party once a frame with update. Input that comes while the map shows a box
 * or menu (MapView.busy) is not the party's.
 */
public class World {
	/** Pixels a step, and the distance at which a hero follows the one before. */
	public static final int SPEED = 4, GAP = 20;
	/** Directions, as the hero sprites' walking actions. */
	public static final int DOWN = 0, UP = 1, LEFT = 2, RIGHT = 3;

	/** A hero on the map: a sprite that faces one of the four directions. */
	public static class Hero extends Sprite {
		private int direction;

		public Hero(String spritePath, String pngPath) {
			super(spritePath, pngPath);
		}

		public int getDirection() {
			return direction;
		}

		/** Faces the direction, standing (the first frame of its walk). */
		public void setDirection(int direction) {
			this.direction = direction;
			setAnimation(direction);
		}

		/** One step (dx, dy) facing direction, with the next frame of the walk. */
		void walk(int direction, int dx, int dy) {
			// Turning only on a change keeps the walk's frames going; setDirection starts them
			// again at the first frame.
			if (direction != this.direction) {
				setDirection(direction);
			}
			move(dx, dy);
			nextFrame();
		}
	}

	GameView gameView;
	public Hero role1, role2, role3;
	/** The unit ids (Engine's hero index) of the three places. */
	public int member1Id, member2Id, member3Id;
	/** The money GameView keeps with the party's places across a battle. */
	public int money;
	/** The party walks to a touched point. */
	public boolean pointerDown;
	/** Set when the game is hidden: the party stops on its next frame. */
	public boolean paused;
	/** The game started from a saved setting; a story stage clears it. */
	public boolean hasSavedSetting;
	private int heldDirection = -1;
	private int targetX, targetY;

	public World(GameView gameView) {
		this.gameView = gameView;
	}

	/** Puts unit unitId (0-2, its sprite GameConfig.heroSprites[unitId]) in place slot (1-3). */
	public void addMember(int slot, int unitId) {
		// Each heroSprites entry holds the sprite path then the png path.
		Hero hero = new Hero(GameConfig.heroSprites[unitId][0], GameConfig.heroSprites[unitId][1]);
		if (slot == 1) {
			role1 = hero;
			member1Id = unitId;
		} else if (slot == 2) {
			role2 = hero;
			member2Id = unitId;
		} else {
			role3 = hero;
			member3Id = unitId;
		}
	}

	public int getMemberCount() {
		return (role1 != null ? 1 : 0) + (role2 != null ? 1 : 0) + (role3 != null ? 1 : 0);
	}

	public void applySetting(boolean saved) {
		hasSavedSetting = saved;
	}

	/** Stops walking. */
	public void stop() {
		heldDirection = -1;
		pointerDown = false;
	}

	/** The walking direction of a key, or -1. */
	static int direction(int key) {
		if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2) {
			return UP;
		} else if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8) {
			return DOWN;
		} else if (key == GameConfig.KEY_LEFT || key == GameConfig.KEY_NUM4) {
			return LEFT;
		} else if (key == GameConfig.KEY_RIGHT || key == GameConfig.KEY_NUM6) {
			return RIGHT;
		}
		return -1;
	}

	public void onKeyPressed(int key) {
		int d = direction(key);
		// Keys are ignored while the map is busy; a key takes over from a touch walk.
		if (d >= 0 && !gameView.mapView.busy()) {
			heldDirection = d;
			pointerDown = false;
		}
	}

	public void onKeyReleased(int key) {
		int d = direction(key);
		// Only the key of the held direction stops the walk; releasing another arrow does not.
		if (d >= 0 && d == heldDirection) {
			heldDirection = -1;
		}
	}

	/**
	 * A touch on the pad's arrows walks walkStep that way; a touch on another button of the screen
	 * is not for the party; anywhere else the leader walks to that point of the map.
	 */
	public void onPointerPressed(int x, int y) {
		MapView map = gameView.mapView;
		// No input, a busy map or no leader: the touch is not the party's.
		if (x == MapView.NONE || map.busy() || role1 == null) {
			return;
		}
		// Ordered as DOWN 0, UP 1, LEFT 2, RIGHT 3, so the index is the direction.
		int[][] pad = { GameConfig.touchDown, GameConfig.touchUp, GameConfig.touchLeft, GameConfig.touchRight };
		for (int d = 0; d < pad.length; d++) {
			if (pad[d] != null && MathUtil.hitTest(x, y, pad[d], false)) {
				// Target one walkStep from the leader on the arrow's axis.
				targetX = role1.getX() + (d == LEFT ? -GameConfig.walkStep : d == RIGHT ? GameConfig.walkStep : 0);
				targetY = role1.getY() + (d == UP ? -GameConfig.walkStep : d == DOWN ? GameConfig.walkStep : 0);
				pointerDown = true;
				return;
			}
		}
		if (map.onButton(x, y)) {
			return;
		}
		// The touched point less the camera offset gives the target.
		targetX = x - map.camera.x;
		targetY = y - map.camera.y;
		pointerDown = true;
	}

	public void onPointerDragged(int x, int y) {
		// Each drag movement moves the target to the finger.
		onPointerPressed(x, y);
	}

	/** One frame: the leader steps where the held key or the touch leads, the others follow. */
	public void update(GameMap map) {
		// paused clears itself: the party stops once, and input works again from the next frame.
		if (paused) {
			paused = false;
			stop();
		}
		int d = heldDirection;
		// dx and dy are worked out even for a key walk; they matter only for a touch walk.
		int dx = targetX - role1.getX(), dy = targetY - role1.getY();
		if (d < 0 && pointerDown) {
			// Within SPEED on both axes counts as arrived, since a step is SPEED pixels: dx 3, dy
			// -2 stops.
			if (Math.abs(dx) < SPEED && Math.abs(dy) < SPEED) {
				pointerDown = false;
			} else {
				// Walks the longer axis first; a tie goes vertical.
				d = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
			}
		}
		if (d < 0) {
			// No direction: the leader shows its standing frame.
			role1.setFrame(0);
		} else if (!step(map, d) && pointerDown) {
			// Blocked on the main axis: try the other one, else give up.
			int other = d == LEFT || d == RIGHT ? (dy < 0 ? UP : DOWN) : (dx < 0 ? LEFT : RIGHT);
			// No side step when the other axis is already within SPEED, e.g. blocked going right
			// with dy 2; the touch walk ends.
			if ((d == LEFT || d == RIGHT ? Math.abs(dy) : Math.abs(dx)) < SPEED || !step(map, other)) {
				pointerDown = false;
			}
		}
		// Followers move after the leader, and role3 after role2 has moved this frame.
		follow(role2, role1);
		follow(role3, role2);
	}

	/** Moves the leader a step in direction d unless its probe meets a wall; false when blocked. */
	private boolean step(GameMap map, int d) {
		// Row 0 of the probe table for the direction, tested at the leader's current position.
		int[] probe = (d == UP ? GameConfig.headRects : d == DOWN ? GameConfig.footRects
				: d == LEFT ? GameConfig.leftRects : GameConfig.rightRects)[0];
		if (map.collidesRect(role1.getX() + probe[0], role1.getY() + probe[1], probe[2], probe[3])) {
			// A blocked leader still turns to face the wall.
			role1.setDirection(d);
			return false;
		}
		role1.walk(d, d == LEFT ? -SPEED : d == RIGHT ? SPEED : 0, d == UP ? -SPEED : d == DOWN ? SPEED : 0);
		return true;
	}

	/** The hero walks towards the one ahead while farther than GAP, through walls. */
	private static void follow(Hero hero, Hero ahead) {
		if (hero == null) {
			return;
		}
		int dx = ahead.getX() - hero.getX(), dy = ahead.getY() - hero.getY();
		// Distance is |dx| + |dy|: dx 15, dy 10 is 25, over GAP, so the hero walks.
		if (Math.abs(dx) + Math.abs(dy) <= GAP) {
			hero.setFrame(0);
		} else if (Math.abs(dx) > Math.abs(dy)) {
			// Step clamped to SPEED, so a follower never overshoots the one ahead on that axis.
			hero.walk(dx < 0 ? LEFT : RIGHT, Math.max(-SPEED, Math.min(SPEED, dx)), 0);
		} else {
			hero.walk(dy < 0 ? UP : DOWN, 0, Math.max(-SPEED, Math.min(SPEED, dy)));
		}
	}

	public void release() {
		role1 = role2 = role3 = null;
	}
}
