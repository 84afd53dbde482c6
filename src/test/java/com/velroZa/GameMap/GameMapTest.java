/*
 * Checks the hs map and the small map helpers around it: how it draws, answers collision and event
 * queries and scrolls, plus MINIMap key replacement, lLayer edge contact, lTiledImage tile
 * indexing and how readMap picks a mirrored image's file. hs() creates AppActivity before it loads
 * the map. draw() renders a map onto a blank 640x360 sprite and returns its ARGB pixels row by
 * row, so screen point (x, y) is at index y * 640 + x. The pixel checks compare those values with
 * the four colour constants.
 */
package com.velroZa.GameMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.velroZa.CommonDefine.MINIMap;
import com.velroZa.lGame.lLayer;
import com.velroZa.lGame.lTiledImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Player;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMapTest {
	/**
	 * Opaque ARGB values; TREE is the 0x1b5e20 that the tiled image test fills, read back with
	 * full alpha.
	 */
	static final int GRASS = 0xff4caf50, PATH = 0xffd7b56d, WALL = 0xff808080, TREE = 0xff1b5e20;

	/** The hs map in buffered mode, split at the objects layer, as the map scene loads it. */
	static GameMap hs() throws Exception {
		Robolectric.buildActivity(AppActivity.class).create();
		GameMap map = new GameMap(true, "wuti02");
		map.load("/map", "hs.map");
		// The renderer passed here does nothing with its canvas and position.
		map.setRenderer((canvas, x, y) -> { });
		return map;
	}

	static int[] draw(GameMap map) {
		ImageSprite screen = ImageSprite.createBlank(640, 360);
		map.draw(screen.getGraphics());
		Bitmap b = screen.getBitmap();
		int[] pixels = new int[640 * 360];
		// A stride of 640 packs each sprite row right after the one before it, which is the y *
		// 640 + x indexing the tests use.
		b.getPixels(pixels, 0, 640, 0, 0, 640, 360);
		return pixels;
	}

	@Test
	public void hsDrawsItsTilesAndAnswersCollisionAndEventQueries() throws Exception {
		GameMap map = hs();
		assertEquals(640, map.width);
		assertEquals(960, map.height);
		// A scroll of -600 on a 960-high map shows map rows 600 to 959, the last 360 rows, which
		// fill the 360-high screen exactly.
		map.scrollTo(0, -600);
		int[] screen = draw(map);
		// screen (x, y) shows map (x, y + 600)
		assertEquals(WALL, screen[100 * 640 + 10]);
		// Map point (195, 880) lands on screen row 880 - 600 = 280, so its index is 280 * 640 +
		// 195.
		assertEquals(PATH, screen[(880 - 600) * 640 + 195]);
		assertEquals(GRASS, screen[200 * 640 + 100]);
		assertEquals(TREE, screen[(816 - 600) * 640 + 496]);
		assertEquals(true, map.collidesRect(4, 400, 16, 16));
		assertEquals(true, map.collidesRect(484, 804, 8, 8));
		assertEquals(false, map.collidesRect(232, 300, 16, 16));
		// The "shijian" query is made at the same map point as the PATH pixel above and gives 0
		// there. At (232, 300) it gives -1.
		assertEquals(0, map.getDataValue("shijian", 195, 880, 1, 1));
		assertEquals(-1, map.getDataValue("shijian", 232, 300, 16, 16));
	}

	@Test
	public void scrollingSeveralTilesAtOnceRedrawsTheExposedEdges() throws Exception {
		GameMap map = hs();
		map.scrollTo(96, 0);
		// The steps of -96 undo the first scroll and then move down. Each step covers several
		// tiles at once, so the edges they expose must be redrawn in full to match a direct
		// scrollTo(0, -96).
		map.scrollX(-96);
		map.scrollY(-96);
		int[] scrolled = draw(map);
		map.scrollTo(0, -96);
		assertArrayEquals(draw(map), scrolled);
	}

	@Test
	public void setValueReplacesTheValueOfAKey() {
		MINIMap map = new MINIMap();
		map.addIfAbsent("wuti02", "old");
		// The key already exists from addIfAbsent, so this checks replacement rather than
		// insertion.
		map.setValue("wuti02", "new");
		assertEquals("new", map.get("wuti02"));
	}

	@Test
	public void layersTouchingEdgeToEdgeDoNotOverlapInEitherOrder() {
		lLayer a = new lLayer(0), b = new lLayer(0);
		a.width = b.width = a.height = b.height = 16;
		// Both layers are 16 by 16; b starts at (16, 16), so the two meet only at a's far corner.
		b.setPosition(16, 16);
		assertFalse(a.intersects(b));
		// The test asks in both directions, so the check must agree whichever layer it is called
		// on.
		assertFalse(b.intersects(a));
	}

	@Test
	public void drawAtFindsTheIndexedTileInAnImageWiderThanItsWholeTiles() {
		// 50 x 32 with 16 x 16 tiles: three tiles a row, so tile 3 is the first of the second row
		ImageSprite tiles = ImageSprite.createBlank(50, 32);
		Canvas g = tiles.getGraphics();
		g.setColor(0x808080);
		g.fillRect(0, 0, 50, 32);
		g.setColor(0x1b5e20);
		// Only the first 16x16 cell of the second row gets the tree colour. The 48 whole columns
		// give three tiles a row, and the 2 columns left over form no tile.
		g.fillRect(0, 16, 16, 16);
		lTiledImage image = new lTiledImage(16, 16);
		image.addImage(tiles);
		ImageSprite tile = ImageSprite.createBlank(16, 16);
		// Index 3 with three tiles a row is row 3 / 3 = 1, column 3 % 3 = 0, the cell at (0, 16).
		// Its centre, (8, 8) of the copy, must be TREE.
		image.drawAt(tile.getGraphics(), 3, 0, 0);
		assertEquals(TREE, tile.getBitmap().getPixel(8, 8));
	}

	@Test
	public void aMirroredTileImageIsMadeFromItsLeftTwinInTheSameFolder() throws Exception {
		Robolectric.buildActivity(AppActivity.class).create();
		MIDPHelper.Host device = MIDPHelper.host;
		List<String> opened = new ArrayList<>();
		MIDPHelper.host = new MIDPHelper.Host() {
			public InputStream open(String path) throws IOException {
				opened.add(path);
				return device.open("map/hs.png");
			}

			public Player createPlayer(InputStream in, String locator) throws IOException {
				return device.createPlayer(in, locator);
			}

			public void browse(String url) {
				device.browse(url);
			}

			public void quit() {
				device.quit();
			}
		};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The stream gives readMap, in order: an int, the name "hs", four ints, a byte 1, the
		// image path "/Rock_R.png" and a closing byte 0.
		out.writeInt(17767);
		out.writeUTF("hs");
		for (int n : new int[] { 16, 16, 1, 1 })
			out.writeInt(n);
		out.write(1);
		out.writeUTF("/Rock_R.png");
		out.write(0);
		try {
			new GameMap(false, "wuti02").readMap("/map", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		} finally {
			// The real host goes back in place even if readMap throws, so later tests open real
			// files.
			MIDPHelper.host = device;
		}
		// Exactly one file was opened: the "_L" twin of "/Rock_R.png" in the map folder, with no
		// leading slash.
		assertEquals("[map/Rock_L.png]", opened.toString());
	}
}
