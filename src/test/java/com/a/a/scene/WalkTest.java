package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Engine;
import com.game.engine.map.MapView;
import com.game.engine.world.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalkTest {
	/** On hs the new game starts at (240, 908), the map's bottom wall (row 29) just below. */
	@Test
	public void thePartyWalksByKeysAndDragTheCameraFollowsWallsStopItAndMonstersFight() throws Exception {
		// Each Explore starts a new game, so the leader is at the start point given above.
		Explore e = new Explore();
		World.Hero leader = e.leader();
		assertEquals(240, leader.getX());
		assertEquals(908, leader.getY());
		// Three seconds on the up key.
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 3000);
		int y = leader.getY();
		// Steps are 4 pixels, so y stays a multiple of 4, and x does not change while only up is
		// held.
		assertTrue("walked up: " + y, y < 780 && y % 4 == 0 && leader.getX() == 240);
		assertEquals(World.UP, leader.getDirection());
		// the camera keeps the leader in the middle of the screen
		assertEquals(180 - y, e.game.mapView.camera.y);
		e.save("walk-up");
		// a drag walks the leader towards the touched point
		int x = leader.getX();
		e.touch(MotionEvent.ACTION_DOWN, 300, 180);
		e.touch(MotionEvent.ACTION_MOVE, 400, 180);
		e.pause(1500);
		e.touch(MotionEvent.ACTION_UP, 400, 180);
		assertTrue("walked right: " + leader.getX(), leader.getX() > x + 60);
		// Six seconds down reaches the wall from wherever the walk left the leader; 920 + 3 + 5 =
		// 928, the wall's top.
		e.hold(KeyEvent.KEYCODE_DPAD_DOWN, 6000);
		// the foot probe (y + 3, 5 high) stops short of the wall at 928
		assertEquals(920, leader.getY());
		e.save("walk-wall");

		// a wandering monster that meets the leader starts a battle (GameView's state 3)
		MapView.Item monster = e.game.mapView.monsterLayer.monsters[5];
		// Read before the meeting, so the count holds whatever earlier tests started.
		int battles = Engine.counters[0];
		GameConfig.debugEnemies = false;
		e.at(monster.x, monster.y);
		e.until(() -> e.game.state == 3);
		// The monster that started the battle is taken off the map.
		assertFalse(monster.active);
		assertEquals(battles + 1, Engine.counters[0]);
	}
}
