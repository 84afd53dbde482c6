package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.game.core.scene.ScriptScene;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;
import com.game.engine.ui.UiDraw;

import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.MIDPDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story on the map: chapter 1 of a new game plays to map 2, where chapter 3 starts. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	@Test
	public void firstChapterPlaysToMapTwo() throws Exception {
		Explore e = new Explore();
		// With progress 0, reloading map 1 starts chapter 1, which sets progress to 1.
		Settings.storyProgress = 0;
		e.game.mapView.changeMap(1, 1);
		e.until(() -> e.game.mapView.stageScene != null);
		assertEquals(1, Settings.storyProgress);
		// At most 200 FIREs, stopping once map 2 is shown with no scene running.
		for (int i = 0; i < 200 && !(e.game.mapView.mapIndex == 2 && e.game.mapView.stageScene == null); i++) {
			e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		// Chapter 1 left progress 2, which on map 2 starts chapter 3 at once.
		e.until(() -> e.game.mapView.mapIndex == 2 && e.game.mapView.stageScene != null);
		assertEquals(3, Settings.storyProgress);
	}

	/** Chapter 1's first talk point shows entries 0-3, a tap each, entry 0 with its speaker's face (head 3). */
	@Test
	public void talkWaitsForATapAnEntry() throws Exception {
		Explore e = new Explore();
		Settings.storyProgress = 0;
		e.game.mapView.changeMap(1, 1);
		e.until(() -> e.game.mapView.stageScene != null);
		ScriptScene scene = e.game.mapView.stageScene;
		// Pixel (10, 10) of head 3 is compared with the screen at (10, y), just above the dialog
		// box, to tell when the face is drawn.
		int face = BitmapFactory.decodeStream(e.activity.getAssets().open("head/3.png")).getPixel(10, 10);
		int y = GameConfig.screenHeight - UiDraw.dialogHeight() - 10;
		e.until(() -> ((MIDPDevice) DeviceManager.device).getBuffer().getPixel(10, y) == face);
		e.pause(500);
		assertEquals(0, scene.step);
		// Entries 0 to 2 each take one FIRE and keep step at 0. The FIRE on entry 3 moves entry to
		// 4, and step advances after that.
		for (int entry = 0; entry < 3; entry++) {
			assertEquals(entry, Explore.get(scene, ScriptScene.class, "entry"));
			e.key(KeyEvent.KEYCODE_DPAD_CENTER);
			assertEquals(0, scene.step);
		}
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, Explore.get(scene, ScriptScene.class, "entry"));
		e.until(() -> scene.step > 0);
	}
}
