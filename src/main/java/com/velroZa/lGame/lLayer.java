/*
 * Base layer holding a position, a size, visible and disabled flags and a type code. Collision
 * tests run through the static overlaps, fed by left(), top(), boundsWidth() and boundsHeight(),
 * so a subclass can change the box it is tested with. paint calls drawFrame, whose default fills
 * the bounds in red and which subclasses override. Nothing in this class reads visible or
 * disabled.
 */
package com.velroZa.lGame;

import com.game.engine.graphics.Canvas;

public class lLayer {
    public static final int TYPE_TILED = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_COLLISION = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;

    /**
     * Pixel position; drawFrame adds it to the caller's offset.
     */
    public int x, y;
    public int width, height;

    public boolean visible = true;
    public boolean disabled = false;

    public int type;

    public lLayer(int type) {
        this.type = type;
    }

    /**
     * For example (0, 0, 10, 10) and (10, 0, 5, 5) do not overlap because 10 < 10 fails, while (9,
     * 0, 5, 5) does.
     */
    public static boolean overlaps(int x1, int y1, int w1, int h1,
                                   int x2, int y2, int w2, int h2) {
        // The right and bottom edges are exclusive, so rectangles that only touch do not overlap.
        boolean r = (y2 + h2 > y1) && (y2 < y1 + h1)
                    && (x2 + w2 > x1) && (x2 < x1 + w1);
        return r;
    }

    public void release() {
    }

    public void paint(Canvas g) {
        // drawFrame adds the layer's own position to the offset.
        drawFrame(g, 0, 0);
    }

    /**
     * The given box must be in the same coordinates as this layer's x and y, as no offset is
     * applied.
     */
    public boolean intersects(int x, int y, int w, int h) {
        return overlaps(left(), top(), boundsWidth(), boundsHeight(), x, y, w, h);
    }

    public boolean intersects(lLayer layer) {
        return overlaps(left(), top(),
                        boundsWidth(), boundsHeight(),
                        layer.left(), layer.top(),
                        layer.boundsWidth(),
                        layer.boundsHeight());
    }

    public int left() {
        return x;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void drawFrame(Canvas g, int offsetx, int offsety) {
        // The default look is a solid red rectangle over the layer's bounds.
        g.setColor(0xff0000);
        g.fillRect(this.x + offsetx, this.y + offsety, width, height);
    }

    public int top() {
        return this.y;
    }

    public int boundsWidth() {
        return width;
    }

    public int boundsHeight() {
        return height;
    }

    /**
     * Shifts the position relative to where it is, while setPosition sets it outright.
     */
    public void move(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public void update() {
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return this.type;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
