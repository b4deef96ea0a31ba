/*
 * Wraps a ListView in a FrameLayout and feeds it a SectionAdapter that places each section's
 * header above the section's first row. On every scroll the header of the first visible row is
 * laid over the list's top, but it is rebuilt only when its header id changes. A change in the
 * wrapped adapter drops the pinned header and refreshes the list.
 */
package com.norsatra.delivery.base.ui.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose section headers are shown above each section's first row, the header of the top visible row staying
 * pinned at the top while the list scrolls.
 */
public class StickyListHeadersListView extends FrameLayout {

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	/**
	 * Header id of the pinned header, or -1 when none is shown.
	 */
	private long mHeaderId = -1;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list pins nothing.
				pinHeader(totalItemCount == 0 ? -1 : firstVisibleItem);
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		// Each call creates a SectionAdapter, which registers one more observer on the adapter.
		mList.setAdapter(new SectionAdapter());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	public void setEmptyView(View emptyView) {
		mList.setEmptyView(emptyView);
	}

	private void pinHeader(int position) {
		long id = position < 0 ? -1 : mAdapter.getHeaderId(position);
		// Within the same section as before, the current header view is kept.
		if (id == mHeaderId) {
			return;
		}
		mHeaderId = id;
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
		}
		if (position >= 0) {
			mHeader = mAdapter.getHeaderView(position, null, this);
			// Added after the list, so it draws on top of it.
			addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private boolean startsSection(int position) {
		// Row 0 always starts a section, and any later row does when its header id differs from
		// the row above; ids A,A,B start sections at 0 and 2.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private class SectionAdapter extends BaseAdapter {

		SectionAdapter() {
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Resetting to -1 makes the next scroll rebuild the header from the new data.
					pinHeader(-1);
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built anew each time and convertView is ignored, so the wrapped adapter
			// always gets null to reuse.
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			if (startsSection(position)) {
				row.addView(mAdapter.getHeaderView(position, null, row));
			}
			row.addView(mAdapter.getView(position, null, row));
			return row;
		}
	}
}
