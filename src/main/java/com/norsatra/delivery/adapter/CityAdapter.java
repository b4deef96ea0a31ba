/*
 * Supplies a StickyListHeadersListView with city rows built in code. A City is either a plain name
 * row or, when it carries hot city names, one row of equal-width buttons. setCities records where
 * each pinyin header first appears so an index bar can jump there, and getHeaderId groups sections
 * by the header's first character.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.base.ui.sticky.StickyListHeadersAdapter;
import com.norsatra.delivery.map.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表, 按拼音首字母分组; "热"组是一行热门城市按钮, 按钮点击交给外部监听(tag 为城市名)
 */
public class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context mContext;
	private List<City> cities = new ArrayList<City>();
	/**
	 * Maps each header to the position of its first city; for example, five A cities followed by B
	 * cities give A→0 and B→5. setCities rebuilds it.
	 */
	private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
	private View.OnClickListener mOnClickListener;

	public CityAdapter(Context context) {
		mContext = context;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setCities(List<City> list) {
		// The list is kept by reference, not copied, and must not be null, since its size is read
		// at once.
		cities = list;
		letterPositions.clear();
		for (int i = 0; i < list.size(); i++) {
			if (!letterPositions.containsKey(list.get(i).getPinyinHeader())) {
				letterPositions.put(list.get(i).getPinyinHeader(), i);
			}
		}
		notifyDataSetChanged();
	}

	public Map<String, Integer> getLetterPositions() {
		return letterPositions;
	}

	public City getCity(int position) {
		return cities.get(position);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City city = cities.get(position);
		// A null hot-name list marks an ordinary city row. convertView is ignored, so each call
		// builds new views.
		if (city.getHotCityNames() == null) {
			TextView row = newText(16, 0xFF333333);
			row.setBackgroundColor(0xFFFFFFFF);
			row.setText(city.getName());
			return row;
		}
		LinearLayout hot = new LinearLayout(mContext);
		hot.setBackgroundColor(0xFFFFFFFF);
		// A clickable row takes taps that land between its buttons.
		hot.setClickable(true);
		int pad = dp(8);
		hot.setPadding(pad, pad, pad * 3, pad);
		for (String name : city.getHotCityNames()) {
			TextView button = newText(14, 0xFF333333);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, 0, 0, 0);
			button.setBackgroundResource(R.drawable.grayborder_bg);
			button.setText(name);
			// The tag carries the city name, which is how the shared listener learns which button
			// was tapped.
			button.setTag(name);
			button.setOnClickListener(mOnClickListener);
			// Width 0 with weight 1 splits the row evenly among the buttons; each button is 32dp
			// high.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(32), 1);
			lp.setMargins(pad / 2, 0, pad / 2, 0);
			hot.addView(button, lp);
		}
		return hot;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		String header = cities.get(position).getPinyinHeader();
		TextView view = newText(13, 0xFF888888);
		view.setBackgroundColor(0xFFF2F2F2);
		view.setPadding(dp(16), dp(4), dp(16), dp(4));
		// The "热" header gets a longer caption; other headers show as given.
		view.setText("热".equals(header) ? "热门城市" : header);
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the char code of the header's first character, so rows sharing that
		// character form one section. An empty header string would throw here.
		return cities.get(position).getPinyinHeader().charAt(0);
	}

	private TextView newText(int sp, int color) {
		TextView text = new TextView(mContext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(color);
		text.setPadding(dp(16), dp(12), dp(16), dp(12));
		return text;
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates; 8dp at density 1.5 gives 12px.
		return (int) (value * mContext.getResources().getDisplayMetrics().density);
	}
}
