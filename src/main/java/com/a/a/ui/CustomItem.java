/*
 * Adapts an item that draws itself into an Android view. The inner view's onDraw calls paint,
 * which wraps the Android canvas in the engine's graphics type and passes it, with the canvas
 * size, to the subclass's paintContent. repaint and repaintRegion only post an invalidate, so
 * drawing happens later on the UI thread. getView returns the host view after applying the
 * subclass's minimum content size, and a focus loss on that view calls onFocusLost.
 */
package com.a.a.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.briviro.plugin.device.MIDPDevice;

public abstract class CustomItem extends Item implements View.OnFocusChangeListener {

	/**
	 * The flag values are distinct powers of two, so they can be OR-ed into one mask; NONE is the
	 * empty mask.
	 */
	protected static final int NONE = 0;

	protected static final int TRAVERSE_HORIZONTAL = 1;

	protected static final int TRAVERSE_VERTICAL = 2;

	protected static final int KEY_PRESS = 4;

	protected static final int KEY_RELEASE = 8;

	protected static final int KEY_REPEAT = 16;

	protected static final int POINTER_PRESS = 32;

	protected static final int POINTER_RELEASE = 64;

	protected static final int POINTER_DRAG = 128;

	/**
	 * Hands every draw pass to the enclosing item's paint, so subclasses never deal with the
	 * Android view directly.
	 */
	class CustomItemView extends View {

		public CustomItemView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint(canvas);
		}
	}

	private CustomItemView view;

	public CustomItem(String label) {
		super(label);
		// The view is built here, with the activity from AppManager as its context, and is reused
		// for the item's whole life.
		view = new CustomItemView(org.briviro.core.AppManager.getActivity());
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Focusable in touch mode lets a touch give the view focus, so that losing it later
		// reaches onFocusChange.
		view.setFocusableInTouchMode(true);
		view.setOnFocusChangeListener(this);
	}

	/**
	 * A game action of zero or below returns 0 without asking the device; a positive one is mapped
	 * by the device to its key code.
	 */
	public int getDeviceKey(final int gameAction) {
		return (gameAction > 0) ? ((MIDPDevice) org.briviro.core.DeviceManager.device)
				.getKeyCode(gameAction) : 0;
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected abstract int getPrefWidth(int height);

	protected abstract int getPrefHeight(int height);

	/**
	 * The whole canvas is passed as the content area, so width and height are those of the view
	 * being drawn.
	 */
	public void paint(Canvas canvas) {
		paintContent(new MIDPDevice.CanvasGraphics(canvas), canvas.getWidth(), canvas.getHeight());

	}

	protected boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visibleRect) {
		return true;
	}

	/**
	 * postInvalidate may be called from any thread; the paint follows on the UI thread.
	 */
	protected final void repaint() {
		view.postInvalidate();
	}

	protected abstract void paintContent(
			com.game.engine.graphics.Canvas graphics, int width, int height);

	/**
	 * The minimum size is re-read from the subclass each time the view is fetched, so a changed
	 * minimum applies on the next fetch.
	 */
	public CustomItemView getHostView() {
		view.setMinimumHeight(getMinContentHeight());
		view.setMinimumWidth(getMinContentWidth());
		return view;
	}

	protected final int getInteractionFlags() {
		return 0;
	}

	protected void onFocusLost() {
	}
	
	protected abstract int getMinContentWidth();

	protected abstract int getMinContentHeight();

	protected final void repaintRegion(int x, int y, int width, int height) {
		// Android expects left, top, right and bottom edges, so width and height become edges; for
		// example (10, 20, 30, 40) invalidates x 10 to 40 and y 20 to 60.
		view.postInvalidate(x, y, x + width, y + height);
	}

	@Override
	public View getView() {
		return getHostView();
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only this item's own view counts, and only losing focus triggers the hook.
		if (v == view) {
			if (!hasFocus)
				onFocusLost();
		}

	}

}
