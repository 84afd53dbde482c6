/*
 * Checks small utility rules: how Configuration parses comma-separated key:value pairs,
 * ResourceUtils' rect, raw-id, path, hex and bitmap helpers, and how ObjectPool reuses objects and
 * blocks.
 */
package com.a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void configurationSplitsAtTheFirstColonTrimsKeysAndKeepsTheLastValue() {
		// Each entry splits at its first colon only, so the URL keeps its later colon. Keys are
		// trimmed but values are not, a repeated key keeps its last value, and an entry without a
		// colon gives no value.
		Configuration config = new Configuration(" URL:http://a.b/c, k: v ,bare,k2:x,k2:y");
		assertEquals("http://a.b/c", config.getValue("URL"));
		assertEquals(" v ", config.getValue("k"));
		assertEquals("y", config.getValue("k2"));
		assertNull(config.getValue("bare"));
		assertNull(new Configuration(null).getValue("URL"));
	}

	@Test
	public void resourceUtilsParsesRectsAndFindsRawIds() throws IOException {
		// The four numbers are left, top, width and height: 10 + 30 gives right 40 and 20 + 40
		// gives bottom 60.
		assertEquals(new Rect(10, 20, 40, 60), ResourceUtils.parseRect("10, 20,30,40"));
		assertNull(ResourceUtils.parseRect(null));
		try {
			ResourceUtils.parseRect("1,2,3");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(R.raw.globe, ResourceUtils.getRawId("globe"));
		try {
			ResourceUtils.getRawId("nothing");
			fail();
		} catch (IOException expected) {
		}
		assertEquals("a/b/", ResourceUtils.getParentDir("a/b/c.png"));
		assertEquals("c.png", ResourceUtils.getFileName("a/b/c.png"));
		// Two lowercase hex digits per byte, zero-padded: 0 becomes 00, 0x3c becomes 3c and 0xff
		// becomes ff.
		assertEquals("003cff", ResourceUtils.toHex(new byte[] { 0, 0x3c, (byte) 0xff }));
	}

	@Test
	public void resourceUtilsLoadsBitmapsFromTheResourceDirOnceAndFailsOnMissingOnes() throws IOException {
		Robolectric.buildActivity(AppActivity.class).create();
		// The cache is cleared first so the shared instance asserted below comes from this call;
		// the resource dir is reset in finally whatever happens.
		ResourceUtils.clearBitmapCache();
		ResourceUtils.setResourceDir("abresource");
		try {
			// A blank entry gives null, and a repeated name gives the same Bitmap instance.
			Bitmap[] logos = ResourceUtils.loadBitmaps("logo, ,logo");
			assertEquals(240, logos[0].getWidth());
			assertNull(logos[1]);
			assertSame(logos[0], logos[2]);
			try {
				ResourceUtils.loadBitmap("missing");
				fail();
			} catch (IOException expected) {
			}
		} finally {
			ResourceUtils.setResourceDir(null);
		}
	}

	@Test
	public void objectPoolHandsOutAReleasedObjectOnceAndBlocksPastItsLimit() throws Exception {
		final ObjectPool<Object> pool = new ObjectPool<Object>(0, 1) {
			@Override
			public Object create() {
				return new Object();
			}
		};
		// With these arguments two objects can be out at once: the released one is handed out
		// again, a second one is created, and a third getObject waits until one is released; the
		// sleep gives the waiter time to block.
		Object first = pool.getObject();
		pool.release(first);
		assertSame(first, pool.getObject());
		Object second = pool.getObject();
		assertNotSame(first, second);
		final Object[] third = new Object[1];
		Thread waiter = new Thread(() -> third[0] = pool.getObject());
		waiter.start();
		Thread.sleep(100);
		assertNull(third[0]);
		pool.release(second);
		waiter.join(2000);
		assertSame(second, third[0]);
	}
}
