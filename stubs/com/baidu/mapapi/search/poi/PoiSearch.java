// Stand-in for the Baidu search SDK's PoiSearch: nearby keyword search over the POIs in
// com/baidu/mapapi/places.json, nearest first, paged; results arrive on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and answers nothing) without a location or after destroy(). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        // The Baidu SDK sends this query to its servers in the background; here the search runs on
        // the calling thread over the bundled list, and only the listener call is posted.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A POI matches when it lies within the radius and the keyword is part of its name, one of its
     * categories or its address. An empty keyword or an empty page is "not found".
     */
    private static PoiResult search(PoiNearbySearchOption option) {
        final LatLng center = option.location;
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        final List<PlaceData.Poi> hits = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (PlaceData.Place place : PlaceData.places()) {
                for (PlaceData.Poi poi : place.pois) {
                    if (PlaceData.distance(center.latitude, center.longitude, poi.lat, poi.lng) <= option.radius
                            && (poi.name.contains(keyword) || poi.tag.contains(keyword) || poi.address.contains(keyword))) {
                        hits.add(poi);
                    }
                }
            }
        }
        // Always nearest first, unlike the Baidu SDK, whose default nearby sort is its
        // comprehensive ranking rather than distance.
        Collections.sort(hits, new Comparator<PlaceData.Poi>() {
            @Override
            public int compare(PlaceData.Poi a, PlaceData.Poi b) {
                return Double.compare(PlaceData.distance(center.latitude, center.longitude, a.lat, a.lng),
                        PlaceData.distance(center.latitude, center.longitude, b.lat, b.lng));
            }
        });
        PoiResult result = new PoiResult();
        int capacity = Math.max(1, option.pageCapacity);
        int from = option.pageNum * capacity;
        if (option.pageNum < 0 || from >= hits.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<PoiInfo> page = new ArrayList<>();
        for (PlaceData.Poi poi : hits.subList(from, Math.min(hits.size(), from + capacity))) {
            PoiInfo info = new PoiInfo();
            info.name = poi.name;
            info.address = poi.address;
            info.city = poi.place.city;
            info.location = new LatLng(poi.lat, poi.lng);
            page.add(info);
        }
        result.allPoi = page;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }
}
