package com.norsatra.delivery.base.ui.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one section.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Adjacent rows with equal ids share one header. -1 must not be used as an id.
	 */
	long getHeaderId(int position);
}
