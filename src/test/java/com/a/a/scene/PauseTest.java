package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import org.briviro.core.BriviroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	/** The app's onPause pauses the map (state -99, the pause screen), staying so after onResume; a key resumes it, and the next keys walk. */
	@Test
	public void pauseShowsItsScreenAndAKeyResumes() throws Exception {
		Explore e = new Explore();
		java.lang.reflect.Method onPause = BriviroActivity.class.getDeclaredMethod("onPause");
		onPause.setAccessible(true);
		onPause.invoke(e.activity);
		e.pause(300);
		java.lang.reflect.Method onResume = BriviroActivity.class.getDeclaredMethod("onResume");
		onResume.setAccessible(true);
		onResume.invoke(e.activity);
		e.pause(300);
		assertEquals(-99, e.game.state);
		e.save("paused");
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, e.game.state);
		int y = e.leader().getY();
		e.hold(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		assertNotEquals(y, e.leader().getY());
	}
}
