package cn.galvavel.ufo.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.LanLon;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.bean.greendao.DaoSession;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 扫描相册 (runs on a background thread, from MyAsyncTask). Photos and videos found in the
 * MediaStore that are not yet stored become MediaBean rows, inserted oldest first so loadAll
 * returns them in time order; a new row with a position takes its place names from the device's
 * geocoder. The per-city photo counts of all stored rows are written to the
 * "city_map" preference, and the rows that have coordinates but no city yet are returned for
 * reverse geocoding. isLoaded is set on the application before returning.
 */
public class TimeObtainPhotoUtils {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Images.ImageColumns.ORIENTATION
    };
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    private static final String[] SELECTION_ARGS = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    private static final String CITY_MAP = "city_map";

    /**
     * Synchronized: a second scan waits and then finds the rows the first one stored.
     */
    public static synchronized List<LanLon> getPhotos(Context context) {
        List<LanLon> noCity = new ArrayList<>();
        BaseApplicationLike app = BaseApplicationLike.getInstance();
        try {
            DaoSession daoSession = app.getDaoSession();
            List<MediaBean> all = daoSession.loadAll(MediaBean.class);
            Set<String> known = new HashSet<>();
            for (MediaBean bean : all) {
                known.add(bean.getPath());
            }
            List<MediaBean> fresh = query(context, known);
            if (!fresh.isEmpty()) {
                Collections.sort(fresh, new Comparator<MediaBean>() {
                    @Override
                    public int compare(MediaBean a, MediaBean b) {
                        return Long.compare(a.getDate(), b.getDate());
                    }
                });
                daoSession.getMediaBeanDao().insertInTx(fresh);
                all.addAll(fresh);
            }
            countCities(all);
            for (MediaBean bean : all) {
                if (TextUtils.isEmpty(bean.getCity()) && hasLocation(bean.getLatitude(), bean.getLongitude())) {
                    noCity.add(new LanLon(bean.getPath(), bean.getLatitude(), bean.getLongitude()));
                }
            }
        } finally {
            // The listeners of EventBean(3) re-check this flag, so it must be set even when the
            // scan found nothing or failed.
            if (app != null) {
                app.isLoaded = true;
            }
        }
        return noCity;
    }

    /**
     * MediaStore rows (images and videos) whose path is not in known. Without the storage
     * permission nothing is read. A row the geocoder cannot name keeps an empty city, for
     * MyAsyncTask's reverse geocoding.
     */
    private static List<MediaBean> query(Context context, Set<String> known) {
        List<MediaBean> list = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, SELECTION, SELECTION_ARGS, ORDER_BY);
        } catch (SecurityException e) {
            return list;
        }
        if (cursor == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Set<String> seen = new HashSet<>(known);
        try {
            while (cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.Files.FileColumns.DATA);
                if (TextUtils.isEmpty(path) || !seen.add(path)) {
                    continue;
                }
                String mimeType = getString(cursor, MediaStore.Files.FileColumns.MIME_TYPE);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = VideoUtils.isVideo(path) ? "video/mp4" : "image/jpeg";
                } else if (!mimeType.startsWith("image") && !mimeType.startsWith("video")) {
                    continue;
                }
                boolean video = mimeType.startsWith("video");

                long date = getLong(cursor, MediaStore.MediaColumns.DATE_TAKEN);
                if (date <= 0) {
                    date = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000;
                }
                if (date <= 0) {
                    date = new File(path).lastModified();
                }
                double latitude = getDouble(cursor, MediaStore.Images.Media.LATITUDE);
                double longitude = getDouble(cursor, MediaStore.Images.Media.LONGITUDE);
                if (!video && !hasLocation(latitude, longitude)) {
                    // Newer systems leave these columns empty; the EXIF GPS tags still have them.
                    float[] latLong = exifLatLong(path);
                    if (latLong != null) {
                        latitude = latLong[0];
                        longitude = latLong[1];
                    }
                }

                MediaBean bean = new MediaBean();
                bean.setPath(path);
                bean.setPictureType(mimeType);
                bean.setDate(date);
                bean.setTime(format.format(new Date(date)));
                bean.setDuration(video ? getLong(cursor, MediaStore.Video.VideoColumns.DURATION) : 0);
                bean.setLatitude(latitude);
                bean.setLongitude(longitude);
                bean.setWidth((int) getLong(cursor, MediaStore.MediaColumns.WIDTH));
                bean.setHeight((int) getLong(cursor, MediaStore.MediaColumns.HEIGHT));
                bean.setOrientation(video ? 0 : (int) getLong(cursor, MediaStore.Images.ImageColumns.ORIENTATION));
                Address address = hasLocation(latitude, longitude) ? LocationUtils.getAddress(latitude, longitude) : null;
                if (address != null) {
                    bean.setCountry(address.getCountryName());
                    bean.setCountryCode(address.getCountryCode());
                    bean.setProvince(address.getAdminArea());
                    bean.setCity(address.getLocality());
                    bean.setArea(address.getSubLocality());
                    bean.setStree(address.getThoroughfare());
                    bean.setFeatureName(address.getFeatureName());
                }
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * city_map gets, for every city of a stored row, the number of rows in it. A city already in
     * the map keeps its coordinates; a new one gets the mean position of its photos. Cities with
     * no photo left keep their entry with count 0. MyAsyncTask counts again once the cities are named.
     */
    static void countCities(List<MediaBean> all) {
        Map<String, int[]> counts = new HashMap<>();
        Map<String, double[]> positions = new HashMap<>();
        for (MediaBean bean : all) {
            String city = bean.getCity();
            if (TextUtils.isEmpty(city)) {
                continue;
            }
            int[] count = counts.get(city);
            if (count == null) {
                count = new int[1];
                counts.put(city, count);
                positions.put(city, new double[3]);
            }
            count[0]++;
            if (hasLocation(bean.getLatitude(), bean.getLongitude())) {
                double[] sum = positions.get(city);
                sum[0] += bean.getLatitude();
                sum[1] += bean.getLongitude();
                sum[2]++;
            }
        }
        Map<String, RecordBean> cityMap = UshoUtils.getMap(CITY_MAP);
        for (Map.Entry<String, RecordBean> entry : new ArrayList<>(cityMap.entrySet())) {
            if (!counts.containsKey(entry.getKey())) {
                RecordBean old = entry.getValue();
                cityMap.put(entry.getKey(), new RecordBean(0, old.getLatitude(), old.getLongitude()));
            }
        }
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            String city = entry.getKey();
            RecordBean old = cityMap.get(city);
            double latitude;
            double longitude;
            if (old != null) {
                latitude = old.getLatitude();
                longitude = old.getLongitude();
            } else {
                double[] sum = positions.get(city);
                latitude = sum[2] > 0 ? sum[0] / sum[2] : 0;
                longitude = sum[2] > 0 ? sum[1] / sum[2] : 0;
            }
            cityMap.put(city, new RecordBean(entry.getValue()[0], latitude, longitude));
        }
        UshoUtils.setMap(CITY_MAP, cityMap);
    }

    private static boolean hasLocation(double latitude, double longitude) {
        return latitude != 0 && longitude != 0;
    }

    private static float[] exifLatLong(String path) {
        try {
            float[] latLong = new float[2];
            if (new ExifInterface(path).getLatLong(latLong)) {
                return latLong;
            }
        } catch (IOException e) {
            // unreadable file: no position
        }
        return null;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getDouble(index);
    }
}
