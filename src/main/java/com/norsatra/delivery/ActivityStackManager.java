/*
 * Keeps every open activity in a stack that grows at the end and is scanned from the newest entry
 * downward. pushActivity appends an activity and records it as the top one. Each pop method
 * finishes matching activities and removes them from the stack through popActivity(Activity). The
 * lookups compare either the newest entry or the entries below it by exact runtime class, never by
 * subclass. A second stack of user-info activities is drained separately and is independent of the
 * main stack.
 */
package com.norsatra.delivery;

import android.app.Activity;
import android.util.Log;

import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;

import java.util.Stack;

public class ActivityStackManager {

	static final String TAG = "ActivityStackManager";
	private Stack<Activity> activityStack;
	private Stack<Activity> userInfoActivities;
	/**
	 * Set on each push; none of the pop methods reset it, so it can still refer to an activity
	 * that has been finished.
	 */
	private Activity topActivity;

	public ActivityStackManager() {
		activityStack = new Stack<Activity>();
		userInfoActivities = new Stack<Activity>();
	}

	/**
	 * Only finishes the newest activity; the entry stays in the stack until popActivity(Activity)
	 * removes it.
	 */
	public void popActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * Each pass removes the current top through popActivity(Activity), so the loop ends once
	 * currentActivity returns null on an empty stack.
	 */
	public void popAllActivities() {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);			
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			Log.i(TAG, "popActivity>>>" + activity.getClass().toString());
			// Finishing is skipped when it is already in progress, but the entry is removed from
			// the stack either way.
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activityStack.remove(activity);
		}
	}

	public Activity getTopActivity() {
		return topActivity;
	}

	public void setTopActivity(Activity topActivity) {
		this.topActivity = topActivity;
	}

	public Activity currentActivity() {
		Activity activity = null;
		if (!activityStack.isEmpty()) {
			activity = activityStack.lastElement();
		}
		return activity;
	}

	/**
	 * Climbs getParent() from the newest activity to the first one that has no parent; returns
	 * null when the stack is empty.
	 */
	public Activity currentMainActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			while (true) {
				if (activity.getParent() != null) {
					activity = activity.getParent();
				} else {
					break;
				}
			}
		}
		return activity;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		Log.i(TAG, "pushActivity>>>" + activity.getClass().getSimpleName());
		activityStack.add(activity);
		setTopActivity(activity);
	}

	/**
	 * Matches the newest entry only; an instance lower in the stack gives false.
	 */
	public boolean isActivityShow(Activity mActivity) {
		Activity activity = currentActivity();
		if (activity != null && activity.equals(mActivity)) {
			return true;
		}
		return false;
	}
	
	/**
	 * activity 是否显示
	 * 
	 * @param cls
	 * @return
	 */
	public boolean isActivityShow(Class<?> cls) {
		Activity activity = currentActivity();
		if (activity != null && activity.getClass().equals(cls)) {
			return true;
		}
		return false;
	}

	/**
	 * pop all activity but the cls class activity
	 * 
	 * @param cls
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Pops from the top until the first activity of cls is on top, so the entries beneath it
		// stay as well, e.g. [A, B, C, D] with cls B pops D, then C, leaving [A, B]; with no match
		// the stack is emptied.
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * Pops the topmost activity of the given class, never the bottom one
	 */
	public void popOneActivity(Class<?> cls) {
		// The loop stops at index 1, so the entry at index 0 is never examined.
		for (int index = activityStack.size() - 1; index > 0; index--) {
			Activity activity = activityStack.elementAt(index);
			if (activity == null)
				break;
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
				break;
			}
		}
	}

	/**
	 * Activity是否显示
	 * 
	 * @param cls
	 * @return
	 */
	public synchronized ActivityItem activityShowed(Class<?> cls) {
		ActivityItem item = new ActivityItem();
		int index = activityStack.size() - 1;
		for (; index >= 0; index--) {
			Activity activity = activityStack.elementAt(index);
			if (activity == null) {
				break;
			} else {
				Log.d(TAG, activity.getClass().getSimpleName());
			}
			if (activity.getClass().equals(cls)) {
				item.setShow(true);
				item.setActivity(activity);
				if (index == activityStack.size() - 1) {
					item.setTop(true);
				}
				break;
			}
		}
		return item;
	}

	public void popActivity(Class<?> cls) {
		// Pops every matching instance. Going downward means each removal only shifts entries that
		// have already been visited.
		for (int index = activityStack.size() - 1; index >= 0; index--) {
			Activity activity = activityStack.elementAt(index);
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	public enum ActivityStatus {
		active, pause,
	}

	/**
	 * Finishes each entry while popping it off userInfoActivities; activityStack is not touched.
	 */
	public void popAllUserInfoActivity() {
		while (!userInfoActivities.empty()) {
			Activity activity = userInfoActivities.pop();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void popOrderActivity(String orderId) {
		// Like popOneActivity, this skips index 0 and stops at the first match. orderId must not
		// be null because equals is called on it.
		for (int index = activityStack.size() - 1; index > 0; index--) {
			Activity activity = activityStack.elementAt(index);
			if (activity == null)
				break;
			if (activity instanceof CommonActivity && orderId.equals(((CommonActivity) activity).getBiddingId())) {
				popActivity(activity);
				break;
			}
			// Only the exact OrderInfoActivity class matches, not its subclasses.
			if (activity.getClass().equals(OrderInfoActivity.class)) {
				if (activity instanceof OrderInfoActivity) {
					OrderInfoActivity orderInfoActivity = (OrderInfoActivity) activity;
					if (orderId.equals(orderInfoActivity.getOrderId())) {
						popActivity(activity);
						break;
					}
				}
			}
		}
	}

	/**
	 * Result of activityShowed: activity is null and both flags are false unless a match was
	 * found.
	 */
	public class ActivityItem {
		Activity activity;
		boolean isShow;
		boolean isTop;

		public ActivityItem() {
			isShow = false;
			isTop = false;
		}

		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

		public boolean isTop() {
			return isTop;
		}

		public void setTop(boolean isTop) {
			this.isTop = isTop;
		}

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}

}
