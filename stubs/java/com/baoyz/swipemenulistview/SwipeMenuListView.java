// Stand-in for the swipe-menu list (com.baoyz.swipemenulistview, a build with pull to refresh; not served
// by any registry): a ListView whose row, swiped to the left, shows the buttons its SwipeMenuCreator made,
// and which, pulled down at its top, shows a refreshing header and calls its OnRefreshListener until
// stopRefresh() is called.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnRefreshListener refreshListener;
	private boolean pullRefresh;
	private final TextView header;
	private float downX, downY;
	private int openPosition = -1;
	private MenuAdapter menuAdapter;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 30, 0, 30);
		header.setText("正在刷新...");
		header.setVisibility(GONE);
		LinearLayout frame = new LinearLayout(context);
		frame.addView(header, new LinearLayout.LayoutParams(-1, -2));
		addHeaderView(frame, null, false);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefresh = enable;
	}

	/** Ends the refresh the pull started. */
	public void stopRefresh() {
		header.setVisibility(GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		menuAdapter = new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
		// The row opens only when the finger lifts after a leftward move of more than twice the
		// touch slop, and it opens at once. The library's row instead slides with the finger and
		// animates open or shut. The lift here is replayed to the list as a cancel, so the row
		// gets no click.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && -dx > slop && Math.abs(dx) > Math.abs(dy)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			openPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
			menuAdapter.notifyDataSetChanged();
			return true;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > slop && pullRefresh && getFirstVisiblePosition() == 0
				&& header.getVisibility() != VISIBLE && refreshListener != null) {
			header.setVisibility(VISIBLE);
			refreshListener.onRefresh();
		}
		return handled;
	}

	/** Puts each row of the app's adapter beside the menu its creator makes, shown only on the swiped row. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = -1;
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new LinearLayout(getContext());
				row.addView(content, new LinearLayout.LayoutParams(0, -1, 1));
			} else {
				row.removeViewAt(1);
			}
			final SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			LinearLayout buttons = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				button.setBackground(item.background);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openPosition = -1;
						if (menuItemClickListener != null) {
							// The listener's return value is ignored, and the menu always closes
							// after a button tap. In the library, returning true keeps the menu
							// open and returning false closes it.
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
						notifyDataSetChanged();
					}
				});
				buttons.addView(button, new LinearLayout.LayoutParams(item.width, -1));
			}
			buttons.setVisibility(position == openPosition ? VISIBLE : GONE);
			row.addView(buttons, new LinearLayout.LayoutParams(-2, -1));
			return row;
		}
	}
}
