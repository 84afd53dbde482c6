/*
 * Stores a column-by-row grid of collision bytes, filled through setCell by GameMap.readMap or
 * through fillRect. Overlap queries turn pixel bounds into the range of cells they cover. Only a
 * cell value of 1 counts as a hit, while drawFrame paints every cell above 0 as a filled
 * rectangle. The inherited width and height hold column and row counts here, not pixels.
 */
package com.velroZa.GameMap;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.velroZa.lGame.lLayer;

public class lCollLayer extends lLayer {
	private byte[][] cells;
	public int tileWidth;
	public int tileHeight;

	public lCollLayer(int columns, int rows, int tileWidth,
			int tileHeight) {
		super(TYPE_COLLISION);
		this.width = columns;
		this.height = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.cells = new byte[this.width][this.height];
	}

	/**
	 * Out-of-range coordinates are ignored, and getCell returns 0 for them, so anything beyond the
	 * grid counts as open.
	 */
	public void setCell(int col, int row, int value) {
		if ((col >= 0) && (col < this.cells.length)
				&& (row >= 0) && (row < this.cells[0].length))
			this.cells[col][row] = (byte) value;
	}

	@Override
	public void paint(Canvas canvas) {
		drawFrame(canvas, 0, 0);
	}

	@Override
	public boolean intersects(int rectX, int rectY, int rectWidth, int rectHeight) {
		int startCol = rectX / this.tileWidth;
		int startRow = rectY / this.tileHeight;
		// The end cell comes from x plus width, so an edge lying exactly on a tile boundary also
		// tests the next cell: x 0 and width 16 with 16-pixel tiles checks columns 0 and 1.
		int endCol = (rectX + rectWidth) / this.tileWidth;
		int endRow = (rectY + rectHeight) / this.tileHeight;
		if (startCol < 0)
			startCol = 0;
		if (startRow < 0)
			startRow = 0;
		if (endCol >= this.width)
			endCol = this.width - 1;
		if (endRow >= this.height) {
			endRow = this.height - 1;
		}
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startCol; j <= endCol; j++) {
				if (getCell(j, i) == 1)
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean intersects(lLayer layer) {
		int startCol = layer.left() / this.tileWidth;
		int startRow = layer.top() / this.tileHeight;
		int endCol = (layer.left() + layer.boundsWidth())
				/ this.tileWidth;
		int endRow = (layer.top() + layer
				.boundsHeight())
				/ this.tileHeight;
		if (startCol < 0)
			startCol = 0;
		if (startRow < 0)
			startRow = 0;
		if (endCol >= this.width)
			endCol = this.width - 1;
		if (endRow >= this.height) {
			endRow = this.height - 1;
		}
		for (int row = startRow; row <= endRow; row++) {
			for (int col = startCol; col <= endCol; col++) {
				if (getCell(col, row) == 1)
					return true;
			}
		}
		return false;
	}


	/**
	 * Counts whole tiles by truncation and sets them to 1: width 40 with 16-pixel tiles marks 2
	 * columns, starting at rectX / 16.
	 */
	public void fillRect(int rectX, int rectY, int rectWidth,
			int rectHeight) {
		int startCol = rectX / this.tileWidth;
		int startRow = rectY / this.tileHeight;
		int colCount = rectWidth / this.tileWidth;
		int rowCount = rectHeight / this.tileHeight;
		int col = startCol;
		while (col < startCol + colCount) {
			int row = startRow;
			while (row < startRow + rowCount) {
				this.cells[col][row] = 1;
				row++;
			}
			col++;
		}
	}

	@Override
	public void drawFrame(Canvas canvas, int drawX, int drawY) {
		int startCol = 0;
		int row = 0;

		drawX += this.x;
		drawY += this.y;
		// Skips columns that lie wholly off screen: drawX -37 with 16-pixel tiles gives startCol 2
		// and drawX -5, the screen position of column 2.
		if (drawX < 0) {
			startCol = -drawX / this.tileWidth;
			drawX += this.tileWidth * startCol;
		}
		if (drawY < 0) {
			row = -drawY / this.tileHeight;
			drawY += this.tileHeight * row;
		}
		// The extra cell covers the partial tile at the right edge, and the result is clamped to
		// the grid.
		int endCol = (GameConfig.screenWidth - drawX) / this.tileWidth + 1
				+ startCol;
		int endRow = (GameConfig.screenHeight - drawY) / this.tileHeight + 1
				+ row;

		if (endCol > this.width) {
			endCol = this.width;
		}
		if (endRow > this.height) {
			endRow = this.height;
		}
		int rowStartX = drawX;
		canvas.setColor(0);
		while (row < endRow) {
			drawX = rowStartX;
			int col = startCol;
			while (col < endCol) {
				if (this.cells[col][row] > 0) {
					canvas.fillRect(drawX, drawY,
							this.tileWidth, this.tileHeight);
				}
				drawX += this.tileWidth;
				col++;
			}
			drawY += this.tileHeight;
			row++;
		}
	}

	public int getCell(int col, int row) {
		if ((col >= 0) && (col < this.cells.length)
				&& (row >= 0) && (row < this.cells[0].length)) {
			return this.cells[col][row];
		}
		return 0;
	}
}
