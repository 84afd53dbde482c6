/*
 * Checks SaveStore under Robolectric. Records written through one open store come back after it is
 * closed and reopened. Ids are handed out from 1 upward and are not reused after a reopen. A
 * missing store, an unknown id and an exhausted cursor each throw.
 */
package com.a.a.l;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.NoSuchElementException;

import lorlavik.zlsfy_r.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStoreTest {
	@Before
	public void boot() {
		// Builds and creates AppActivity before every test, so each store is opened only after the
		// activity exists.
		Robolectric.buildActivity(AppActivity.class).create();
	}

	@Test
	public void aRecordWrittenIsReadBackAfterTheStoreIsReopened() throws IOException {
		SaveStore store = SaveStore.open("xysms", true);
		// Writes 3 bytes from offset 1, so only {1, 2, 3} is stored; the 9s at either end are left
		// out, as the read-back below checks.
		int id = store.addRecord(new byte[] { 9, 1, 2, 3, 9 }, 1, 3);
		store.close();
		// Reopened with false, the store must already exist, since a missing one opened this way
		// throws; so this read proves that close kept the record.
		store = SaveStore.open("xysms", false);
		assertEquals(1, store.getRecordCount());
		assertArrayEquals(new byte[] { 1, 2, 3 }, store.getRecord(id));
		store.close();
	}

	@Test
	public void idsStartAtOneAndAreNotReusedAndUnknownOnesFail() throws IOException {
		try {
			SaveStore.open("none", false);
			fail();
		} catch (IOException expected) {
		}
		SaveStore store = SaveStore.open("ids", true);
		assertEquals(1, store.addRecord(new byte[] { 1 }, 0, 1));
		assertEquals(2, store.addRecord(new byte[] { 2 }, 0, 1));
		// Record 1 is replaced in place by a longer, 2-byte value and keeps its id.
		store.setRecord(1, new byte[] { 7, 8 }, 0, 2);
		assertArrayEquals(new byte[] { 7, 8 }, store.getRecord(1));
		try {
			// Id 3 was never given out, and id 0 below is under the first id, so both calls throw
			// IllegalArgumentException.
			store.getRecord(3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			store.setRecord(0, new byte[1], 0, 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// With null, null, false the cursor yields ids 1 then 2, and a third call throws
		// NoSuchElementException.
		RecordCursor cursor = store.enumerate(null, null, false);
		assertEquals(1, cursor.nextRecordId());
		assertEquals(2, cursor.nextRecordId());
		try {
			cursor.nextRecordId();
			fail();
		} catch (NoSuchElementException expected) {
		}
		store.close();
		store = SaveStore.open("ids", true);
		// After the reopen the next id is 3, one past the highest given out, so numbering neither
		// restarts nor reuses an id.
		assertEquals(3, store.addRecord(new byte[] { 3 }, 0, 1));
		store.close();
	}
}
