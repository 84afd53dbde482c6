/*
 * Opens the mini map with # (state 21, a MapLayout help screen) and closes it with FIRE. It then
 * shows the quest hint with *, which at progress 4 gives step 4's text.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniMapTest {
	@Test
	public void theMiniMapOpensAndClosesAndTheHintShowsTheStep() throws Exception {
		Explore e = new Explore();
		e.key(KeyEvent.KEYCODE_POUND);
		e.until(() -> e.game.state == 21 && e.game.helpScreen instanceof MapLayout);
		e.pause(300);
		e.save("minimap");
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		e.until(() -> e.game.state == 0 && e.game.helpScreen == null);
		// progress 4: the hint of step 4
		e.key(KeyEvent.KEYCODE_STAR);
		assertEquals("寻找呼救声来源.", e.message());
		e.save("hint");
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// FIRE clears the hint, and the map message goes back to null.
		assertNull(e.message());
	}
}
