/*
 * Wraps the system LocationManager for one app-wide location registration, and adds reverse
 * geocoding and EXIF coordinate parsing. register stores the manager and a wrapper listener in two
 * static fields, and unregister removes the wrapper and clears both, so the fields describe at
 * most one live registration. Updates arrive on the main looper and are forwarded unchanged to the
 * caller's OnLocationChangeListener. getAddress asks the platform Geocoder for one result, and
 * convertRationalLatLonToFloat parses each rational part through rational.
 */
package cn.galvavel.ufo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具: one registration at a time through the system LocationManager.
 */
public class LocationUtils {

    /**
     * Set only by register and cleared by unregister; non-null together with sListener while
     * updates are requested.
     */
    private static LocationManager sLocationManager;
    /**
     * The wrapper passed to requestLocationUpdates, kept so unregister can hand the same object to
     * removeUpdates.
     */
    private static MyLocationListener sListener;

    /**
     * Looked up on every call rather than cached, so the status checks work without a
     * registration.
     */
    private static LocationManager manager() {
        return (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isGpsEnabled() {
        LocationManager lm = manager();
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 定位是否可用: either the GPS or the network provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = manager();
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Starts updates from the best enabled provider; the last known fix (if any) goes to
     * getLastKnownLocation first. Returns false when no provider is usable or the location
     * permission is missing. A previous registration is replaced.
     */
    public static boolean register(long minTime, long minDistance, OnLocationChangeListener listener) {
        // A null listener is rejected before unregister, so an existing registration survives this
        // call.
        if (listener == null) {
            return false;
        }
        // Drops any earlier registration first, so two listeners never receive updates at once.
        unregister();
        sLocationManager = manager();
        if (sLocationManager == null || !isLocationEnabled()) {
            return false;
        }
        // The true flag restricts the choice to enabled providers, so an empty or null name means
        // nothing usable matches the criteria.
        String provider = sLocationManager.getBestProvider(criteria(), true);
        if (TextUtils.isEmpty(provider)) {
            return false;
        }
        try {
            // The cached fix is delivered synchronously, before updates are requested, so
            // getLastKnownLocation always precedes the first onLocationChanged.
            Location last = sLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                listener.getLastKnownLocation(last);
            }
            sListener = new MyLocationListener(listener);
            // Passing the main looper makes every callback run on the main thread, whatever thread
            // called register.
            sLocationManager.requestLocationUpdates(provider, minTime, minDistance, sListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Both calls throw SecurityException without the location permission; clearing the
            // wrapper keeps unregister from removing a listener that was never added.
            sListener = null;
            return false;
        }
        return true;
    }

    public static void unregister() {
        if (sLocationManager != null && sListener != null) {
            sLocationManager.removeUpdates(sListener);
        }
        // Clearing both fields even when nothing was registered leaves the class ready for a fresh
        // register.
        sListener = null;
        sLocationManager = null;
    }

    /**
     * Prefers a fine, low-power provider that needs no speed, bearing, altitude or paid service;
     * getBestProvider may still loosen these.
     */
    private static Criteria criteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 根据经纬度获取地址, null when the geocoder has nothing or fails.
     */
    public static Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(Utils.getApp(), Locale.getDefault());
        try {
            // Asks for at most one match and returns the first; an empty list, an IOException or
            // out-of-range coordinates all end in null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * EXIF "d/1,m/1,s/100" plus its reference (N/S/E/W) to signed degrees; a null reference is
     * taken as north/east.
     */
    public static float convertRationalLatLonToFloat(String rationalString, String ref) {
        // Example "40/1,26/1,4650/100" with ref "S": 40 + 26/60 + 46.5/3600 = 40.44625, then
        // negated to -40.44625.
        String[] parts = rationalString.split(",");
        double degrees = rational(parts[0]);
        // Missing minute or second parts count as 0, so "40/1" alone gives 40 degrees.
        double minutes = parts.length > 1 ? rational(parts[1]) : 0;
        double seconds = parts.length > 2 ? rational(parts[2]) : 0;
        double result = degrees + minutes / 60d + seconds / 3600d;
        if ("S".equals(ref) || "W".equals(ref)) {
            result = -result;
        }
        return (float) result;
    }

    /**
     * "4650/100" gives 46.5, a bare "7" gives 7, and a zero denominator such as "5/0" gives 0
     * instead of infinity.
     */
    private static double rational(String text) {
        String[] pair = text.trim().split("/");
        double numerator = Double.parseDouble(pair[0].trim());
        if (pair.length < 2) {
            return numerator;
        }
        double denominator = Double.parseDouble(pair[1].trim());
        return denominator == 0 ? 0 : numerator / denominator;
    }

    /**
     * Forwards position and status changes to the caller; enabling or disabling a provider is not
     * reported.
     */
    private static class MyLocationListener implements LocationListener {
        private final OnLocationChangeListener listener;

        MyLocationListener(OnLocationChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Implemented by callers of register; all three methods run on the main thread.
     */
    public interface OnLocationChangeListener {

        /**
         * 获取最后一次保留的坐标
         */
        void getLastKnownLocation(Location location);

        /**
         * 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
         */
        void onLocationChanged(Location location);

        /**
         * provider的在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         */
        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
