package com.velroZa.GameMap;

/**
 * A rectangle of a data layer, in pixels.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Values are stored as given, unchecked.
	 */
	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
