/*
 * Shows a searchable, letter-indexed list of cities and returns the one the user picks to the
 * caller as the "City" extra with RESULT_OK. onCreate wires the views, then starts LoadCitiesTask,
 * which builds cityList from the city_center string array: the first five entries become one
 * pseudo-city with header "热" holding hot-city names, and each later entry is parsed into a City.
 * When loading ends, the full list goes to CityAdapter. Typing filters it, and the letter bar
 * jumps to a letter's first row and flashes that letter in loadingDialog. Row taps and hot-city
 * buttons both reach returnSelectedCity through CitySelectCallback.
 */
package com.norsatra.delivery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.adapter.CityAdapter;
import com.norsatra.delivery.base.ui.CitySelector;
import com.norsatra.delivery.base.ui.LoadingDialog;
import com.norsatra.delivery.base.ui.StickyListHelper;
import com.norsatra.delivery.base.ui.sticky.ContactLetterListView;
import com.norsatra.delivery.base.ui.sticky.StickyListHeadersListView;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.map.City;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 城市选择列表,按首字母索引
 */
@SuppressLint("DefaultLocale")
public class CitysActivity extends CommonActivity {
	/**
	 * Full list built by LoadCitiesTask with the "热" entry first; filtering, letter jumps and
	 * hot-city button lookups all search this list, not the adapter's filtered one.
	 */
	private List<City> cityList;
	@ViewInject(id = R.id.listInfo)
	private StickyListHeadersListView listInfoView;
	@ViewInject(id = R.id.ly_contact)
	private LinearLayout contactLayout;
	@ViewInject(id = R.id.ly_loading)
	private LinearLayout loadingLayout;
	@ViewInject(id = R.id.lv_letter)
	private ContactLetterListView letterListView;
	private Handler uiHandler;
	private LoadingDialog loadingDialog;
	private CityAdapter cityAdapter;
	private StickyListHelper stickyHelper;

	/**
	 * HideLoadingTask hides the letter hint only while this is 0.
	 */
	private int loadState;
	/**
	 * Set by CitySelectCallback just before returnSelectedCity puts it into the result intent.
	 */
	City selectedCity;
	@ViewInject(id = R.id.et_search)
	EditText searchEdit;
	@ViewInject(id = R.id.btn_clear)
	ImageView clearButton;
	/**
	 * A single Runnable instance is kept so showLetterHint can cancel the pending hide with
	 * removeCallbacks before posting it again.
	 */
	private HideLoadingTask hideTask;
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initActionBar();
		this.initViews();
		this.loadCities();
	}

	private void initViews() {
		setTitle("城市选择");
		actionBarBackIcon.setVisibility(View.GONE);
		uiHandler = new Handler();
		loadingDialog = new LoadingDialog(this);
		cityAdapter = new CityAdapter(this);
		// The same listener is set on the clear button below; its onClick tells the two sources
		// apart by comparing the view with clearButton.
		cityAdapter.setOnClickListener(cityClickListener);

		listInfoView.setAdapter(cityAdapter);
		stickyHelper = new StickyListHelper(this);
		stickyHelper.bindListView(listInfoView);

		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		listInfoView.setOnItemClickListener(cityItemClickListener);
		this.hideSoftInput(listInfoView);
		letterListView.setCityLetter(true);
		searchEdit.addTextChangedListener(searchTextWatcher);
		clearButton.setOnClickListener(cityClickListener);
	}

	private void loadCities() {
		// Created before the task starts, so it exists before any letter touch can post it.
		hideTask = new HideLoadingTask();
		
		new LoadCitiesTask().execute();

	}

	/**
	 * 过滤显示
	 * 
	 * @param keyword
	 */
	private void filterCities(String keyword) {
		// An empty keyword shows the whole list, including the hot-city entry. Any other keyword
		// keeps cities whose lower-cased name contains the lower-cased keyword, and always drops
		// the "热" entry; for example, "Ab" keeps a city named "xaby".
		List<City> filteredList = new ArrayList<City>();
		if (!Util.isEmpty(keyword)) {
			for (City city : cityList) {
				if (!city.getPinyinHeader().equals("热") && city.getName().toLowerCase().contains(keyword.toLowerCase())) {
					filteredList.add(city);
				}
			}
		} else {
			// The full list itself is passed to the adapter, not a copy.
			filteredList = cityList;
		}
		cityAdapter.setCities(filteredList);
		stickyHelper.setEmptyHint("", R.string.no_result);
	}

	private class HideLoadingTask implements Runnable {
		@Override
		public void run() {
			// The hint is hidden only in this state; otherwise the posted run leaves it showing.
			if (loadState == 0) {
				loadingDialog.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 字母索引列表监听事件
	 * 
	 */
	private class LetterTouchListener implements ContactLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			hideSoftInput(searchEdit);
			// Letters missing from the adapter's letter-position map, or touches before any cities
			// exist, do nothing.
			if (!cityList.isEmpty() && (null != cityAdapter.getLetterPositions().get(s))) {
				int position = cityAdapter.getLetterPositions().get(s);
				listInfoView.setSelection(position);
				City city = cityAdapter.getCity(position);
				if (null != city) {
					// The hint shows the header of the row jumped to, which is the first row of
					// that letter's section.
					showLetterHint(city.getPinyinHeader());
				}
			}
		}
	}

	/**
	 * Shared end point for both row taps and hot-city button taps, so both hide the keyboard and
	 * finish the same way.
	 */
	CitySelector.CitySelectListener citySelectCallback = new CitySelectCallback(this);
	private View.OnClickListener cityClickListener = new CityClickListener(this);

	private AdapterView.OnItemClickListener cityItemClickListener = new CityItemClickListener(this);

	/**
	 * 异步加载城市数据
	 * 
	 * @ClassName: LoadCitiesTask
	 */
	public class LoadCitiesTask extends AsyncTask<Object, Integer, Boolean> {
		/**
		 * Entries 0 to 4 must be hot-city names, so the array needs at least five entries. Every
		 * later entry is split on commas into a name, two doubles and a fourth string, passed in
		 * that order to City; for example, "A,23.1,113.2,G" becomes new City("A", 23.1, 113.2,
		 * "G"). A missing field or non-numeric coordinate throws.
		 */
		protected Boolean buildCityList(Object... params) {
			cityList = new ArrayList<City>();
			String[] cityStrings = getResources().getStringArray(R.array.city_center);
			List<String> hotCities = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				hotCities.add(cityStrings[i]);
			}
			City hotCity = new City();
			hotCity.setPinyinHeader("热");
			hotCity.setHotCityNames(hotCities);
			cityList.add(hotCity);

			String[] items;
			for (int i = 5; i < cityStrings.length; i++) {
				items = cityStrings[i].split(",");
				cityList.add(new City(items[0], Double.parseDouble(items[1]), Double.parseDouble(items[2]), items[3]));
			}
			return true;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, which is why showCityList may touch
		 * views here.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			showCityList();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return buildCityList(params);
		}

	}

	/**
	 * MapLocationActivity reads this back with getSerializableExtra("City") under request code 20.
	 */
	final void returnSelectedCity() {
		Intent data = new Intent();
		data.putExtra("City", selectedCity);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Swaps the loading placeholder for the list and fills the adapter with the unfiltered cities.
	 */
	private void showCityList() {
		loadingLayout.setVisibility(View.GONE);
		contactLayout.setVisibility(View.VISIBLE);
		cityAdapter.setCities(cityList);
	}

	/**
	 * Each new letter cancels the pending hide and starts a fresh 1000 ms delay, so the hint stays
	 * up while the finger keeps moving and disappears one second after the last change.
	 */
	private void showLetterHint(String letter) {
		loadingDialog.setText(letter);
		loadingDialog.setVisibility(View.VISIBLE);

		uiHandler.removeCallbacks(hideTask);
		uiHandler.postDelayed(hideTask, 1000);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down.
		loadingDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The clear button is visible only while the box has text. Filtering uses the trimmed text, so
	 * whitespace alone restores the full list.
	 */
	static class SearchTextWatcher implements TextWatcher {
		private final CitysActivity activity;

		SearchTextWatcher(CitysActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			activity.filterCities(s.toString().trim());
		}
	}

	/**
	 * Hides the keyboard, records the city and finishes with it as the result.
	 */
	static class CitySelectCallback implements CitySelector.CitySelectListener {
		private final CitysActivity activity;

		CitySelectCallback(CitysActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCitySelected(City city) {
			activity.hideSoftInput(activity.searchEdit);
			activity.selectedCity = city;
			activity.returnSelectedCity();
		}
	}

	/**
	 * 热门城市按钮和清空搜索
	 */
	static class CityClickListener implements View.OnClickListener {
		private final CitysActivity activity;

		CityClickListener(CitysActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.clearButton) {
				activity.searchEdit.setText("");
				return;
			}
			for (City city : activity.cityList) {
				if (v.getTag().equals(city.getName())) {
					activity.citySelectCallback.onCitySelected(city);
					return;
				}
			}
		}
	}

	/**
	 * The position is resolved through the adapter. The "热" row is ignored here because its own
	 * buttons, handled by CityClickListener, do the selecting.
	 */
	static class CityItemClickListener implements AdapterView.OnItemClickListener {
		private final CitysActivity activity;

		CityItemClickListener(CitysActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			City city = activity.cityAdapter.getCity(position);
			if (!"热".equals(city.getPinyinHeader())) {
				activity.citySelectCallback.onCitySelected(city);
			}
		}
	}

}
