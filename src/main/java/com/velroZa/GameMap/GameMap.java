/*
 * Loads a tile map from a binary resource and draws it as named layers around a pluggable
 * renderer. load opens the stream, and readMap parses the header, tile images and layers into the
 * layers map, a shared collision grid and, in buffered mode, a TileBuffer; draw does nothing until
 * readMap has succeeded. The view offset x, y is set by focusOn, scrollTo or scrollX/scrollY. draw
 * paints the layers up to the start layer, then the renderer, then the remaining layers. Collision
 * queries go to the collision layer.
 */
package com.velroZa.GameMap;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.velroZa.CommonDefine.MINIMap;
import com.velroZa.lGame.lLayer;
import com.velroZa.lGame.lTiledImage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class GameMap {
	public String name;
	public int width;
	public int height;
	public int tileWidth;
	public int tileHeight;
	/**
	 * scrollX sets 1 or 2 and scrollY sets 3 or 4; draw turns the value into a scrollShift offset
	 * for the layers above the renderer.
	 */
	public byte scrollDirection;
	private int columns;
	private int rows;
	public lCollLayer collLayer;
	private lTiledImage tileImages;
	public int x;
	public int y;
	private TileBuffer buffer;
	private MINIMap layers = new MINIMap();
	private boolean showAllLayers = false;
	private MapRender renderer = null;
	private boolean ready = false;
	/**
	 * Last layer drawn below the renderer; in buffered mode it is also the last tiled layer copied
	 * into the buffer.
	 */
	private String startLayer;
	private boolean buffered;

	public GameMap(boolean buffered, String startLayer) {
		this.buffered = buffered;
		this.startLayer = startLayer;
	}

	private static String toForwardSlashes(String path) {
		char[] temp = path.toCharArray();
		StringBuffer p = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] == '\\')
				p.append('/');
			else
				p.append(temp[i]);
		}
		return p.toString();
	}

	/**
	 * Only the fifth character from the end changes, so aR.png becomes aL.png while any other R
	 * stays.
	 */
	private String replaceRWithL(String path) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < path.length(); i++) {
			if (i == path.length() - 5 && path.charAt(i) == 'R')
				result.append('L');
			else
				result.append(path.charAt(i));
		}
		return result.toString();
	}

	public int getDataValue(String layerName, int rectX, int rectY, int rectWidth, int rectHeight) {
		lDataLayer dataLayer = (lDataLayer) getLayer(layerName);
		return dataLayer.indexOfRect(rectX, rectY, rectWidth, rectHeight);
	}

	public void release() {
		if (this.collLayer != null) {
			this.collLayer.release();
			this.collLayer = null;
		}

		if (this.tileImages != null) {
			this.tileImages.clear();
			this.tileImages = null;
		}

		if (this.renderer != null) {
			this.renderer = null;
		}

		if (this.buffer != null) {
			this.buffer.release();
			this.buffer = null;
		}
	}

	public void draw(Canvas canvas) {
		if (this.ready) {
			int offsetY = 0;
			int offsetX = 0;

			// layers up to and including the start layer are drawn below the renderer
			int splitIndex = indexOfLayer(this.startLayer) + 1;
			// indexOfLayer gives -1 for a missing start layer, so every layer counts as below the
			// renderer and the loop after it draws nothing.
			if (splitIndex <= 0) {
				splitIndex = this.layers.getCount();
			}
			int index;
			// The buffer already holds the lower tiled layers; layers of other types are drawn
			// only when showAllLayers is set.
			if (this.buffered) {
				this.buffer.scrollTo(this.x, this.y);
				this.buffer.draw(canvas);
			} else {
				for (index = 0; index < splitIndex; index++) {
					lLayer layer = (lLayer) this.layers.valueAt(index);
					if ((layer.getType() == lLayer.TYPE_TILED) || (this.showAllLayers)) {
						layer.drawFrame(canvas, this.x, this.y);
					}
				}
			}

			// renderer must be set before draw runs after loading.
			this.renderer.render(canvas, this.x, this.y);

			// For instance, a positive scrollX step leaves direction 1, so the upper layers are
			// drawn at x minus scrollShift.
			if (this.scrollDirection == 1)
				offsetX = -GameConfig.scrollShift;
			else if (this.scrollDirection == 2)
				offsetX = GameConfig.scrollShift;
			else if (this.scrollDirection == 3)
				offsetY = -GameConfig.scrollShift;
			else if (this.scrollDirection == 4) {
				offsetY = GameConfig.scrollShift;
			}

			for (index = splitIndex; index < this.layers.getCount(); index++) {
				lLayer layer = (lLayer) this.layers.valueAt(index);
				if ((layer.getType() == lLayer.TYPE_TILED) || (this.showAllLayers)) {
					layer.drawFrame(canvas, this.x + offsetX, this.y + offsetY);
				}
			}
		}
	}

	public void setRenderer(MapRender renderer) {
		this.renderer = renderer;
	}

	/**
	 * Centers the view on the focus point, then clamps it: a 240-pixel screen and a 1000-pixel map
	 * give 20 for focusX 100, clamped to 0, and -780 for focusX 900, raised to -760. On a map
	 * narrower than the screen the last clamp wins and x ends up positive.
	 */
	public void focusOn(lLayer layer, int focusX, int focusY) {
		this.x = (-(focusX - GameConfig.screenWidth / 2));
		this.y = (-(focusY - GameConfig.screenHeight / 2));
		layer.setPosition(focusX, focusY);
		if (this.x > 0)
			this.x = 0;
		if (this.y > 0)
			this.y = 0;
		if (this.x + this.width < GameConfig.screenWidth)
			this.x = (GameConfig.screenWidth - this.width);
		if (this.y + this.height < GameConfig.screenHeight) {
			this.y = (GameConfig.screenHeight - this.height);
		}
		if (this.buffered)
			this.buffer.setView(this.x, this.y);
	}

	public void load(String directory, String fileName) throws Exception {
		InputStream input = MIDPHelper.getResourceAsStream(fileName
				.getClass(), directory + "/" + fileName);
		DataInputStream dataInput = new DataInputStream(
				input);
		try {
			if (!readMap(directory, dataInput)) {
				throw new Exception("map file (" + directory + "/"
						+ fileName + ") error!");
			}
		} finally {
			dataInput.close();
			input.close();
		}
	}

	public void setShowAllLayers(boolean showAllLayers) {
		this.showAllLayers = showAllLayers;
	}

	/**
	 * Returns false without checking any cells when GameConfig.collisionEnabled is off;
	 * collidesWith does not consult that flag.
	 */
	public boolean collidesRect(int rectX, int rectY, int rectWidth, int rectHeight) {
		return (GameConfig.collisionEnabled)? this.collLayer.intersects(rectX, rectY, rectWidth, rectHeight) : false;
	}

	public boolean collidesWith(lLayer layer) {
		return this.collLayer.intersects(layer);
	}
	
	/**
	 * Expects an int header, a UTF name, four ints (tile width, tile height, columns, rows), a
	 * byte count of UTF image names, then a byte count of layers, each led by a type byte. A
	 * mismatched header returns false after only that int has been read; width is columns times
	 * tile width, so 40 columns of 16 pixels give 640.
	 */
	public boolean readMap(String directory, DataInputStream input)
			throws IOException {
		int magic = input.readInt();

		if (magic != 17767) {
			return false;
		}
		this.name = input.readUTF();

		this.tileWidth = input.readInt();
		this.tileHeight = input.readInt();
		this.columns = input.readInt();
		this.rows = input.readInt();
		this.width = (this.columns * this.tileWidth);
		this.height = (this.rows * this.tileHeight);
		this.tileImages = new lTiledImage(this.tileWidth, this.tileHeight);

		this.collLayer = new lCollLayer(this.columns, this.rows,this.tileWidth, this.tileHeight);

		if (this.buffered) {
			this.buffer = new TileBuffer(this.tileWidth, this.tileHeight);
		}

		int imageCount = input.read();
		for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
			String imageName = input.readUTF();
			ImageSprite image = null;
			String path = toForwardSlashes(directory + imageName);
			// an image whose name ends in 'R' is built from its 'L' counterpart with transform 2
			if (path.charAt(path.length() - 5) == 'R') {
				path = replaceRWithL(path);
				image = ImageSprite.loadImage(path);
				image = ImageSprite.createImage(image, 0, 0,
						image.getWidth(), image.getHeight(), 2);
			} else {
				image = ImageSprite.loadImage(path);
			}

			this.tileImages.addImage(image);

		}

		int layerCount = input.read();
		// Stays 1 until the start layer has been read, so the buffer gets every tiled layer up to
		// and including it, or all of them if that name never appears.
		int addToBuffer = 1;
		byte layerType;
		for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
			layerType = input.readByte();
			switch (layerType) {
			case 0:
				String tiledLayerName = input.readUTF();
				lTiledLayer tiledLayer = new lTiledLayer(this.columns,this.rows, this.tileImages);
				int tileCol;
				for (int tileRow = 0; tileRow < this.rows; tileRow++) {
					for (tileCol = 0; tileCol < this.columns; tileCol++) {
						tiledLayer.setTile(tileCol, tileRow, input.readShort());
					}
				}
				this.layers.addIfAbsent(tiledLayerName, tiledLayer);
				if ((addToBuffer != 0) && (this.buffered)) {
					this.buffer.addTileLayer(tiledLayer);
				}
				if (tiledLayerName.equals(this.startLayer)) {
					addToBuffer = 0;
				}
				break;
			case 1:
				break;
			case 2:
				String dataLayerName = input.readUTF();
				// Three single bytes go to the data layer along with the tile size, then an int
				// count of rectangles, each four shorts.
				int red = input.read();
				int green = input.read();
				int blue = input.read();
				lDataLayer dataLayer = new lDataLayer(red, green, blue, this.tileWidth, this.tileHeight);
				int rectCount = input.readInt();
				int rectIndex = 0;
				while (rectIndex < rectCount) {
					dataLayer.addRect(input.readShort(),input.readShort(), input.readShort(),input.readShort());
					rectIndex++;
				}
				this.layers.addIfAbsent(dataLayerName, dataLayer);
				break;
			case 3:
				// Cells fill the one shared collLayer, which is also registered under this name; a
				// second layer of this type overwrites the same grid.
				String collLayerName = input.readUTF();
				for (int cellRow = 0; cellRow < this.rows; cellRow++) {
					for (int cellCol = 0; cellCol < this.columns; cellCol++) {
						this.collLayer.setCell(cellCol, cellRow, input.readByte());
					}
				}
				this.layers.addIfAbsent(collLayerName, this.collLayer);
			}
		}

		// Paints the buffer for the top-left view, matching x and y being reset below; ready then
		// lets draw run.
		if (this.buffered) {
			this.buffer.setView(0, 0);
		}
		this.x = 0;
		this.y = 0;
		this.ready = true;
		return true;
	}

	/**
	 * Sets x and y to the target; because scrollY runs last, scrollDirection always ends as 3 or
	 * 4.
	 */
	public void scrollTo(int targetX, int targetY) {
		this.x = 0;
		this.y = 0;
		scrollX(targetX);
		scrollY(targetY);
		if (this.buffered)
			this.buffer.setView(this.x, this.y);
	}

	public int indexOfLayer(String layerName) {
		return this.layers.keys.indexOf(layerName);
	}

	public void scrollX(int dx) {
		this.x += dx;
		if (dx > 0)
			this.scrollDirection = 1;
		else
			this.scrollDirection = 2;
	}

	public void scrollY(int dy) {
		this.y += dy;
		if (dy > 0)
			this.scrollDirection = 3;
		else {
			this.scrollDirection = 4;
		}
	}

	/**
	 * Returns one centerX, centerY pair per rectangle of the named data layer, or null if no layer
	 * has that name.
	 */
	public int[][] getDataLayerValues(String layerName) {
		lDataLayer dataLayer = (lDataLayer) getLayer(layerName);
		if (dataLayer == null) {
			return null;
		}
		int[][] values = new int[dataLayer.getSize()][2];

		int i = 0;
		while (i < dataLayer.getSize()) {
			values[i][0] = dataLayer.getCenterX(i);
			values[i][1] = dataLayer.getCenterY(i);
			i++;
		}
		return values;
	}

	public lLayer getLayer(String layerName) {
		return (lLayer) this.layers.get(layerName);
	}
}
