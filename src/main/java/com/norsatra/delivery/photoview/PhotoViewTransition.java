package com.norsatra.delivery.photoview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture of the extra "image" (an image-loader URI) and animates it from the thumbnail's
 * place on screen (extras "left", "top", "width", "height"; without them it only fades) to its own
 * over a background fading in; exit runs the same way back, then the end action.
 */
public class PhotoViewTransition {

	/**
	 * In milliseconds. Used by both enter and exit; exit also delays endAction by it, so the
	 * action runs as the animation ends.
	 */
	private static final long DURATION = 300;

	private final Intent intent;
	private ImageView image;
	private View background;

	private PhotoViewTransition(Intent intent) {
		this.intent = intent;
	}

	public static PhotoViewTransition with(Intent intent) {
		return new PhotoViewTransition(intent);
	}

	public PhotoViewTransition image(ImageView image) {
		this.image = image;
		ImageLoader.getInstance().displayImage(intent.getStringExtra("image"), image);
		return this;
	}

	public PhotoViewTransition background(View background) {
		this.background = background;
		return this;
	}

	public PhotoViewTransition start(Bundle savedInstanceState) {
		// Only on first creation. After a restore the picture shows in place with no animation.
		if (savedInstanceState == null) {
			// Waits for the pre-draw pass so image has its laid-out size and screen position,
			// which thumbnail() needs.
			image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed first so this setup runs once, not on every frame.
					image.getViewTreeObserver().removeOnPreDrawListener(this);
					float[] thumb = thumbnail();
					// Pivot at the top-left so scaling and translation line up with the
					// thumbnail's top-left corner.
					image.setPivotX(0);
					image.setPivotY(0);
					image.setScaleX(thumb[0]);
					image.setScaleY(thumb[1]);
					image.setTranslationX(thumb[2]);
					image.setTranslationY(thumb[3]);
					background.setAlpha(0);
					image.animate().setDuration(DURATION).setInterpolator(new DecelerateInterpolator()).scaleX(1)
							.scaleY(1).translationX(0).translationY(0);
					background.animate().setDuration(DURATION).alpha(1);
					// Returning true lets this frame draw, already in the thumbnail state.
					return true;
				}
			});
		}
		return this;
	}

	public void exit(Runnable endAction) {
		float[] thumb = thumbnail();
		image.setPivotX(0);
		image.setPivotY(0);
		image.animate().setDuration(DURATION).setInterpolator(new AccelerateInterpolator()).scaleX(thumb[0])
				.scaleY(thumb[1]).translationX(thumb[2]).translationY(thumb[3]);
		background.animate().setDuration(DURATION).alpha(0);
		// Timed on image's handler, not tied to the animation's actual end.
		image.postDelayed(endAction, DURATION);
	}

	/** scale x, scale y, translation x, translation y that put the picture on the thumbnail */
	private float[] thumbnail() {
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		// Missing extras or an unmeasured view give identity values: no scaling or movement, only
		// the fade.
		if (width == 0 || height == 0 || image.getWidth() == 0 || image.getHeight() == 0) {
			return new float[] { 1, 1, 0, 0 };
		}
		int[] location = new int[2];
		image.getLocationOnScreen(location);
		// A 200x150 thumbnail at (40, 300) over a 1000x750 image at (0, 100) gives {0.2, 0.2, 40,
		// 200}.
		return new float[] { (float) width / image.getWidth(), (float) height / image.getHeight(),
				intent.getIntExtra("left", 0) - location[0], intent.getIntExtra("top", 0) - location[1] };
	}
}
