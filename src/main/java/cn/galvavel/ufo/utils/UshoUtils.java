/*
 * Static helpers for location-tagged media: calendar-day arithmetic, joining and shortening
 * Chinese city names, summing straight-line travel distance, grouping stored media into trips, and
 * small dialog, map-style, version and numeral utilities. A city-record map is kept as JSON in
 * SPUtils storage through setMap and getMap. The three distance methods read that map under the
 * "city_map" key, together with the "residence" key, to find the home point. The name-joining
 * methods shorten each name the same way, dropping a trailing 市 or passing it through replaceName.
 * initList reads every MediaBean from the DaoSession and uses differentDays and isSameDate to
 * build PictureBean groups.
 */
package cn.galvavel.ufo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.bean.greendao.DaoSession;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UshoUtils {


    /**
     * 给定两个Date类型的时间，返回两个时间相差的天数
     *
     * @param date1
     * @param date2
     * @return int 天数
     */
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar-day boundaries, not elapsed 24-hour periods. Each date is reduced to its
        // year and day-of-year in the default time zone, so two instants a minute apart across
        // midnight differ by 1. The result is negative when date2 falls earlier in the same year.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        int day1 = cal1.get(Calendar.DAY_OF_YEAR);

        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);

        int year2 = cal2.get(Calendar.YEAR);
        // Across years, the full length of every year from year1 up to but not including year2 is
        // added, then the day-of-year difference corrects for the partial years. From day 365 of a
        // non-leap year to day 1 of the next: 365 + (1 − 365) = 1.
        if (year1 != year2) {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400,
                // counts 366. A century year therefore counts 366 only when it is divisible by
                // 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            return day2 - day1;
        }

    }

    /**
     * 判断两个时间戳是否同一天
     */
    private static boolean isSameDate(long time1, long time2) {
        // True only when year, month and day-of-month all match in the default time zone. initList
        // uses it to pull same-day home items into a group.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取视频开始和结束时间
     */
    public static String getStarEnd(String star, String end) {
        // Both strings are expected to start with a yyyy-MM-dd style prefix of at least 10
        // characters. Characters 0–4 are the year, 0–10 the full date and 5–10 the month-day.
        // Empty input gives an empty string.
        if (TextUtils.isEmpty(star) || TextUtils.isEmpty(end)) {
            return "";
        } else if (!star.equals(end)) {
            String startTime = star.substring(0, 4);
            String endTime = end.substring(0, 4);

            // In the same year the end is shortened to month-day, so the range reads like
            // yyyy-MM-dd - MM-dd. Different years print both full dates, and identical strings
            // collapse to one date.
            if (startTime.equals(endTime)) {
                return star.substring(0, 10) + " - " + end.substring(5, 10);
            } else {
                return star.substring(0, 10) + " - " + end.substring(0, 10);

            }
        } else {
            return star.substring(0, 10);
        }
    }

    /**
     * 从SP中读取城市记录Map
     *
     * @param name key
     */
    public static Map<String, RecordBean> getMap(String name) {
        // Returns a new empty HashMap when nothing is stored under the key, so callers can test
        // isEmpty in that case. Otherwise the stored JSON is parsed back with Gson, using a
        // TypeToken to keep the RecordBean value type.
        Map<String, RecordBean> map = new HashMap<>();
        String city = SPUtils.getInstance().getString(name);
        if (TextUtils.isEmpty(city)) {
            return map;
        }
        Gson gson = new Gson();
        map = gson.fromJson(city, new TypeToken<Map<String, RecordBean>>() {
        }.getType());
        return map;
    }

    /**
     * 将城市记录Map存储到SP
     *
     * @param name key
     */
    public static void setMap(String name, Map<String, RecordBean> map) {
        // A null or empty map is not written, so the JSON stored earlier under the key stays and
        // getMap keeps returning the old entries.
        if (map == null || map.isEmpty() || map.size() < 1) {
            return;
        }
        Gson gson = new Gson();
        String city = gson.toJson(map);
        SPUtils.getInstance().put(name, city);
    }

    /**
     * 拼接前两个城市名,超过两个时加“等”
     */
    public static String getMaxCity(Map<String, Integer> cityCount) {
        // The output follows the map's key iteration order, with names shortened through
        // removeCity. One key gives its short name, two give A·B, and three or more give A·B等.
        StringBuilder sb = new StringBuilder();
        if (cityCount == null || cityCount.isEmpty()) {
            return sb.toString();
        }
        Set<String> strings = cityCount.keySet();
        int size = 0;
        for (String city : strings) {
            size++;
            String name = removeCity(city);
            // Trace with three keys: the first pass appends A, the second appends ·B, and the
            // third reaches the final branch and returns A·B等. With exactly two keys, the second
            // pass returns A·B directly.
            if (size == 2 && strings.size() == 2) {
                return sb.append("·" + name).toString();
            } else if (strings.size() == 1) {
                return name;
            } else if (size == 1) {
                sb.append(name);
            } else if (size == 2) {
                sb.append("·" + name);
            } else {
                return sb.append("等").toString();
            }
        }
        return sb.toString();
    }

    /**
     *
     *
     * 获取全部城市
     */
    public static String getAllCity(Map<String, Integer> cityCount) {
        // Keys are copied into a list and reversed, so with an insertion-ordered map the most
        // recently inserted city comes first. Each name loses a trailing 市 or goes through
        // replaceName, and trim drops the last space. Keys 杭州市 then 甘孜藏族自治州 give 甘孜 杭州.
        StringBuilder sb = new StringBuilder();
        if (cityCount == null || cityCount.isEmpty()) {
            return sb.toString();
        }
        Set<String> strings = cityCount.keySet();
        ArrayList<String> strings1 = new ArrayList<>(strings);
        Collections.reverse(strings1);
        for (String s : strings1) {
            if (s.endsWith("市")) {
                sb.append(s.substring(0, s.length() - 1) + " ");
            } else {
                sb.append(replaceName(s) + " ");
            }
        }
        return (sb.toString()).trim();
    }

    /***
     *
     * 旅行地
     */
    public static String getTravelCity(Map<String, String> cityCount) {
        // Uses the same reversed order and shortening as getAllCity, but joins with '-' and skips
        // null keys. The trailing '-' is cut off, so keys 成都市 then 大理白族自治州 give 大理-成都.
        StringBuilder sb = new StringBuilder();
        if (cityCount == null || cityCount.isEmpty()) {
            return sb.toString();
        }
        Set<String> strings = cityCount.keySet();
        ArrayList<String> strings1 = new ArrayList<>(strings);
        Collections.reverse(strings1);
        for (String s : strings1) {
            if (s == null) {
                continue;
            }
            if (s.endsWith("市")) {
                sb.append(s.substring(0, s.length() - 1) + "-");
            } else {
                sb.append(replaceName(s) + "-");
            }
        }

        String s = sb.toString();
        if (s.endsWith("-")) {
            return s.substring(0, s.length() - 1);
        }
        return sb.toString();
    }


    /**
     * 倒序拼接前三个城市名,以、分隔
     */
    public static String getEditAllCity(Map<String, Integer> cityCount) {
        // Joins at most the first three names of the reversed key list with 、. The first name gets
        // a trailing 、, the second none and the third a leading 、, which yields A、B for two keys
        // and A、B、C for three or more. A single key is added bare with no separator.
        StringBuilder sb = new StringBuilder();
        if (cityCount == null || cityCount.isEmpty()) {
            return sb.toString();
        }
        Set<String> strings = cityCount.keySet();
        ArrayList<String> strings1 = new ArrayList<>(strings);

        Collections.reverse(strings1);
        int size = 0;
        for (String city : strings1) {
            size++;
            if (size <= 3) {
                if (cityCount.size() == 1 || size == 2) {
                    if (city.endsWith("市")) {
                        sb.append(city.substring(0, city.length() - 1));
                    } else {
                        sb.append(replaceName(city));
                    }
                } else if (size == 3) {
                    if (city.endsWith("市")) {
                        sb.append("、" + city.substring(0, city.length() - 1));
                    } else {
                        sb.append("、" + replaceName(city));
                    }
                } else {
                    if (city.endsWith("市")) {
                        sb.append(city.substring(0, city.length() - 1) + "、");
                    } else {
                        sb.append(replaceName(city) + "、");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 计算视频距离
     */
    public static float getCountdbook(List<PictureDetails> detailsList, Context context) {
        // Sums a closed tour in metres and returns it in kilometres as a float. The tour starts at
        // the home city's coordinates, visits each detail in list order and returns home. Those
        // coordinates come from the RecordBean stored under the residence key in city_map, or are
        // 0,0 when either is missing.
        String home_city = SPUtils.getInstance().getString("residence");
        Map<String, RecordBean> cityMap = getMap("city_map");
        float distance = 0f;
        LatLng latLngA;
        LatLng latLngB;

        if (!TextUtils.isEmpty(home_city) && !cityMap.isEmpty()) {
            RecordBean recordBean = cityMap.get(home_city);
            latLngA = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());
            latLngB = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());

        } else {
            latLngA = new LatLng(0d, 0d);
            latLngB = new LatLng(0d, 0d);
        }

        // latLngA carries the previous point. Each leg is measured from it to the current
        // converted point, then the current point becomes the start of the next leg. Details with
        // a zero latitude or longitude are skipped and do not break the chain.
        for (PictureDetails details : detailsList) {
            double latitude = details.getLatitude();
            double longitude = details.getLongitude();
            if (latitude == 0d || longitude == 0d) {
                continue;
            }
            LatLng latLng = getGaodeLocation(latitude, longitude, context);
            if (latLngA != null) {
                float distance1 = AMapUtils.calculateLineDistance(latLng, latLngA);
                distance = distance + distance1;
                latLngA = latLng;
            }
        }

        // 加上从最后一点返回常住地的距离
        float distance1 = AMapUtils.calculateLineDistance(latLngB, latLngA);
        distance = distance + distance1;

        // Converts metres to kilometres without rounding, so 12345 m returns 12.345.
        return distance / 1000;
    }


    /***
     *
     * 获得城镇
     */
    public static String getCitys(Set<String> cityCount) {
        // Uses the same shortening and '-' joining as getTravelCity, but keeps the set's own
        // iteration order instead of reversing it. Null names are skipped, and an empty or null
        // set gives an empty string.
        if (cityCount != null && cityCount.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String city : cityCount) {
                if (city == null) {
                    continue;
                }
                if (city.endsWith("市")) {
                    sb.append(city.substring(0, city.length() - 1) + "-");
                } else {
                    sb.append(replaceName(city) + "-");
                }
            }
            String s = sb.toString();
            if (s.endsWith("-")) {
                return s.substring(0, s.length() - 1);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 对每个轨迹进行计算单段距离，将其累加求出旅行距离
     *
     * @param detailsList
     * @return
     */
    public static String getCountdistance(List<PictureDetails> detailsList, Context context) {
        // Computes the same closed-tour distance as getCountdbook, but rounds the total up to
        // whole kilometres and returns it as text.
        String home_city = SPUtils.getInstance().getString("residence");
        Map<String, RecordBean> cityMap = getMap("city_map");
        float distance = 0f;
        LatLng latLngA;
        LatLng latLngB;
        if (!TextUtils.isEmpty(home_city) && !cityMap.isEmpty()) {
            RecordBean recordBean = cityMap.get(home_city);
            latLngA = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());
            latLngB = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());

        } else {
            latLngA = new LatLng(0d, 0d);
            latLngB = new LatLng(0d, 0d);
        }
        for (PictureDetails details : detailsList) {
            double latitude = details.getLatitude();
            double longitude = details.getLongitude();

            if (latitude == 0d || longitude == 0d) {
                continue;
            }
            LatLng latLng = getGaodeLocation(latitude, longitude, context);
            if (latLngA != null) {
                float distance1 = AMapUtils.calculateLineDistance(latLng, latLngA);
                distance = distance + distance1;
                latLngA = latLng;
            }
        }
        float distance1 = AMapUtils.calculateLineDistance(latLngB, latLngA);
        distance = distance + distance1;
        // Math.ceil rounds any partial kilometre up: 12345 m gives ceil(12.345) = 13, returned as
        // "13". A zero total gives "0".
        int i = (int) Math.ceil(distance / 1000);
        return String.valueOf(i);
    }


    /**
     * 对每个轨迹进行计算单段距离，将其累加求出旅行距离
     *
     * @param detailsList
     * @return
     */
    public static String againCountdistance(List<UploadItemsBean> detailsList, Context context) {
        // Performs the same closed-tour calculation as getCountdistance on UploadItemsBean items,
        // whose longitude comes from getLongtitude. The result is whole kilometres rounded up, as
        // text.
        String home_city = SPUtils.getInstance().getString("residence");
        Map<String, RecordBean> cityMap = getMap("city_map");
        float distance = 0f;
        LatLng latLngA;
        LatLng latLngB;
        if (!TextUtils.isEmpty(home_city) && !cityMap.isEmpty()) {
            RecordBean recordBean = cityMap.get(home_city);
            latLngA = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());
            latLngB = new LatLng(recordBean.getLatitude(), recordBean.getLongitude());

        } else {
            latLngA = new LatLng(0d, 0d);
            latLngB = new LatLng(0d, 0d);
        }
        for (UploadItemsBean details : detailsList) {
            double latitude = details.getLatitude();
            double longitude = details.getLongtitude();

            if (latitude == 0d || longitude == 0d) {
                continue;
            }
            LatLng latLng = getGaodeLocation(latitude, longitude, context);
            if (latLngA != null) {
                float distance1 = AMapUtils.calculateLineDistance(latLng, latLngA);
                distance = distance + distance1;
                latLngA = latLng;
            }
        }
        float distance1 = AMapUtils.calculateLineDistance(latLngB, latLngA);
        distance = distance + distance1;
        int i = (int) Math.ceil(distance / 1000);
        return String.valueOf(i);
    }

    /**
     * 国内经纬度和原始经纬度转换成高德地图经纬度
     *
     * @param lat;
     * @param lon;
     */
    public static LatLng getGaodeLocation(double lat, double lon, Context context) {
        // Builds a new AMap CoordinateConverter on each call and converts one raw GPS point into
        // the coordinate system AMap draws in. The distance methods call it for every point, so
        // all legs are measured in that system.
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点 LatLng类型
        converter.coord(new LatLng(lat, lon));
        // 执行转换操作

        return converter.convert();
    }


    /**
     * 查找自拍地最多号的城市
     */
    public static String getPermanentMaxCity(Map<String, RecordBean> cityCount) {
        // Picks the key whose RecordBean count is largest. The comparison is strictly greater and
        // starts from 0, so ties keep the first key met in iteration order. A map whose counts are
        // all zero or negative yields an empty string. Counts A=3, B=5, C=5 return B when B is
        // visited before C.
        String maxCity = "";
        if (cityCount == null || cityCount.isEmpty()) {
            return maxCity;
        }
        Set<String> strings = cityCount.keySet();
        int size = 0;
        for (String city : strings) {
            int number = cityCount.get(city).getCount();
            if (number > size) {
                size = number;
                maxCity = city;
            }
        }

        return maxCity;

    }

    /**
     * 查找自拍地最多号的城市
     */
    public static String getHomeMaxCity(Map<String, Integer> cityCount) {
        // Runs the same strictly-greater maximum search as getPermanentMaxCity over plain Integer
        // counts. The winner is shortened through removeCity, which turns an empty winner into an
        // empty string.
        String maxCity = "";
        if (cityCount == null || cityCount.isEmpty()) {
            return maxCity;
        }

        Set<String> strings = cityCount.keySet();
        int size = 0;
        for (String city : strings) {
            int number = cityCount.get(city);
            if (number > size) {
                size = number;
                maxCity = city;
            }
        }

        return removeCity(maxCity);
    }


    /**
     * 发现模块加载图片信息
     */
    public static ArrayList<PictureBean> initList(String homeCity) {

        // The first pass sorts media into two streams. Items in homeCity go into true_details, and
        // each also adds a PictureBean built from only createTime and countryCode. Other items
        // form groups, each compared only with the last PictureBean in the list, so groups follow
        // time only when loadAll returns rows in time order.
        ArrayList<PictureBean> pictureBeans = new ArrayList<>();
        List<PictureDetails> true_details = new ArrayList<>();
        DaoSession daoSession = BaseApplicationLike.getInstance().getDaoSession();
        List<MediaBean> mediaBeans = daoSession.loadAll(MediaBean.class);

        for (int i = 0; i < mediaBeans.size(); i++) {
            MediaBean mediaBean = mediaBeans.get(i);
            String url = mediaBean.getPath();
            // Rows whose file no longer exists are deleted from the database and skipped, so each
            // call also prunes stale entries. The deletion works on the list already loaded above.
            if (!FileUtils.isFileExists(url)) {
                daoSession.delete(mediaBean);
                continue;
            }

            String province = mediaBean.getProvince();
            String country = mediaBean.getCountry();
            String countryCode = mediaBean.getCountryCode();
            String mCity = mediaBean.getCity();
            String area = mediaBean.getArea();
            String stree = mediaBean.getStree();
            String featureName = mediaBean.getFeatureName();
            String createTime = mediaBean.getTime();
            long videoDuration = mediaBean.getDuration();
            String pictureType = mediaBean.getPictureType();
            double latitude = mediaBean.getLatitude();
            double longitude = mediaBean.getLongitude();
            long date = mediaBean.getDate();
            int height = mediaBean.getHeight();
            int width = mediaBean.getWidth();
            int orientation = mediaBean.getOrientation();
            // homeCity must be non-null because equals is called on it. An item with a null city
            // never matches and goes to the grouping branch.
            if (homeCity.equals(mCity)) {
                PictureBean pictureBean = new PictureBean("", "", "", "", "", createTime, createTime, 0, 0, "", countryCode);
                PictureDetails pictureDetails1 = new PictureDetails(createTime, url, province, mCity, area, stree, videoDuration, pictureType, latitude, longitude, date, featureName, width, height, country,orientation);
                true_details.add(pictureDetails1);
                pictureBeans.add(pictureBean);

            } else {

                if (pictureBeans.size() == 0) {
                    PictureBean pictureBean = new PictureBean(url, province, mCity, area, stree, createTime, createTime, date, date, country, countryCode);
                    VideoUtils.pictureToVideo(pictureType, pictureBean);
                    PictureDetails details = new PictureDetails(createTime, url, province, mCity, area, stree, videoDuration, pictureType, latitude, longitude, date, featureName, width, height, country,orientation);
                    pictureBean.getList().add(details);
                    pictureBeans.add(pictureBean);
                } else {

                    PictureBean pictureBean = pictureBeans.get(pictureBeans.size() - 1);
                    // A gap of more than two calendar days from the last group's getDate1 starts a
                    // new group: day 100 to day 103 gives 3 and splits, while day 102 gives 2 and
                    // merges. On merge, setDate1 moves to this item, so a chain of items each
                    // within two days of the previous one stays one group.
                    if (differentDays(new Date(pictureBean.getDate1()), new Date(date)) > 2) {
                        PictureBean pictureBean1 = new PictureBean(url, province, mCity, area, stree, createTime, createTime, date, date, country, countryCode);
                        VideoUtils.pictureToVideo(pictureType, pictureBean1);
                        PictureDetails details = new PictureDetails(createTime, url, province, mCity, area, stree, videoDuration, pictureType, latitude, longitude, date, featureName, width, height, country,orientation);
                        pictureBean1.getList().add(details);
                        pictureBeans.add(pictureBean1);
                    } else {
                        //如果间隔相同则合并
                        VideoUtils.pictureToVideo(pictureType, pictureBean);
                        PictureDetails details = new PictureDetails(createTime, url, province, mCity, area, stree, videoDuration, pictureType, latitude, longitude, date, featureName, width, height, country,orientation);
                        //放入城市属地
                        pictureBean.setMapCity(country,countryCode,mCity);
                        pictureBean.getList().add(details);
                        pictureBean.setEntDate(createTime);
                        pictureBean.setDate1(date);
                    }
                }
            }
        }


        // The second pass attaches home-city items to the groups they touch and keeps only the
        // large ones. For each group with a non-empty city map, home items on the same calendar
        // day as getDate2 are inserted. Earlier ones go to the front and replace the group's path;
        // later ones go to the end. Home items on the same day as getDate1 are appended.
        ArrayList<PictureBean> pictureBeans1 = new ArrayList<>();


        int startDate = 0;
        for (int j = 0; j < pictureBeans.size(); j++) {
            PictureBean pictureBean = pictureBeans.get(j);

            Map<String, Integer> map = pictureBean.getMap();
            if (map.isEmpty() && map.size() == 0) {
                continue;
            }
            // Trims the home-city list so it starts at the last matched index. The next group
            // scans from there instead of from the beginning. The matched item itself stays in the
            // list. The index is spent once trimmed, so a group that matches nothing trims no more.
            if (startDate != 0) {
                if (startDate < true_details.size()) {
                    true_details = true_details.subList(startDate, true_details.size());
                }
                startDate = 0;
            }
            for (int i = 0; i < true_details.size(); i++) {
                PictureDetails bean = true_details.get(i);
                // Example: for a group whose getDate2 is at 10:00 on some day, a home item from
                // 08:00 that day is inserted at index 0 and supplies the path. A home item from
                // 18:00 that day goes to the end instead.
                if (isSameDate(pictureBean.getDate2(), bean.getDate())) {
                    if (bean.getDate() < pictureBean.getDate2()) {
                        pictureBean.getList().add(0, bean);
                        pictureBean.setPath(bean.getPath());
                    } else {
                        pictureBean.getList().add(bean);
                    }
                    startDate = i;
                } else {
                    if (!isSameDate(pictureBean.getDate1(), bean.getDate())) {
                        continue;
                    }
                    pictureBean.getList().add(bean);
                    startDate = i;
                    continue;
                }
            }

            // Only groups holding at least 9 items are kept; anything smaller is dropped from the
            // result.
            if (pictureBean.getList() != null && pictureBean.getList().size() > 8) {
                pictureBeans1.add(pictureBean);
            }
        }

        // Reversed so that the groups built last, from the rows read last, are returned first.
        Collections.reverse(pictureBeans1);
        return pictureBeans1;
    }




    //map界面样式
    public static void setMapCustomStyleFile(Context mContext, AMap mAmap) {
        // Loads the asset style.data into a byte array sized by available() and passes it to the
        // map as custom style data. If opening or reading fails, the error is only printed, and
        // the options are still enabled and applied without style data. The stream is closed in
        // finally on both paths.
        String styleName = "style.data";
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        InputStream inputStream = null;
        byte[] b = null;
        try {
            inputStream = mContext.getAssets().open(styleName);
            b = new byte[inputStream.available()];
            inputStream.read(b);
            customMapStyleOptions.setStyleData(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        customMapStyleOptions.setEnable(true);
        mAmap.setCustomMapStyle(customMapStyleOptions);
    }


    /**
     * 显示简单的确认对话框
     */
    public static void showSimpleDialog(Context context, DialogInterface.OnClickListener onClickListener
            , String content, DialogInterface.OnClickListener onClickListener1) {
        // onClickListener is attached to the positive confirm button and onClickListener1 to the
        // negative cancel button. The dialog can also be dismissed with back.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.reminder_text);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.cancel_text, (onClickListener1));
        builder.setPositiveButton(R.string.confirm_text, onClickListener);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Colors are set after show() because AlertDialog creates its buttons only once it is
        // shown; getButton before that returns null.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black0));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black0));

    }


    /**
     * 去掉末尾的市,其余按replaceName简化名称
     *
     * @param city
     * @return
     */
    public static String removeCity(String city) {
        // Null or empty names become an empty string. A trailing 市 is dropped, as in 杭州市 to 杭州,
        // and any other name is handed to replaceName.
        if (!TextUtils.isEmpty(city)) {

            if (city.endsWith("市")) {
                return city.substring(0, city.length() - 1);
            } else {
                return replaceName(city);

            }
        }
        return "";
    }

    public static String replaceName(String city) {

        // Maps full autonomous-region and autonomous-prefecture names to short forms through an
        // exact-match switch. Names of five characters or fewer skip the switch. Any name not
        // listed, and null or empty input, is returned unchanged.
        if (!TextUtils.isEmpty(city)) {
            int length = city.length();
            if (length > 5) {
                switch (city) {
                    case "甘孜藏族自治州":
                        city = "甘孜";
                        break;
                    case "黔东南苗族侗族自治州":
                        city = "黔东南";
                        break;
                    case "黔南布依族苗族自治州":
                        city = "黔南";
                        break;
                    case "黔西南布依族苗族自治州":
                        city = "黔西南";
                        break;
                    case "怒江傈僳族自治州":
                        city = "怒江";
                        break;
                    case "大理白族自治州":
                        city = "大理";
                        break;
                    case "德宏傣族景颇族自治州":
                        city = "德宏";
                        break;
                    case "内蒙古自治区":
                        city = "内蒙古";
                        break;
                    case "甘南藏族自治州":
                        city = "甘南";
                        break;
                    case "宁夏回族自治区":
                        city = "宁夏";
                        break;
                    case "新疆维吾尔自治区":
                        city = "新疆";
                        break;
                    case "克孜勒苏柯尔克孜自治州":
                        city = "克州";
                        break;
                    case "伊犁哈萨克自治州":
                        city = "伊犁";
                        break;
                    case "西藏自治区":
                        city = "西藏";
                        break;
                    case "延边朝鲜族自治州":
                        city = "延边";
                        break;
                    case "湘西土家族苗族自治州":
                        city = "湘西";
                        break;
                    case "恩施土家族苗族自治州":
                        city = "恩施";
                        break;
                    case "广西壮族自治区":
                        city = "广西";
                        break;
                    case "阿坝藏族羌族自治州":
                        city = "阿坝";
                        break;
                    case "凉山彝族自治州":
                        city = "凉山";
                        break;
                    case "楚雄彝族自治州":
                        city = "楚雄";
                        break;
                    case "迪庆藏族自治州":
                        city = "迪庆";
                        break;
                    case "临夏回族自治州":
                        city = "临夏";
                        break;
                    case "海北藏族自治州":
                        city = "海北";
                        break;
                    case "红河哈尼族彝族自治州":
                        city = "红河";
                        break;
                    case "文山壮族苗族自治州":
                        city = "文山";
                        break;
                    case "西双版纳傣族自治州":
                        city = "西双版纳";
                        break;
                    case "海西蒙古族藏族自治州":
                        city = "海西";
                        break;
                    case "黄南藏族自治州":
                        city = "黄南";
                        break;
                    case "果洛藏族自治州":
                        city = "果洛";
                        break;
                    case "玉树藏族自治州":
                        city = "玉树";
                        break;
                    case "海南藏族自治州":
                        city = "海南州";
                        break;
                    case "昌吉回族自治州":
                        city = "昌吉";
                        break;
                    case "博尔塔拉蒙古自治州":
                        city = "博尔塔拉";
                        break;
                    case "巴音郭楞蒙古自治州":
                        city = "巴音郭楞";
                        break;
                }
            }
        }
        return city;
    }


    /**
     * 精确除法,按指定小数位四舍五入
     */
    public static double div(double v1, double v2, int scale) {
        // Each double goes through Double.toString before becoming a BigDecimal, so the division
        // works on the printed decimal value and not its binary expansion. The quotient is rounded
        // half-up to scale places: div(2, 3, 2) gives 0.67 and div(10, 4, 0) gives 3 (2.5 rounds
        // up). A zero divisor makes BigDecimal throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 版本，时间替换
     */
    public static String replaceAll(String time) {
        // Replaces every '-' with '.', so 1-2-3 becomes 1.2.3; null or empty input gives an empty
        // string. String.replaceAll treats its first argument as a regex, and a single hyphen
        // matches literally.
        if (!TextUtils.isEmpty(time)) {
            return time.replaceAll("-", ".");
        }
        return "";
    }


    /**
     * 两个版本号之间的比较 0表示相等，1表示version1>version2，-1表示小于
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 at once. Otherwise the strings are split on literal dots (the
        // regex needs the escape) and compared numerically segment by segment, so 1.10 is greater
        // than 1.9. Every segment must parse as an int, or NumberFormatException is thrown.
        if (version1.equals(version2)) {
            return 0;
        }

        String[] v1Array = version1.split("\\.");
        String[] v2Array = version2.split("\\.");

        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(v1Array.length, v2Array.length);
        // 循环判断每位的大小
        int diff = 0;
        // Advances over equal leading segments. The assignment inside the condition leaves diff
        // holding the first non-zero difference, or 0 if the whole shared prefix is equal.
        while (index < minLen
                && (diff = Integer.parseInt(v1Array[index])
                - Integer.parseInt(v2Array[index])) == 0) {
            index++;
        }

        // With an equal shared prefix, only the longer array has segments past index. Any positive
        // extra segment decides the result and zero segments are ignored, so 1.0.0 equals 1.0
        // while 1.0.1 is greater.
        if (diff == 0) {
            // 如果位数不一致，比较多余位数
            for (int i = index; i < v1Array.length; i++) {
                if (Integer.parseInt(v1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < v2Array.length; i++) {
                if (Integer.parseInt(v2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }


    /**
     * Spells a string of decimal digits in Chinese numerals, one digit at a time. Each non-final,
     * non-zero digit is followed by the unit for its place, unit[len - 2 - i]; zeros and the last
     * digit are written bare. For 305 this gives 三百, then 零, then 五: 三百零五. Input must be digits
     * only and at most 12 characters long, since unit has 11 entries.
     */
    public static String toChinese(String string) {
        String[] n = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String res = "";
        int d;
        int len = string.length();
        for (int i = 0; i < len; i++) {
            // Subtracting '0' turns a digit character into its value 0–9, which then indexes n.
            d = string.charAt(i) - '0';
            if ((i == len - 1) || d == 0) {
                res += n[d];
            } else {
                res += n[d] + unit[len - 2 - i];
            }
        }
        return res;
    }
}
