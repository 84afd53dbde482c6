/*
 * Keeps one record store's records in memory, keyed by id in ascending order, and mirrors them in
 * a file. open shares one store per name through a static map and counts its opens, and close
 * drops it from the map only when that count reaches zero. Each add or set rewrites the whole file
 * through save, in the layout load reads back. Records are copied on the way in and out.
 */
package com.a.a.l;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import org.briviro.core.AppManager;

/**
 * The J2ME record store: records numbered from 1, kept in the file rms/<name> of the app's private
 * files (the next id, the record count, then each record's id, length and bytes) and written
 * again on every change. Opening a store again gives the same store until it is closed as often.
 */
public class SaveStore {
	/**
	 * The stores open now, by name; open and close both lock on the class, so this map and
	 * openCount change together.
	 */
	private static final HashMap<String, SaveStore> open = new HashMap<String, SaveStore>();

	private final String name;
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	/**
	 * Saved and loaded with the records, so ids keep rising across reopenings instead of
	 * restarting at 1.
	 */
	private int nextId = 1;
	private int openCount;

	private SaveStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public static synchronized SaveStore open(String name, boolean create) throws IOException {
		SaveStore store = open.get(name);
		if (store == null) {
			File dir = new File(AppManager.getActivity().getFilesDir(), "rms");
			store = new SaveStore(name, new File(dir, name));
			// An existing file is loaded whatever create says; a missing one with create false
			// throws before anything is cached.
			if (store.file.exists())
				store.load();
			else if (!create)
				throw new IOException("No record store " + name);
			else {
				dir.mkdirs();
				// Writes the empty store at once (next id 1, count 0), so a later open finds the
				// file.
				store.save();
			}
			open.put(name, store);
		}
		// Counts every open, the first included, so close must be called once per open before the
		// store leaves the map.
		store.openCount++;
		return store;
	}

	private void load() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			nextId = in.readInt();
			for (int count = in.readInt(); count > 0; count--) {
				int id = in.readInt();
				// The stored length sizes the buffer; readFully throws an EOFException if the file
				// ends early.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				records.put(id, data);
			}
		} finally {
			in.close();
		}
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(nextId);
			out.writeInt(records.size());
			for (Integer id : records.keySet()) {
				out.writeInt(id);
				out.writeInt(records.get(id).length);
				out.write(records.get(id));
			}
		} finally {
			out.close();
		}
	}

	public synchronized int addRecord(byte[] data, int offset, int length) throws IOException {
		// Ids start at 1 and only grow: after ids 1 and 2, the next add returns 3.
		int id = nextId++;
		records.put(id, copy(data, offset, length));
		save();
		return id;
	}

	public synchronized void setRecord(int id, byte[] data, int offset, int length) throws IOException {
		check(id);
		records.put(id, copy(data, offset, length));
		save();
	}

	public synchronized byte[] getRecord(int id) {
		check(id);
		byte[] data = records.get(id);
		// A copy, so changing the result leaves the stored record alone until setRecord.
		return copy(data, 0, data.length);
	}

	public synchronized int getRecordCount() {
		return records.size();
	}

	/**
	 * The record ids in ascending order, as they stand now.
	 */
	public synchronized RecordCursor enumerate(Object filter, Object comparator, boolean keepUpdated) {
		// Snapshots the ids now, so records added later are not in the cursor.
		return new RecordCursor(records.keySet().toArray(new Integer[0]));
	}

	public void close() {
		synchronized (SaveStore.class) {
			if (--openCount == 0)
				open.remove(name);
		}
	}

	private void check(int id) {
		if (!records.containsKey(id))
			throw new IllegalArgumentException("No record " + id + " in " + name);
	}

	private static byte[] copy(byte[] data, int offset, int length) {
		byte[] copy = new byte[length];
		// Throws IndexOutOfBoundsException when offset plus length runs past the end of data.
		System.arraycopy(data, offset, copy, 0, length);
		return copy;
	}
}
