package com.a.a.l;

import java.util.NoSuchElementException;

/**
 * Walks the record ids of a SaveStore.
 */
public class RecordCursor {
	/**
	 * A snapshot: records added or removed later do not change it.
	 */
	private final Integer[] ids;
	private int next;

	RecordCursor(Integer[] ids) {
		this.ids = ids;
	}

	public int nextRecordId() {
		if (next >= ids.length)
			throw new NoSuchElementException("No more records.");
		return ids[next++];
	}
}
