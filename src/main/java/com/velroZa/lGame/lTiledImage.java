/*
 * Holds sheet images that are all cut into tiles of one fixed size. drawTile picks a tile by image
 * index and tile index, while drawAt uses one running index across all images in the order they
 * were added. Within a sheet, tiles are numbered row by row and only whole tiles count, so
 * leftover pixels at the right or bottom edge are never drawn.
 */
package com.velroZa.lGame;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import java.util.Vector;

public class lTiledImage extends MINIImages {
    private Vector images;
    private int tileWidth;
    private int tileHeight;

    public lTiledImage(int tileWidth, int tileHeight) {
        super(KIND_ZERO);
        images = new Vector();
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /**
     * For example a 100x48 image with 16x16 tiles has 6 tiles per row and 3 rows, so 18 tiles.
     */
    private int tilesInImage(int index) {
        ImageSprite image = (ImageSprite) images.elementAt(index);
        return image.getWidth() / tileWidth * (image.getHeight() / tileHeight);
    }

    @Override
    public void reset() {
        images.removeAllElements();
    }

    @Override
    public void drawAt(Canvas g, int index, int x, int y) {
        int i = 0, j, counter, tNumOfTiles;
        ImageSprite image = null;
        counter = 0;
        j = 0;

        //查找index所在的图片i，以及它在该图片中的Cell序号j
        for (i = 0; i < images.size(); i++) {
            //tilesInImage(i)--> i图片的Cells数
            tNumOfTiles = tilesInImage(i);

            //index落在图片i中，j为它在图片i中的Cell序号
            if (counter + tNumOfTiles > index) {
                // With two images of 18 and 10 tiles and index 20, the first image fails since 18
                // is not above 20, counter becomes 18, and the second gives j = 2.
                j = index - counter;
                break;
            }
            counter += tNumOfTiles;
        }
        //没有找到
        if (i >= images.size()) {
            // An index at or past the total tile count leaves i at the list size, so nothing is
            // drawn.
            i = -1;
        }

        if (i != -1) {
            //从图片image中截取第j个Cell，画到画布的(x,y)
            image = (ImageSprite) images.elementAt(i);
            // Tiles are numbered row by row, whole tiles only, as tilesInImage counts them.
            g.drawRegion(image,
                          (j % (image.getWidth() / tileWidth)) * tileWidth,
                          (j / (image.getWidth() / tileWidth)) * tileHeight,
                          tileWidth, tileHeight, 0, x, y, 0);
        }
    }

    @Override
    public void addImage(ImageSprite i) {
        images.addElement(i);
    }

    @Override
    public void addImageMapped(ImageSprite i, int mapped[][]) {
    }

    @Override
    public void drawTile(Canvas g, int imageIndex, int tileIndex,
                         int dx, int dy) {
        // An imageIndex out of range makes elementAt throw.
        ImageSprite i = (ImageSprite) images.elementAt(imageIndex);
        int wid = i.getWidth() / tileWidth;
        // With a 64-pixel-wide image and 16-pixel tiles there are 4 tiles per row, so tile 6 is
        // column 2, row 1, read from (32, 16).
        int x = tileIndex % wid;
        x *= tileWidth;
        int y = tileIndex / wid;
        g.drawRegion(i, x, y * tileHeight,
                      tileWidth, tileHeight, 0, dx, dy, 0);
    }

    @Override
    public void clear() {
        images.removeAllElements();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getHeight() {
        return tileHeight;
    }

    @Override
    public int getWidth() {
        return tileWidth;
    }

    @Override
    public void removeAt(int i) {
        // Later images move down one place, which changes the running indices drawAt uses and the
        // image numbers that map cells refer to.
        images.removeElementAt(i);
    }

    @Override
    public ImageSprite getImage(int i) {
        return (ImageSprite) images.elementAt(i);
    }

    @Override
    public int tileWidthAt(int i) {
        // Every image shares one tile size, so the index is not used.
        return tileWidth;
    }

    @Override
    public int tileHeightAt(int i) {
        return tileHeight;
    }
}
