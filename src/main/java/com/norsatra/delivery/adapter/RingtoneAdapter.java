/*
 * Lists a fixed default entry, followed by the titles of the system notification ringtones read
 * once in the constructor, in single-choice rows; the row at selectedIndex is checked.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert sounds: position 0 is the default notification sound, position n the system's
 * notification ringtone n-1; the selected one is checked.
 */
public class RingtoneAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> titles = new ArrayList<String>();
	private int selectedIndex;

	public RingtoneAdapter(Context mContext, int selectedIndex) {
		this.mContext = mContext;
		this.selectedIndex = selectedIndex;
		// Index 0 is the default entry, so cursor row n lands at position n+1.
		titles.add("默认提示音");
		RingtoneManager rm = new RingtoneManager(mContext);
		rm.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = rm.getCursor();
		// A null cursor leaves only the default entry; titles keep the cursor's order.
		while (cursor != null && cursor.moveToNext()) {
			titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		// Refreshing the rows moves the check mark.
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public String getItem(int position) {
		// A position at or past the end returns null, while a negative one still throws.
		return position < titles.size() ? titles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice,
					parent, false);
		}
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(titles.get(position));
		// With selectedIndex -1 or out of range, no row is checked.
		tv.setChecked(position == selectedIndex);
		return convertView;
	}
}
