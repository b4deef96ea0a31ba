// Stand-in for the view binding of afinal's FinalActivity (not served by any registry):
// after setContentView, puts findViewById(id) into each @ViewInject field of the activity.
package net.tsz.afinal.annotation.view;

import android.app.Activity;

import java.lang.reflect.Field;

public final class ViewInjector {

	private ViewInjector() {
	}

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot bind " + field, e);
				}
			}
		}
	}
}
