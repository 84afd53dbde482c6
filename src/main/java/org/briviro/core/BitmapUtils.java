/*
 * Decodes an image stream into a Bitmap for callers that want an exception, not null, when the
 * data is no image.
 */
package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
	private BitmapUtils() {
	}

	/**
	 * Decodes an image stream and closes it.
	 */
	public static Bitmap decode(InputStream in) throws IOException {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// BitmapFactory returns null for data it cannot decode, and this turns that into an
			// IOException.
			if (bitmap == null)
				throw new IOException("Not an image.");
			return bitmap;
		} finally {
			in.close();
		}
	}
}
