/*
 * Places the new game's party at a chest on hs and then at its save point. It checks the chest's
 * messages, the bag count of item 8 and savedFlags[0], and that the chest gives its item only
 * once. It also checks that saving writes one record while the same map keeps running.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.l.SaveStore;
import com.game.engine.config.GameConfig;
import com.game.engine.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChestTest {
	/** hs's chest 0 at (336, 274) holds one item 8; its save point is at (307, 250). */
	@Test
	public void aChestGivesItsItemOnceAndTheSavePointSaves() throws Exception {
		Explore e = new Explore();
		int before = Explore.count(8);
		// The party is placed just below the chest, and walking up for 150 ms brings it against
		// the chest so FIRE acts on it.
		e.at(348, 324);
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 150);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.save("chest-open");
		// The first opening shows chestTexts[2], then chestTexts[1] on the next line; startsWith
		// allows more text after them.
		assertTrue(e.message(), e.message().startsWith(GameConfig.chestTexts[2] + "\n" + GameConfig.chestTexts[1]));
		assertEquals(before + 1, Explore.count(8));
		assertTrue(e.game.savedFlags[0]);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(e.message());
		// A second FIRE on the same chest shows chestTexts[0], and the count of item 8 stays at
		// before + 1.
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GameConfig.chestTexts[0], e.message());
		assertEquals(before + 1, Explore.count(8));
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);

		MapView map = e.game.mapView;
		e.at(315, 310);
		// FIRE, DOWN, FIRE at the save point saves and shows savePointTexts[11].
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.key(KeyEvent.KEYCODE_DPAD_DOWN);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GameConfig.savePointTexts[11], e.message());
		// Saving leaves exactly one record in the store named GameConfig.recordStoreName.
		assertEquals(1, SaveStore.open(GameConfig.recordStoreName, false).getRecordCount());
		// the map goes on
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.hold(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		// The same MapView object stays and the leader moves below y 310, so saving does not end
		// the map.
		assertSame(map, e.game.mapView);
		assertTrue(e.leader().getY() > 310);
	}
}
