/*
 * Sets story progress 12, reloads map 1 and reads MapView's private markers field by reflection.
 * One active marker must show. No cutscene may start, and the progress must not change.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.engine.data.Settings;
import com.game.engine.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Map 1 shows its "!" marker at progress 12 (StageEvent), and no cutscene starts there on load. */
@RunWith(RobolectricTestRunner.class)
public class StoryMarkerTest {

	@Test
	public void markerShowsAtItsProgress() throws Exception {
		Explore e = new Explore();
		Settings.storyProgress = 12;
		e.game.mapView.changeMap(1, 1);
		// Waits first for markers to be set, then for the map to be ready, before the field is
		// read.
		e.until(() -> Explore.get(e.game.mapView, MapView.class, "markers") != null);
		e.onMap(1);
		Object[] markers = (Object[]) Explore.get(e.game.mapView, MapView.class, "markers");
		assertEquals(1, markers.length);
		assertTrue((Boolean) Explore.get(markers[0], markers[0].getClass(), "active"));
		// No stageScene and progress still at 12 show that loading neither started nor advanced a
		// cutscene.
		assertNull(e.game.mapView.stageScene);
		assertEquals(12, Settings.storyProgress);
	}
}
