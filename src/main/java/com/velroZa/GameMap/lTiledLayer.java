/*
 * Draws a map of tiles stored column first as tileMap[col][row], taking tile images and the tile
 * size from an lTiledImage. Each short cell packs an image number in bits 8 to 15 and a 1-based
 * tile number in the low 8 bits, and cells below 1 draw nothing. The layer's pixel size is cols
 * and rows times the tile size. drawFrame draws only the cells that fall on the GameConfig screen
 * area, the row and column segment methods draw one strip of cells at tile positions, and drawGrid
 * draws every cell.
 */
package com.velroZa.GameMap;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.velroZa.lGame.lLayer;
import com.velroZa.lGame.lTiledImage;

public class lTiledLayer extends lLayer {
    private lTiledImage tiles = null;
    private int cols;
    private int rows;
    /**
     * Indexed [col][row]; after release() sets it to null, setTile, getTile and every draw method
     * throw NullPointerException.
     */
    private short tileMap[][];

    @Override
    public void release() {
        tileMap = null;
    }

    public lTiledLayer(int cols, int rows, lTiledImage tiles) {
        super(TYPE_TILED);
        if (tiles == null) {
            throw new NullPointerException();
        }
        this.tiles = tiles;
        this.cols = cols;
        this.rows = rows;
        width = this.cols * tiles.getWidth();
        height = this.rows * tiles.getHeight();
        // A new map starts with every cell 0, which all draw methods skip.
        tileMap = new short[cols][rows];
    }

    public lTiledLayer(int cols, int rows, short map[][],
                       lTiledImage tiles) {
        super(TYPE_TILED);
        if ((tiles == null) || (map == null)) {
            throw new NullPointerException();
        }
        else {
            this.tiles = tiles;
            this.cols = cols;
            this.rows = rows;
            width = this.cols * tiles.getWidth();
            height = this.rows * tiles.getHeight();

            // The caller's array is kept as given, so later changes to it show up on screen; the
            // draw methods index it up to cols by rows.
            this.tileMap = map;
        }
    }

    public void setTile(int col, int row, short tile) {
        tileMap[col][row] = tile;
    }

    @Override
    public void paint(Canvas g) {
        drawFrame(g, 0, 0);
    }


    /**
     * Draws tiles startCol up to startCol + count - 1 of row startRow, laid out from x = 0 at
     * screen row destRow; cells off the map are skipped instead of throwing.
     */
    public void drawRowSegment(Canvas g, int destRow,
                               int count, int startCol,
                               int startRow) {
        int i;
        for (i = startCol; i < startCol + count; i++) {
            // The startCol and startRow checks do not change inside the loop, so an out-of-range
            // start skips the whole segment.
            if ( (startCol < 0) || (startCol >= cols)
                || (startRow < 0) || (startRow >= rows)
                || (i < 0) || (i >= cols)) {
                continue;
            }
            short a = tileMap[i][startRow];

            // For example a = 0x0203 selects image 2 and tile index 2, the third tile of that
            // image.
            if (a >= 1) {
                int ofIndex = (a & 65280) >> 8;
                int ofSet = (a & 255) - 1;
                tiles.drawTile(g, ofIndex, ofSet,
                               tiles.getWidth() * (i - startCol),
                               destRow * tiles.getHeight());
            }
        }
    }

    @Override
    public void drawFrame(Canvas r, int offsetx, int offsety) {
        int col,colEnd,row,rowend;
        int x,y;
        // Screen position of the map's top-left corner.
        x=offsetx+this.x;
        y=offsety+this.y;

        int xdraw=x;
        int ydraw=y;

        col=0;
        row=0;

        // Columns fully left of the screen are skipped; with tiles 16 wide and x = -40, col is 2
        // and xdraw is -8, so the first drawn column is partly visible.
        if(x<0)
        {
            col=-x/tiles.getWidth();
            xdraw=x+tiles.getWidth()*col;
        }
        if(y<0)
        {
            row=-y/tiles.getHeight();
            ydraw=y+tiles.getHeight()*row;
        }
        // The extra column covers a tile cut by the right edge; with screen width 240, xdraw -8
        // and tiles 16 wide, colEnd is 2 + 248/16 + 1 = 18, then capped at cols.
        colEnd=col+(GameConfig.screenWidth-xdraw)/tiles.getWidth()+1;
        rowend=row+(GameConfig.screenHeight-ydraw)/tiles.getHeight()+1;

        if(colEnd>cols)
            colEnd=cols;
        if(rowend>rows)
            rowend=rows;

        // ydraw and xdr step one tile per cell, and xdr starts again at xdraw on each row.
        for(;row<rowend;row++,ydraw+=tiles.getHeight())
            for(int i=col,xdr=xdraw;i<colEnd;i++,xdr+=tiles.getWidth())
            {
                short o=tileMap[i][row];
                if(o>0)
                tiles.drawTile(r,(o&0xff00)>>8,(o&0xff)-1,xdr,ydraw);
            }
    }

    /**
     * Draws rows startRow up to startRow + count - 1 of column col, placed at tile column destCol
     * with row startRow at y = 0; cells off the map are skipped.
     */
    public void drawColumnSegment(Canvas g, int destCol, int count, int col, int startRow) {
        int row;
        for(row=startRow;row<startRow+count;row++)
        {
            if(col<0||col>=cols||startRow<0||startRow>=rows||row<0||row>=rows)
                continue;
            short ia=tileMap[col][row];
            if(ia>=1)
            {
                // After masking the value is never negative, so this unsigned shift gives the same
                // image number as the signed shifts in the other draw methods.
                int imageIndex=(ia&65280)>>>8;
                int tileIndex=(ia&255)-1;
                tiles.drawTile(g,imageIndex,tileIndex,destCol*tiles.getWidth(),tiles.getHeight()*
                               (row-startRow));
            }
        }
    }


    /**
     * Draws every tile of the map, with the top left corner at (x, y); nothing is clipped to the
     * screen.
     */
    public void drawGrid(Canvas g, int x, int y) {
        // y moves down one tile per row, while dx starts again at x for each row.
        for(int row=0;row<rows;row++,y+=tiles.getHeight())
            for(int col=0,dx=x;col<cols;col++,dx+=tiles.getWidth())
            {
                short a=tileMap[col][row];
                if(a>0)
                tiles.drawTile(g,(a&65280)>>8,(a&255)-1,dx,y);
            }
    }

    /**
     * Arguments are column first, then row, matching the tileMap layout.
     */
    public short getTile(int i, int j) {
        return tileMap[i][j];
    }
}
