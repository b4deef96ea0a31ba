// Part of the Baidu search SDK stand-in (no such class in the SDK): the map maker's place service that PoiSearch
// and GeoCoder ask, here the server replacement's place list (POST /dapi/place: city, q, location "lat,lng",
// radius in metres, page_size; places nearest first when a location is given). Answered on the main looper,
// with null when the service cannot be reached.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public final class PlaceService {

	public interface Answer {
		void onPlaces(List<PoiInfo> places);
	}

	private PlaceService() {
	}

	public static void ask(AjaxParams params, final Answer answer) {
		new FinalHttp().post("http://map.example/dapi/place", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				answer.onPlaces(parse(body));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answer.onPlaces(null);
			}
		});
	}

	private static List<PoiInfo> parse(String body) {
		try {
			List<PoiInfo> places = new ArrayList<PoiInfo>();
			for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("results")) {
				JsonObject o = e.getAsJsonObject();
				JsonObject at = o.getAsJsonObject("location");
				PoiInfo poi = new PoiInfo();
				poi.name = o.get("name").getAsString();
				poi.address = o.get("address").getAsString();
				poi.city = o.get("city").getAsString();
				poi.location = new LatLng(at.get("lat").getAsDouble(), at.get("lng").getAsDouble());
				places.add(poi);
			}
			return places;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
