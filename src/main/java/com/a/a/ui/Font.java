/*
 * Holds a font's face, style and size and sends every measurement to the device's font helper.
 * getPredefined accepts only the two predefined specifiers and returns the shared default font for
 * both, while getOrCreate caches fonts in a table keyed by the sum of the three values.
 */
package com.a.a.ui;

import java.util.Hashtable;

import org.briviro.plugin.device.MIDPDevice;

public final class Font {
	/**
	 * Face values, size values and style bits use separate bits, so for valid values their sum
	 * equals a bitwise OR of one face, one size and any mix of styles.
	 */
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int FACE_SYSTEM = 0;
	public static final int FONT_INPUT_TEXT = 1;
	public static final int FONT_STATIC_TEXT = 0;
	public static final int SIZE_LARGE = 16;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_UNDERLINED = 4;
	private static final Font DEFAULT = new Font(FACE_SYSTEM, STYLE_PLAIN,
			SIZE_MEDIUM);
	/**
	 * Indexed by specifier 0 (static text) and 1 (input text), both holding the default font.
	 */
	private static Font[] FONTS = { DEFAULT, DEFAULT };
	private static final Hashtable<Integer, Font> cache = new Hashtable<Integer, Font>();
	private int face;
	private int size;
	private int style;

	public Font(int face, int style, int size) {
		this.face = face;
		this.style = style;
		this.size = size;
	}

	public static Font getPredefined(int specifier) {
		// Any other specifier throws instead of falling back to the default.
		if (specifier != FONT_INPUT_TEXT && specifier != FONT_STATIC_TEXT)
			throw new IllegalArgumentException("Bad specifier");
		return FONTS[specifier];
	}

	public static Font getSystemFont() {
		return DEFAULT;
	}

	public static Font getOrCreate(int face, int style, int size) {
		// For example bold and italic (3) plus large (16) plus monospace (32) give key 51. The
		// Hashtable is synchronized, so concurrent callers do not corrupt the cache.
		Integer key = new Integer(style + size + face);
		Font font = cache.get(key);
		if (font == null) {
			font = new Font(face, style, size);
			cache.put(key, font);
		}
		return font;
	}

	public int stringWidth(String str) {
		return MIDPDevice.FontHelper.stringWidth(this, str);
	}

	public int charWidth(char ch) {
		return MIDPDevice.FontHelper.charWidth(this, ch);
	}

	public int substringWidth(String str, int offset, int len) {
		return MIDPDevice.FontHelper.substringWidth(this, str, offset, len);
	}

	public int charsWidth(char[] c, int offset, int len) {
		return MIDPDevice.FontHelper.charsWidth(this, c, offset, len);
	}

	public int getFace() {
		return face;
	}

	public boolean isPlain() {
		// True only when no style bit is set, so a font that is only underlined is not plain.
		return (style == STYLE_PLAIN);
	}

	public boolean isUnderlined() {
		return ((style & STYLE_UNDERLINED) != 0);
	}

	public int getBaselinePosition() {
		return MIDPDevice.FontHelper.getBaselinePosition(this);
	}

	public int getHeight() {
		return MIDPDevice.FontHelper.getHeight(this);
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	@Override
	public int hashCode() {
		// Same sum as the cache key in getOrCreate.
		return style + size + face;
	}

	public boolean isBold() {
		return (style & STYLE_BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & STYLE_ITALIC) != 0;
	}
}
