// Stands in for AMap search SDK's PoiItem: one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {

	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final String cityName;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String cityName) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public String toString() {
		return title + " (" + poiId + ")";
	}
}
