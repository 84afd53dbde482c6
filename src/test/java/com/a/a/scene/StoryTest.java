package com.a.a.scene;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.engine.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story on the map: chapter 1 of a new game plays to map 2, where chapter 3 starts. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	@Test
	public void firstChapterPlaysToMapTwo() throws Exception {
		Explore e = new Explore();
		Settings.storyProgress = 0;
		e.game.mapView.changeMap(1, 1);
		e.until(() -> e.game.mapView.stageScene != null);
		assertEquals(1, Settings.storyProgress);
		for (int i = 0; i < 200 && !(e.game.mapView.mapIndex == 2 && e.game.mapView.stageScene == null); i++) {
			e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		// Chapter 1 left progress 2, which on map 2 starts chapter 3 at once.
		e.until(() -> e.game.mapView.mapIndex == 2 && e.game.mapView.stageScene != null);
		assertEquals(3, Settings.storyProgress);
	}
}
