package cn.galvavel.ufo.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.galvavel.ufo.utils.LocationUtils;

/**
 * A bound service that registers for location updates through LocationUtils when it is created.
 * For each update it reverse-geocodes the position and reports the locality name and raw Location
 * to one listener. Clients bind, take the returned MyBinder, call getService and then set the
 * listener. onDestroy unregisters the updates and drops the listener.
 */
public class LocationService extends Service {

    /**
     * Stays null until a bound client sets it, so updates that arrive before that are ignored.
     */
    private OnGetLocationListener mOnGetLocationListener =null;
    public void setmOnGetLocationListener(OnGetLocationListener onGetLocationListener){
        this.mOnGetLocationListener=onGetLocationListener;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * One binder per service instance, so every client binding to the same instance receives this
     * same object.
     */
    private MyBinder binder = new MyBinder();
    //实现自己的binder,返回当前Service对象
    public class MyBinder extends Binder{
        public LocationService getService(){
            return LocationService.this;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAGTAG","Service onCreate");
        // Registration happens at creation, before any client can attach a listener through the
        // binder.
        LocationUtils.register(2000, 0, mOnLocationChangeListener);
    }


    @Override
    public void onDestroy() {

        // Updates are unregistered before the listener is cleared, so callbacks have stopped
        // reaching this service before the listener is removed.
        LocationUtils.unregister();
        this.mOnGetLocationListener=null;
        super.onDestroy();
        Log.i("TAGTAG","Service onDestroy");
    }
    private LocationUtils.OnLocationChangeListener mOnLocationChangeListener = new LocationUtils.OnLocationChangeListener() {

        @Override
        public void getLastKnownLocation(Location location) {
            Log.i("TAGTAG","Service getLastKnownLocation");
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i("TAGTAG","Service onLocationChanged");
            // An update is skipped when no listener is set or the location is null. It is also
            // skipped when geocoding returns no Address.
            if(mOnGetLocationListener!=null&&location!=null){
                Address address = LocationUtils.getAddress(location.getLatitude(), location.getLongitude());
                if(address!=null){
                    // Address.getLocality can return null, so the listener may receive a null city
                    // with a valid Location.
                    mOnGetLocationListener.getLocation(address.getLocality(),location);
                }

            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("TAGTAG","Service onStatusChanged");
        }
    };
    /**
     * Implemented by the client that holds the service; it receives the city name and the Location
     * it came from.
     */
    public  interface OnGetLocationListener{

        void getLocation(String city,Location location);
    }

}
