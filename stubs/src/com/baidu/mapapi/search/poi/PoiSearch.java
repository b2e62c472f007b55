// Stand-in for the Baidu place search service: searches the bundled table /baidu/poi.csv
// (name,address,city,lat,lng) instead of the vendor's server.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Places whose name or address contains the keyword (empty matches all) within the radius of
	 * the option's location, nearest first, one page of them. The answer arrives on the main
	 * looper; RESULT_NOT_FOUND when nothing matches.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final OnGetPoiSearchResultListener target = listener;
		if (target == null || option.getLocation() == null) {
			return false;
		}
		final LatLng centre = option.getLocation();
		String keyword = option.getKeyword() == null ? "" : option.getKeyword().trim();
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PoiInfo poi : readTable()) {
			if ((poi.name.contains(keyword) || poi.address.contains(keyword))
					&& DistanceUtil.getDistance(centre, poi.location) <= option.getRadius()) {
				hits.add(poi);
			}
		}
		Collections.sort(hits, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(centre, a.location),
						DistanceUtil.getDistance(centre, b.location));
			}
		});
		int from = Math.min(hits.size(), option.getPageNum() * option.getPageCapacity());
		int to = Math.min(hits.size(), from + option.getPageCapacity());
		final PoiResult result = new PoiResult(hits.subList(from, to));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** Releases the search: later answers reach no listener. */
	public void destroy() {
		listener = null;
	}

	private static List<PoiInfo> readTable() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		InputStream in = PoiSearch.class.getResourceAsStream("/baidu/poi.csv");
		if (in == null) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split(",", -1);
				if (f.length < 5) {
					continue;
				}
				try {
					PoiInfo poi = new PoiInfo();
					poi.location = new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()));
					poi.name = f[0].trim();
					poi.address = f[1].trim();
					poi.city = f[2].trim();
					list.add(poi);
				} catch (NumberFormatException e) {
					// header or broken row
				}
			}
			reader.close();
		} catch (IOException e) {
			// an unreadable table finds nothing
		}
		return list;
	}
}
