package com.norsatra.delivery.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInjector;

/**
 * Binds the @ViewInject fields once the content view is set.
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		// Super runs first, so injection looks up views in the layout just set.
		super.setContentView(layoutResID);
		// Fields are bound only when the content view is set through one of these two overrides.
		ViewInjector.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ViewInjector.inject(this);
	}
}
