// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding to the nearest named place in
// com/baidu/mapapi/places.json; results arrive through the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    /** Farther than this from every known place, a coordinate has no name ("not found"). */
    private static final double MAX_DISTANCE_M = 150000d;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and answers nothing) without a location or after destroy(). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** No more answers are delivered after this. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The nearest place centre or POI gives the names; the address is the POI's own when a POI is
     * the nearest point.
     */
    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        double lat = option.location.latitude;
        double lng = option.location.longitude;
        PlaceData.Place bestPlace = null;
        PlaceData.Poi bestPoi = null;
        double best = Double.MAX_VALUE;
        for (PlaceData.Place place : PlaceData.places()) {
            double d = PlaceData.distance(lat, lng, place.lat, place.lng);
            if (d < best) {
                best = d;
                bestPlace = place;
                bestPoi = null;
            }
            for (PlaceData.Poi poi : place.pois) {
                d = PlaceData.distance(lat, lng, poi.lat, poi.lng);
                if (d < best) {
                    best = d;
                    bestPlace = place;
                    bestPoi = poi;
                }
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        if (bestPlace == null || best > MAX_DISTANCE_M) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.countryName = bestPlace.country;
        detail.province = bestPlace.province;
        detail.city = bestPlace.city;
        detail.district = bestPlace.district;
        detail.street = bestPlace.street;
        result.addressDetail = detail;
        result.address = bestPoi != null ? bestPoi.address : bestPlace.formattedAddress();
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }
}
