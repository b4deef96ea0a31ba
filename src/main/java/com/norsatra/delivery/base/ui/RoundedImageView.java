/*
 * Clips the image's drawing to a rounded rectangle the size of the view, with 8dp corners, rebuilt
 * on each draw.
 */
package com.norsatra.delivery.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {
	/**
	 * Reused across draws and reset before each rebuild.
	 */
	private final Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		float radius = 8 * getResources().getDisplayMetrics().density;
		mClipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing, so later drawing on the
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
