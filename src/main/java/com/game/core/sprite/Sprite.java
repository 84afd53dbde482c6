package com.game.core.sprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.enhance.MIDPHelper;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

/**
 * The game's frame-animated sprite: a sheet (X.png) cut into the frames of its actions (X.sprite).
 * One action plays at a time; nextFrame() steps through its frames and loops.
 * <p>
 * The .sprite file is UTF-8 text. Blank lines and lines starting with '#' are skipped. Every other
 * line is one action (numbered from 0 in file order) and lists its frames separated by spaces.
 * A frame is six comma-separated integers {@code x,y,w,h,dx,dy}: the region of the sheet, and where
 * its top-left corner goes relative to the sprite's position (its feet or other anchor). For
 * example a 16x24 figure standing on its position, two frames side by side:
 * <pre>
 * # walk down
 * 0,0,16,24,-8,-24 16,0,16,24,-8,-24
 * </pre>
 * One-shot effects end when their callers see frame getFrameCount()-2, so they need two frames or more.
 */
public class Sprite {
	/** The sheet. Callers set it to null to free it; nothing is drawn then. */
	public ImageSprite image;
	/** actions[action][frame] = {x, y, w, h, dx, dy}. */
	private final int[][][] actions;
	private int action, frame, x, y, depth;
	private boolean visible = true;

	/**
	 * Loads the actions and the sheet; a missing or malformed file fails with its path.
	 */
	public Sprite(String spritePath, String pngPath) {
		// The .sprite file is parsed before the sheet loads, so a malformed file fails before any
		// image is read. Either IOException comes out as IllegalArgumentException carrying its
		// message with the path.
		try {
			InputStream in = MIDPHelper.getResourceAsStream(Sprite.class, spritePath);
			if (in == null)
				throw new IOException("No sprite " + spritePath);
			actions = parse(new InputStreamReader(in, "UTF-8"), spritePath);
			image = ImageSprite.loadImage(pngPath);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * A second sprite on the same sheet and actions, in the other's action, animating on its own.
	 */
	public Sprite(Sprite other) {
		// Holds the same frame table and sheet object as other. Frame, position and depth start at
		// 0, and the sprite is visible.
		actions = other.actions;
		image = other.image;
		action = other.action;
	}

	static int[][][] parse(Reader in, String path) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		List<int[][]> list = new ArrayList<int[][]>();
		try {
			String line;
			// n counts every line read, blank and '#' lines included, so an error names the line
			// as it stands in the file.
			for (int n = 1; (line = reader.readLine()) != null; n++) {
				line = line.trim();
				// The length test comes first, so charAt(0) never runs on an empty line.
				if (line.length() == 0 || line.charAt(0) == '#')
					continue;
				// After trim there is no leading space, so split yields no empty first token.
				String[] tokens = line.split("\\s+");
				int[][] frames = new int[tokens.length][6];
				for (int f = 0; f < tokens.length; f++) {
					String[] values = tokens[f].split(",");
					try {
						// A wrong field count takes the same path as a bad number, so both report
						// the token and its line.
						if (values.length != 6)
							throw new NumberFormatException();
						for (int i = 0; i < 6; i++)
							frames[f][i] = Integer.parseInt(values[i]);
					} catch (NumberFormatException e) {
						throw new IOException(path + ":" + n + ": frame " + tokens[f] + " is not x,y,w,h,dx,dy");
					}
				}
				list.add(frames);
			}
		} finally {
			// Closing the BufferedReader also closes the reader and stream under it, including
			// when parsing throws.
			reader.close();
		}
		// A file of only blank and '#' lines is rejected, so actions[0] always exists.
		if (list.isEmpty())
			throw new IOException(path + ": no actions");
		return list.toArray(new int[list.size()][][]);
	}

	/**
	 * Starts an action at its first frame.
	 */
	public void setAnimation(int action) {
		this.action = action;
		frame = 0;
	}

	public int getAnimation() {
		return action;
	}

	public int getAnimationCount() {
		return actions.length;
	}

	/**
	 * Jumps to a frame of the current action.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	/**
	 * The frame within the current action.
	 */
	public int getFrame() {
		return frame;
	}

	public int getFrameCount() {
		return actions[action].length;
	}

	/**
	 * True on the last frame of the current action.
	 */
	public boolean isAnimationDone() {
		// A one-frame action is done at once.
		return frame == actions[action].length - 1;
	}

	/**
	 * Steps to the next frame, back to the first after the last.
	 */
	public void nextFrame() {
		// With three frames the order is 0, 1, 2, then 0 again.
		frame = (frame + 1) % actions[action].length;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Width of the current frame.
	 */
	public int getWidth() {
		return actions[action][frame][2];
	}

	/**
	 * Height of the current frame.
	 */
	public int getHeight() {
		return actions[action][frame][3];
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The drawing order among the sprites of a map layer.
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Draws the current frame with its top-left at the position plus the frame's offset.
	 */
	public void draw(Canvas g) {
		if (!visible || image == null)
			return;
		// With the class example at position (100, 80), the top-left goes to (92, 56), which puts
		// the figure's bottom centre on the position.
		int[] f = actions[action][frame];
		g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Canvas.TOP | Canvas.LEFT);
	}
}
