/*
 * Adapts Baidu map PoiInfo results to poi_result_item rows, caching the row's views in a
 * ViewHolder kept in the row's tag. The distance text needs both a center from setCenter and a
 * location on the result. The locate icons of all rows share one listener, and each icon carries
 * its PoiInfo as tag.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点检索结果: 名称、地址、距中心点的距离; 行尾图标点击交给外部监听(tag 为 PoiInfo)
 */
public class PoiResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private LatLng center;
	private View.OnClickListener mOnClickListener;

	public PoiResultAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public void setPoiList(List<PoiInfo> list) {
		// The list is kept by reference; a null list would fail in getCount.
		poiList = list;
		notifyDataSetChanged();
	}

	public void clear() {
		// A new list is set instead of clearing the old one, so a list passed to setPoiList stays
		// untouched.
		poiList = new ArrayList<PoiInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.poi_result_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_poi_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_poi_address);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_poi_distance);
			holder.ivLocate = (ImageView) convertView.findViewById(R.id.iv_poi_locate);
			// The listener is attached only when a row is inflated, so setOnClickListener must be
			// called before rows are first built for them to use it.
			holder.ivLocate.setOnClickListener(mOnClickListener);
			convertView.setTag(holder);
		} else {
			// A reused row brings back the holder stored when the row was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo poi = poiList.get(position);
		holder.tvName.setText(poi.name);
		holder.tvAddress.setText(poi.address);
		// Without a center or a location the distance is blanked, so a reused row does not show an
		// old value.
		if (center != null && poi.location != null) {
			holder.tvDistance.setText(MapUtil.getDistance(MapUtil.DistanceOfTwoPoints(center.latitude, center.longitude,
					poi.location.latitude, poi.location.longitude)));
		} else {
			holder.tvDistance.setText("");
		}
		// The tag is set on every bind, because the row may have shown another result before.
		holder.ivLocate.setTag(poi);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvAddress;
		TextView tvDistance;
		ImageView ivLocate;
	}
}
