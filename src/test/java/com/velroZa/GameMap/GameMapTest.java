package com.velroZa.GameMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.game.engine.graphics.ImageSprite;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMapTest {
	static final int GRASS = 0xff4caf50, PATH = 0xffd7b56d, WALL = 0xff808080, TREE = 0xff1b5e20;

	/** The hs map in buffered mode, split at the objects layer, as the map scene loads it. */
	static GameMap hs() throws Exception {
		Robolectric.buildActivity(AppActivity.class).create();
		GameMap map = new GameMap(true, "wuti02");
		map.load("/map", "hs.map");
		map.setRenderer((canvas, x, y) -> { });
		return map;
	}

	static int[] draw(GameMap map) {
		ImageSprite screen = ImageSprite.createBlank(640, 360);
		map.draw(screen.getGraphics());
		Bitmap b = screen.getBitmap();
		int[] pixels = new int[640 * 360];
		b.getPixels(pixels, 0, 640, 0, 0, 640, 360);
		return pixels;
	}

	@Test
	public void hsDrawsItsTilesAndAnswersCollisionAndEventQueries() throws Exception {
		GameMap map = hs();
		assertEquals(640, map.width);
		assertEquals(960, map.height);
		map.scrollTo(0, -600);
		int[] screen = draw(map);
		// screen (x, y) shows map (x, y + 600)
		assertEquals(WALL, screen[100 * 640 + 10]);
		assertEquals(PATH, screen[(880 - 600) * 640 + 195]);
		assertEquals(GRASS, screen[200 * 640 + 100]);
		assertEquals(TREE, screen[(816 - 600) * 640 + 496]);
		assertEquals(true, map.collidesRect(4, 400, 16, 16));
		assertEquals(true, map.collidesRect(484, 804, 8, 8));
		assertEquals(false, map.collidesRect(232, 300, 16, 16));
		assertEquals(0, map.getDataValue("shijian", 195, 880, 1, 1));
		assertEquals(-1, map.getDataValue("shijian", 232, 300, 16, 16));
	}

	@Test
	public void scrollingSeveralTilesAtOnceRedrawsTheExposedEdges() throws Exception {
		GameMap map = hs();
		map.scrollTo(96, 0);
		map.scrollX(-96);
		map.scrollY(-96);
		int[] scrolled = draw(map);
		map.scrollTo(0, -96);
		assertArrayEquals(draw(map), scrolled);
	}
}
