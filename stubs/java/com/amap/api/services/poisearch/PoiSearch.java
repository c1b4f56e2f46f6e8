// Stands in for AMap search SDK's PoiSearch: searches places through the HTTP endpoint of the "poi_search_url" setting (preferences "edugate_settings"), by default the app server's /poi.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.mirotec.client.framework.request.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * GET &lt;poi_search_url&gt;?keywords=&amp;types=&amp;city=&amp;offset=&amp;page=[&amp;location=lon,lat&amp;radius=]
 * answered with {"pois":[{"id","name","address","cityname","location":"lon,lat"}]}. Replies come
 * on the main thread: code 0 with the result, or a non-zero code with no result (1 = no
 * endpoint set, 2 = request or reply failed). Without the setting the endpoint is
 * &lt;server_url&gt;/poi, the app server that the other requests go to.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int errorCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;
		/**
		 * These two flags are stored but never sent by buildUrl, so they filter nothing, unlike
		 * AMap, where they limit results to discount or group-buy places.
		 */
		private boolean limitDiscount = false;
		private boolean limitGroupbuy = false;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limitDiscount) {
			this.limitDiscount = limitDiscount;
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
			this.limitGroupbuy = limitGroupbuy;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/**
		 * isDistanceSort is ignored here, unlike AMap, which sorts bounded results by distance
		 * when it is true.
		 */
		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Context context;
	private final Query query;
	private SearchBound bound = null;
	private OnPoiSearchListener listener = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * This stub has no detail search, so onPoiItemDetailSearched is never invoked by it, unlike
	 * AMap's PoiSearch.
	 */
	public void searchPOIAsyn() {
		final String endpoint = readEndpoint();
		if (endpoint == null || endpoint.isEmpty()) {
			deliver(null, 1);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(new PoiResult(query, parse(fetch(buildUrl(endpoint)))), 0);
				} catch (Exception e) {
					deliver(null, 2);
				}
			}
		}).start();
	}

	private String readEndpoint() {
		return context.getSharedPreferences("edugate_settings", Context.MODE_PRIVATE).getString("poi_search_url",
				RequestSender.getServerUrl(context) + "/poi");
	}

	private String buildUrl(String endpoint) {
		Uri.Builder builder = Uri.parse(endpoint).buildUpon()
				.appendQueryParameter("keywords", query.keyword == null ? "" : query.keyword)
				.appendQueryParameter("types", query.category == null ? "" : query.category)
				.appendQueryParameter("city", query.city == null ? "" : query.city)
				.appendQueryParameter("offset", String.valueOf(query.pageSize))
				.appendQueryParameter("page", String.valueOf(query.pageNum + 1));
		if (bound != null) {
			builder.appendQueryParameter("location", bound.center.getLongitude() + "," + bound.center.getLatitude())
					.appendQueryParameter("radius", String.valueOf(bound.radius));
		}
		return builder.build().toString();
	}

	private String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private ArrayList<PoiItem> parse(String body) throws Exception {
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		JSONArray pois = new JSONObject(body).optJSONArray("pois");
		if (pois == null) {
			return items;
		}
		for (int i = 0; i < pois.length(); i++) {
			JSONObject poi = pois.getJSONObject(i);
			String[] location = poi.optString("location", "0,0").split(",");
			LatLonPoint point = new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
			items.add(new PoiItem(poi.optString("id"), point, poi.optString("name"), poi.optString("address"),
					poi.optString("cityname")));
		}
		return items;
	}

	private void deliver(final PoiResult result, final int errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, errorCode);
				}
			}
		});
	}
}
