/*
 * Keeps a list of rectangles given in cell units and stored in pixels scaled by this layer's cell
 * size, and draws them as outlines in one packed RGB color with their list index as a label.
 * addRect appends, so an index is the rectangle's insertion position. indexOfIntersecting,
 * indexOfRect and getCenterX/Y work on the stored coordinates, without this layer's position; only
 * drawFrame adds the layer position and the caller's offset.
 */
package com.velroZa.GameMap;

import com.game.engine.graphics.Canvas;
import com.velroZa.lGame.lLayer;

import java.util.Vector;

public class lDataLayer extends lLayer {
    /*CELL尺寸*/
    private int cellWidth, cellHeight;
    private Vector rects;

    private int color;

    public lDataLayer(int red, int green, int blue,
                     int cellWidth, int cellHeight) {
        super(TYPE_DATA);
        rects = new Vector();

        // Packs the components as 0xRRGGBB; for example red 255, green 128, blue 0 gives 0xFF8000.
        this.color = red << 16;
        color |= green << 8;
        color |= blue;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    @Override
    public void paint(Canvas g) {
        drawFrame(g, 0, 0);
    }

    /**
     * Scans in insertion order and returns the first index whose rectangle overlaps the given
     * layer's bounds, or -1 when none does or the list is empty.
     */
    public int indexOfIntersecting(lLayer layer) {
        int i = 0;
        Rectangle rect = null;
        while (i < rects.size()) {
            rect = (Rectangle) rects.elementAt(i);
            if (layer.intersects(rect.x, rect.y, rect.width, rect.height)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    @Override
    public void drawFrame(Canvas g, int offsetx, int offsety) {
        Rectangle rect = null;
        int i = 0;
        g.setColor(color);
        while (i < rects.size()) {
            rect = (Rectangle) rects.elementAt(i);
            // The caller's offset and this layer's position are both added, because rectangles are
            // stored relative to the layer.
            g.drawRect(rect.x + offsetx + this.x, rect.y
                        + offsety
                        + this.y, rect.width,
                        rect.height);

            // The label is anchored at the rectangle's top-left corner with anchor 0.
            g.drawString("(" + i + ")",
                          rect.x + offsetx +
                          this.x,
                          rect.y + offsety +
                          this.y,
                          0);
            i++;
        }
    }

    /**
     * Arguments are in cells; with 16x8 cells, addRect(2, 3, 4, 1) stores a rectangle at (32, 24)
     * sized 64x8.
     */
    public void addRect(int cellx, int celly, int cellWidth, int cellHeight) {
        //计算坐标
        rects.addElement(new Rectangle(this.cellWidth * cellx,
                                       this.cellHeight * celly,
                                       this.cellWidth * cellWidth,
                                       this.cellHeight * cellHeight));
    }

    public int indexOfRect(int x, int y, int wid, int hi) {
        Rectangle rect = null;
        int i = 0;
        while (i < rects.size()) {
            rect = (Rectangle) rects.elementAt(i);
            if (lLayer.overlaps(x, y, wid, hi, rect.x, rect.y, rect.width, rect.height)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int getSize() {
        return rects.size();
    }

    public Rectangle getRect(int i) {
        return (Rectangle) rects.elementAt(i);
    }

    /**
     * An index out of range makes elementAt throw; 0 comes back only for a stored null. Halving
     * rounds down: x 32 and width 65 give 64.
     */
    public int getCenterX(int index) {
        Rectangle rect = (Rectangle) rects.elementAt(index);
        if (rect == null) {
            return 0;
        } else {
            return rect.x + rect.width / 2;
        }
    }

    public int getCenterY(int index) {
        Rectangle rect = (Rectangle) rects.elementAt(index);
        if (rect == null) {
            return 0;
        } else {
            return rect.y + rect.height / 2;
        }
    }
}
