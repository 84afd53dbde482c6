/*
 * Abstract base for image collections that draw a cell by one running index or by an image and
 * tile pair, and report tile sizes. Its only own state is a kind byte set in the constructor and
 * read through getKind; lTiledImage passes KIND_ZERO.
 */
package com.velroZa.lGame;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

public abstract class MINIImages {
    public static final byte KIND_ZERO = 0;
    public static final byte KIND_ONE = 1;

    private byte kind;

    public MINIImages (byte kind) {
        this.kind = kind;
    }

    public final byte getKind() {
        return kind;
    }

    public abstract void reset();

    public abstract void drawAt(Canvas g, int index, int x, int y);

    public abstract void addImage(ImageSprite i);

    public abstract void addImageMapped(ImageSprite i, int map[][]);

    /**
     * lTiledLayer calls this with the image number and the 0-based tile number it decodes from a
     * map cell.
     */
    public abstract void drawTile(Canvas g, int nimage, int ntile, int x, int y);

    public abstract void clear();

    public abstract int getCount();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void removeAt(int i);

    public abstract ImageSprite getImage(int i);

    public abstract int tileWidthAt(int i);

    public abstract int tileHeightAt(int i);
}
