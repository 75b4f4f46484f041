// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the named place at a coordinate.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    AddressComponent addressDetail;
    LatLng location;

    public static class AddressComponent {
        public String countryName;
        public String province;
        public String city;
        public String district;
        public String street;
    }

    /** Formatted address, e.g. "浙江省杭州市西湖区北山街". */
    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }
}
