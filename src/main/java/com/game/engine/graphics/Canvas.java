package com.game.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.a.a.ui.Font;

import org.briviro.plugin.device.MIDPDevice;

/**
 * The J2ME Graphics: draws on an Android canvas with J2ME anchors, clip and transforms.
 */
public class Canvas {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final Bitmap bitmap;
	private final Paint paint = new Paint();
	/**
	 * This is the canvas state at construction. setClip returns to it, so each clip replaces the
	 * last one instead of narrowing it.
	 */
	private final int baseSave;
	private Font font = Font.getSystemFont();

	public Canvas(android.graphics.Canvas canvas) {
		this(canvas, null);
	}

	/**
	 * Draws on a mutable image; copyArea needs it.
	 */
	public Canvas(Bitmap bitmap) {
		this(new android.graphics.Canvas(bitmap), bitmap);
	}

	private Canvas(android.graphics.Canvas canvas, Bitmap bitmap) {
		this.canvas = canvas;
		this.bitmap = bitmap;
		this.baseSave = canvas.save();
		paint.setColor(0xff000000);
	}

	public void setColor(int rgb) {
		// J2ME colours carry no alpha, so forcing 0xff keeps every colour opaque.
		paint.setColor(0xff000000 | rgb);
	}

	public void setColorRgb(int r, int g, int b) {
		setColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
	}

	public void setFont(Font font) {
		this.font = font == null ? Font.getSystemFont() : font;
	}

	public void setClip(int x, int y, int w, int h) {
		// Android's clipRect intersects with the current clip, so the earlier clip is dropped
		// first.
		canvas.restoreToCount(baseSave);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * Outlines the rectangle; as in J2ME it covers w + 1 by h + 1 pixels.
	 */
	public void drawRect(int x, int y, int w, int h) {
		// The right and bottom bands sit at x + w and y + h, so w = 10 covers 11 columns.
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		// The half-pixel offsets put the hairline on pixel centres. The point fills the end pixel,
		// which J2ME's drawLine includes.
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint text = MIDPDevice.FontHelper.paintOf(font);
		// The paint comes from the font helper, so this call sets the current colour on it.
		text.setColor(paint.getColor());
		int width = (int) text.measureText(str);
		if ((anchor & HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & RIGHT) != 0)
			x -= width;
		Paint.FontMetricsInt metrics = text.getFontMetricsInt();
		// Android draws text at the baseline, where ascent is negative. TOP (the default) moves
		// down by -ascent, BOTTOM moves up by descent, and VCENTER moves to the middle of the two.
		if ((anchor & BOTTOM) != 0)
			y -= metrics.descent;
		else if ((anchor & VCENTER) != 0)
			y -= (metrics.ascent + metrics.descent) / 2;
		else if ((anchor & BASELINE) == 0)
			y -= metrics.ascent;
		canvas.drawText(str, x, y, text);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(ImageSprite img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws a region of the image turned by a J2ME Sprite transform (TRANS_NONE 0, MIRROR_ROT180 1,
	 * MIRROR 2, ROT180 3, MIRROR_ROT270 4, ROT90 5, ROT270 6, MIRROR_ROT90 7).
	 */
	public void drawRegion(ImageSprite src, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		Matrix matrix = transformOf(transform, w, h);
		// Transforms 4-7 swap width and height, so anchoring uses the turned size: a 20 x 10
		// region drawn ROT90 takes 10 x 20.
		boolean turned = (transform & 4) != 0;
		int dw = turned ? h : w;
		int dh = turned ? w : h;
		if ((anchor & HCENTER) != 0)
			x -= dw / 2;
		else if ((anchor & RIGHT) != 0)
			x -= dw;
		if ((anchor & VCENTER) != 0)
			y -= dh / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= dh;
		// The matrix places the turned region at the origin, and this translation moves it to the
		// anchored point.
		matrix.postTranslate(x, y);
		canvas.save();
		canvas.concat(matrix);
		// The region is drawn into (0, 0, w, h), and the concatenated matrix does the turning and
		// placing.
		canvas.drawBitmap(src.getBitmap(), new Rect(sx, sy, sx + w, sy + h), new RectF(0, 0, w, h), null);
		canvas.restore();
	}

	/**
	 * The matrix that takes a w x h region at the origin to its transformed place at the origin.
	 */
	static Matrix transformOf(int transform, int w, int h) {
		// Each row is {scaleX, skewX, transX, skewY, scaleY, transY}, in transform order 0-7. Row
		// 1 flips y and then shifts down by h, so the region stays at the origin.
		float[][] values = {
				{ 1, 0, 0, 0, 1, 0 }, { 1, 0, 0, 0, -1, h }, { -1, 0, w, 0, 1, 0 }, { -1, 0, w, 0, -1, h },
				{ 0, 1, 0, 1, 0, 0 }, { 0, -1, h, 1, 0, 0 }, { 0, 1, 0, -1, 0, w }, { 0, -1, h, -1, 0, w } };
		// A transform outside 0-7 throws ArrayIndexOutOfBoundsException.
		float[] v = values[transform];
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
		return matrix;
	}

	/**
	 * Copies a region of the image this draws on to the anchor point, within the clip.
	 */
	public void copyArea(int sx, int sy, int w, int h, int x, int y, int anchor) {
		if (bitmap == null)
			throw new IllegalStateException("copyArea needs a mutable image.");
		// The region is copied before drawing, so the source and destination may overlap.
		Bitmap copy = Bitmap.createBitmap(bitmap, sx, sy, w, h);
		drawRegion(new ImageSprite(copy), 0, 0, w, h, 0, x, y, anchor);
	}
}
