/*
 * Builds one vertical layout at construction, with an optional label above the image, and getView
 * returns that same view on every call.
 */
package com.a.a.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.engine.graphics.ImageSprite;

/**
 * An image, below its label when it has one; the alternate text describes it.
 */
public class ImageItem extends Item {
	private final LinearLayout view;

	public ImageItem(String label, ImageSprite img, int layout, String altText) {
		super(label);
		view = new LinearLayout(org.briviro.core.AppManager.getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		// A null or empty label adds no text view, leaving the image as the only child.
		if (label != null && label.length() > 0) {
			TextView labelView = new TextView(view.getContext());
			labelView.setText(label);
			view.addView(labelView);
		}
		ImageView image = new ImageView(view.getContext());
		image.setImageBitmap(img.getBitmap());
		image.setContentDescription(altText);
		view.addView(image);
	}

	@Override
	public View getView() {
		return view;
	}
}
