package com.game.engine.graphics;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import org.briviro.core.BitmapUtils;

/**
 * The J2ME Image over an Android Bitmap.
 */
public class ImageSprite {
	private final Bitmap bitmap;

	/**
	 * Other packages get images only through the static factories below.
	 */
	ImageSprite(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * An image from a resource path such as "/ui/num.png".
	 */
	public static ImageSprite loadImage(String path) throws IOException {
		InputStream in = MIDPHelper.getResourceAsStream(ImageSprite.class, path);
		// A missing resource gives null, which becomes an IOException that names the path.
		if (in == null)
			throw new IOException("No image " + path);
		return new ImageSprite(BitmapUtils.decode(in));
	}

	/**
	 * A region of an image turned by a J2ME Sprite transform (see Canvas.drawRegion).
	 */
	public static ImageSprite createImage(ImageSprite src, int x, int y, int w, int h, int transform) {
		boolean turned = (transform & 4) != 0;
		// The new bitmap takes the turned size, so transforms 4-7 swap w and h.
		ImageSprite image = new ImageSprite(Bitmap.createBitmap(turned ? h : w, turned ? w : h,
				Bitmap.Config.ARGB_8888));
		// Anchor 0 places the region's top-left at (0, 0).
		image.getGraphics().drawRegion(src, x, y, w, h, transform, 0, 0, 0);
		return image;
	}

	/**
	 * A mutable image, white as in J2ME until drawn on.
	 */
	public static ImageSprite createBlank(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Android bitmaps start transparent, so the bitmap is filled white to match J2ME.
		bitmap.eraseColor(0xffffffff);
		return new ImageSprite(bitmap);
	}

	public Canvas getGraphics() {
		return new Canvas(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
