/*
 * Loads photo records with coordinates off the UI thread, then on the main thread looks up each
 * one's address through a single Baidu GeoCoder. Each geocode callback moves the shared index
 * forward and starts the next request, so only one lookup is in flight at a time. After the last
 * callback the coder is destroyed and the cities and addresses are written onto matching stored
 * MediaBean rows. City counts are then recomputed from all rows and EventBus events are posted.
 */
package cn.galvavel.ufo.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.LanLon;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.greendao.DaoSession;
import cn.galvavel.ufo.bean.greendao.MediaBeanDao;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAsyncTask extends AsyncTask {
    private GeoCoder mCoder;
    /**
     * Position in photos of the request in flight; the listener reads and advances it, and
     * onPostExecute resets it to 0 before starting the chain.
     */
    int index = 0;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the background thread; the returned Object reaches onPostExecute, which casts it
        // to List<LanLon>.
        return TimeObtainPhotoUtils.getPhotos(BaseApplicationLike.getMyApplicationContext());
    }

    @Override
    protected void onPostExecute(Object object) {
        final List<LanLon> photos = (List<LanLon>) object;
        // Posted before the null or empty check, so it fires even when there is nothing to
        // geocode; in that case no coder is created and event 7 is never posted.
        EventBus.getDefault().post(new EventBean(3));
        if (photos != null&& photos.size()>0) {
            index=0;
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // A failed or null result still advances index, leaving that photo's city
                    // unset, so insertDateBase skips it.
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        photos.get(index).setCity(result.getAddressDetail().city);
                        photos.get(index).setFeatureName(result.getAddress());
                        index++;
                        // The next request is only issued from inside this callback, which keeps
                        // the lookups in sequence; with 3 photos the callbacks run at index 0, 1
                        // and 2, and the third reaches the else branch.
                        if (index < photos.size()) {

                                getnullCity(photos.get(index));

                        } else {
                            mCoder.destroy();
                            insertDateBase(photos);
                        }
                    }else{
                        index++;
                        if (index < photos.size()) {


                                getnullCity(photos.get(index));

                        } else {
                            mCoder.destroy();
                            insertDateBase(photos);
                        }
                    }
                }
            });
            // Starts the chain with the first photo; later requests are issued by the listener.
            getnullCity(photos.get(index));
        }

    }

    private void insertDateBase(List<LanLon> photos) {
        DaoSession daoSession = BaseApplicationLike.getInstance().getDaoSession();
        for (int i = 0; i < photos.size(); i++) {
            LanLon lanLon = photos.get(i);
            // Only photos that received a city are written; the row is matched by path and
            // unique() expects at most one row per path.
            if(!TextUtils.isEmpty(lanLon.getCity())) {
                MediaBean mediaBean = daoSession.queryBuilder(MediaBean.class).where(MediaBeanDao.Properties.Path.eq(lanLon.getPath())).unique();
                if (mediaBean != null) {
                    mediaBean.setCity(lanLon.getCity());
                    // The city is always overwritten, but an existing feature name is kept and
                    // only an empty one is filled.
                    if(TextUtils.isEmpty(mediaBean.getFeatureName())) {
                        mediaBean.setFeatureName(lanLon.getFeatureName());
                    }
                    daoSession.update(mediaBean);
                }
            }
        }
        // Recounts from every stored row after the updates, then posts event 7.
        TimeObtainPhotoUtils.countCities(daoSession.loadAll(MediaBean.class));
        EventBus.getDefault().post(new EventBean(7));
    }
    private void getnullCity(LanLon lanLon) {
        // Latitude and longitude are passed to LatLng exactly as stored on the LanLon.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lanLon.getLatitude(),lanLon.getLongitude())));
    }
}
