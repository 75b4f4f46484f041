// Part of the Baidu map search stand-in (no counterpart in the SDK): the place list the searches read,
// loaded from com/baidu/mapapi/places.json. Coordinates there are WGS-84, as the app hands in raw GPS
// coordinates.
package com.baidu.mapapi.search.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {
    private static List<Place> places;

    /** An area with its administrative names (country, province, city, district, street). */
    public static final class Place {
        public String country;
        public String province;
        public String city;
        public String district;
        public String street;
        public double lat;
        public double lng;
        public final List<Poi> pois = new ArrayList<>();

        /** "浙江省杭州市西湖区北山街"; the province is left out when it equals the city, the country when it is China. */
        public String formattedAddress() {
            StringBuilder sb = new StringBuilder();
            if (!"中国".equals(country)) {
                sb.append(country);
            }
            if (!province.equals(city)) {
                sb.append(province);
            }
            return sb.append(city).append(district).append(street).toString();
        }
    }

    /** A named point of interest inside a Place. */
    public static final class Poi {
        public String name;
        public String address;
        /** Categories separated by ';', e.g. "旅游景点;博物馆". */
        public String tag;
        public double lat;
        public double lng;
        public Place place;
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8d * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        InputStream in = PlaceData.class.getResourceAsStream("/com/baidu/mapapi/places.json");
        if (in == null) {
            throw new IllegalStateException("com/baidu/mapapi/places.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Place place = new Place();
                place.country = o.getString("country");
                place.province = o.getString("province");
                place.city = o.getString("city");
                place.district = o.getString("district");
                place.street = o.getString("street");
                // Coordinates are kept and compared as stored, while the Baidu SDK converts to the
                // type set through SDKInitializer.setCoordType; the searches here apply no
                // conversion.
                place.lat = o.getDouble("lat");
                place.lng = o.getDouble("lng");
                JSONArray pois = o.optJSONArray("pois");
                for (int j = 0; pois != null && j < pois.length(); j++) {
                    JSONObject p = pois.getJSONObject(j);
                    Poi poi = new Poi();
                    poi.name = p.getString("name");
                    poi.address = p.getString("address");
                    poi.tag = p.getString("tag");
                    poi.lat = p.getDouble("lat");
                    poi.lng = p.getDouble("lng");
                    poi.place = place;
                    place.pois.add(poi);
                }
                list.add(place);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read com/baidu/mapapi/places.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return list;
    }
}
