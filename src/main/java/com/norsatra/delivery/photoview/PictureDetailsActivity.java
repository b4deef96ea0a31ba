/*
 * Shows a picture with an animated enter and exit driven by PhotoViewTransition. onCreate inflates
 * the layout and then builds the transition from the launching Intent. It passes the image view,
 * and the top-level layout as the background, and starts the transition with the saved state. A
 * back press runs the transition's exit and passes it an ExitAction, whose run calls finish.
 */
package com.norsatra.delivery.photoview;

import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;

public class PictureDetailsActivity extends CommonActivity {

	private ImageView imageView;
	private RelativeLayout topLevelLayout;

	private static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
	
	private PhotoViewTransition transition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_info);

		imageView = (ImageView) findViewById(R.id.imageView);
		topLevelLayout = (RelativeLayout) findViewById(R.id.topLevelLayout);

		transition = PhotoViewTransition.with(getIntent())
				.image(imageView)
				.background(topLevelLayout)
				.start(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity here; finish is left to ExitAction when the transition
		// runs it.
		transition.exit(new ExitAction(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both the enter and exit animations turns off the default window animation
		// when the activity closes.
		overridePendingTransition(0, 0);
	}

	static class ExitAction implements Runnable {
		private final PictureDetailsActivity activity;

		ExitAction(PictureDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
