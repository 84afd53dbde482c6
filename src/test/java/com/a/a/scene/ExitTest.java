package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/**
	 * The new game starts on hs's exit (area 0, to ytj at entry 1): it fires when the party walks
	 * back into it. ytj's entry 1 is beside its exit to hs (area 2), one step to the right.
	 */
	@Test
	public void exitsLeadToTheirMapsAndEntries() throws Exception {
		Explore e = new Explore();
		// Walking up leaves the start exit without firing it, and walking back down into it goes
		// to map 4.
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 1200);
		assertEquals(1, e.game.mapView.mapIndex);
		e.hold(KeyEvent.KEYCODE_DPAD_DOWN, 1200);
		e.onMap(4);
		assertEquals(1, e.game.mapView.mapStage);
		assertEquals(567, e.leader().getX());
		assertEquals(238, e.leader().getY());
		// The camera offset is 180 - 238 = -58, which puts the leader 180 pixels down the view.
		assertEquals(180 - 238, e.game.mapView.camera.y);
		e.save("exit-ytj");
		// One step right enters ytj's area 2, which leads back to hs at (240, 908).
		e.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
		e.onMap(1);
		assertEquals(240, e.leader().getX());
		assertEquals(908, e.leader().getY());
	}
}
