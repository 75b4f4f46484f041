// Stand-in for the Baidu search SDK's PoiResult: one page of POI search results.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;

    /** The POIs of this page; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
