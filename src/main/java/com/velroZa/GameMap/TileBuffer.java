/*
 * Caches the tiled layers below the renderer in an off-screen image two tiles larger than the
 * screen each way, so scrolling costs a pixel copy plus a redraw of the tiles coming into view.
 * setView repaints the image for a view position, and scrollTo shifts it by whole tiles and
 * redraws the uncovered edges. draw blits the image at the sub-tile remainder. offsetCol and
 * offsetRow name the map tile at the image's top-left and must match the pixels it holds.
 */
package com.velroZa.GameMap;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

import java.util.Vector;

class TileBuffer {
	public int tileWidth;
	public int tileHeight;
	public ImageSprite image;
	public Canvas graphics;
	public int x;
	public int y;
	private Vector tileLayers = new Vector();
	public int offsetCol;
	public int offsetRow;
	public int width;
	public int height;
	public int endCol;
	public int endRow;

	public TileBuffer(int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// A 240-pixel screen with 16-pixel tiles gives 17 columns, a 272-pixel-wide image.
		this.width = (GameConfig.screenWidth / tileWidth + 2);
		this.height = (GameConfig.screenHeight / tileHeight + 2);

		this.image = ImageSprite.createBlank(this.width
				* tileWidth, this.height
				* tileHeight);
		this.graphics = this.image.getGraphics();
		this.x = 0;
		this.y = 0;
		this.offsetCol = 0;
		this.offsetRow = 0;
		this.endCol = (this.offsetCol + this.width);
		this.endRow = (this.offsetRow + this.height);
	}

	// shifts the buffer contents and redraws the uncovered columns
	private void scrollColumns(int count) {
		// A positive count means later map columns came into view: pixels from column count onward
		// move to column 0 and the last count columns are redrawn, so with 17 columns and count 2,
		// columns 15 and 16 are redrawn. A negative count moves pixels right and redraws the first
		// columns.
		if (count > 0) {
			this.graphics.copyArea(this.tileWidth * count,
					0, (this.width - count)
							* this.tileWidth, this.height
							* this.tileHeight,
					0, 0, 20);

			int firstCol = this.width - count;
			for (int i = 0; i < this.tileLayers.size(); i++) {
				lTiledLayer layer = (lTiledLayer) this
						.tileLayers.elementAt(i);
				for (int n = 0; n < count; n++) {
					layer.drawColumnSegment(this.graphics,
									firstCol + n, this.height,
									this.offsetCol + firstCol
											+ n, this.offsetRow);
				}
			}
		} else if (count < 0) {
			this.graphics.copyArea(0, 0, (this.width + count)
					* this.tileWidth,
					this.height * this.tileHeight,
					-count * this.tileWidth, 0, 20);

			for (int j = 0; j < this.tileLayers.size(); j++) {
				lTiledLayer layer = (lTiledLayer) this
						.tileLayers.elementAt(j);
				for (int k = 0; k < Math.abs(count); k++)
					layer
							.drawColumnSegment(this.graphics, k,
									this.height,
									this.offsetCol + k,
									this.offsetRow);
			}
		}
	}

	// shifts the buffer contents and redraws the uncovered rows
	private void scrollRows(int count) {
		if (count > 0) {
			this.graphics.copyArea(0, this.tileHeight
					* count, this.width * this.tileWidth,
					(this.height - count)
							* this.tileHeight, 0, 0,
					20);

			int firstRow = this.height - count;
			for (int i = 0; i < this.tileLayers.size(); i++) {
				lTiledLayer layer = (lTiledLayer) this
						.tileLayers.elementAt(i);
				for (int n = 0; n < count; n++)
					layer.drawRowSegment(this.graphics,
							firstRow + n, this.width,
							this.offsetCol,
							this.offsetRow + n + firstRow);
			}
		}
		if (count < 0) {
			this.graphics.copyArea(0, 0, this.width
					* this.tileWidth,
					(this.height + count)
							* this.tileHeight, 0,
					-count * this.tileHeight, 20);

			for (int j = 0; j < this.tileLayers.size(); j++) {
				lTiledLayer layer = (lTiledLayer) this
						.tileLayers.elementAt(j);
				for (int k = 0; k < Math.abs(count); k++)
					layer
							.drawRowSegment(this.graphics, k,
									this.width,
									this.offsetCol,
									this.offsetRow + k);
			}
		}
	}

	public void release() {
		this.image = null;

		this.tileLayers.removeAllElements();
		this.tileLayers = null;
	}

	public void addTileLayer(lTiledLayer layer) {
		this.tileLayers.addElement(layer);
	}

	public void draw(Canvas canvas) {
		canvas.drawImage(this.image, this.x, this.y, 0);
	}

	public void setView(int viewX, int viewY) {
		// Division truncates toward zero, so viewX -37 with 16-pixel tiles aligns to -32, giving
		// offsetCol 2 and an x of -5 for drawing.
		int alignedX = viewX / this.tileWidth * this.tileWidth;
		int alignedY = viewY / this.tileHeight * this.tileHeight;

		this.offsetCol = (-(alignedX / this.tileWidth));
		this.offsetRow = (-(alignedY / this.tileHeight));
		this.endCol = (this.offsetCol + this.width);
		this.endRow = (this.offsetRow + this.height);

		for (int i = 0; i < this.tileLayers.size(); i++) {
			lTiledLayer layer = (lTiledLayer) this.tileLayers.elementAt(i);
			layer.drawGrid(this.graphics, alignedX, alignedY);
		}
		this.x = (viewX % this.tileWidth);
		this.y = (viewY % this.tileHeight);
	}

	/**
	 * Only whole-tile changes cause copying: going from viewX -37 to -53 with 16-pixel tiles moves
	 * the column from 2 to 3, so one column scrolls and x stays -5.
	 */
	public void scrollTo(int viewX, int viewY) {
		int newCol = -(viewX / this.tileWidth);
		int newRow = -(viewY / this.tileHeight);

		int colDelta = newCol - this.offsetCol;
		int rowDelta = newRow - this.offsetRow;

		this.x = (viewX % this.tileWidth);
		this.y = (viewY % this.tileHeight);

		// offsetCol is updated before scrollColumns so that new edge columns come from the new
		// position, while offsetRow is still old; those columns are drawn in the old row frame and
		// then carried along by the vertical copy in scrollRows.
		this.offsetCol = (-(viewX / this.tileWidth));
		this.endCol = (this.offsetCol + this.width);
		scrollColumns(colDelta);
		this.offsetRow = (-(viewY / this.tileHeight));
		this.endRow = (this.offsetRow + this.height);
		scrollRows(rowDelta);
	}
}
