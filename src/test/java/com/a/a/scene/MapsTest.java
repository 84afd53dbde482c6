package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.engine.config.GameConfig;
import com.game.engine.map.MapView;
import com.game.engine.world.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/** Every entry the exits lead to, in an order where each map differs from the one before. */
	static final int[][] ENTRIES = { { 2, 0 }, { 3, 1 }, { 4, 1 }, { 3, 2 }, { 4, 2 }, { 3, 3 }, { 4, 3 }, { 5, 0 },
			{ 6, 1 }, { 7, 1 }, { 6, 2 }, { 7, 2 }, { 8, 0 }, { 1, 0 } };

	@Test
	public void everyEntryLoadsItsMapWithThePartyOnFreeGround() throws Exception {
		Explore e = new Explore();
		for (int[] entry : ENTRIES) {
			e.game.mapView.changeMap(entry[0], entry[1]);
			e.onMap(entry[0]);
			MapView map = e.game.mapView;
			assertEquals(entry[1], map.mapStage);
			World.Hero leader = e.leader();
			int[] body = GameConfig.bodyRects[0];
			// Body rect 0 is the leader's offset and size. The party must not overlap blocked
			// ground where it arrives.
			assertFalse(entry[0] + "/" + entry[1], map.camera.collidesRect(leader.getX() + body[0], leader.getY() + body[1], body[2], body[3]));
			e.save("map-" + entry[0] + "-" + entry[1]);
			if (entry[0] == 2) {
				// dys at progress 4: the story's four actors stand there
				assertEquals(4, map.actors.sprites.length);
			}
		}
	}
}
