/*
 * Fetches one location fix and reports it through a Callback. After checking the context and the
 * fine-location permission, it asks the GPS provider for a single update with one listener. One
 * second later, if no fix has come yet, it asks the network provider with that same listener. The
 * listener starts a timeout when it is built. Whichever comes first, a fix or the timeout, removes
 * the updates and settles the callback, and the listener's two flags stop the other path from
 * reporting afterwards.
 */
package com.alrelix.common.optional.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.PermissionUtils;

public class LocationUtils {
    public static boolean hasFineLocationPermission(){
        return PermissionUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * Outcomes go only through callback, and a success is delivered at most once. A missing
     * permission reports failure right away, before the listener posts its timeout.
     */
    public static void getLocationInfo(Context context, Callback<Location> callback){
        if (context==null){
            LogUtil.e("context is null");
            callback.onFailure();
            return;
        }
        if (!hasFineLocationPermission()){
            LogUtil.e("没有定位权限");
            callback.onFailure();
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A one-element array lets both the listener and the delayed fallback lambda read and
        // write the same flag, because captured locals must be effectively final.
        final boolean[] located = {false};

        // 定义一个LocationListener实现类，用于接收位置更新
        LocationListener locationListener = new LocationListener() {
            boolean alreadyGetLocation = false;
            boolean isTimeout = false;

            private final Runnable timeoutTask = () -> {
                if (!alreadyGetLocation) {
                    isTimeout = true;
                    // Inside a lambda, this means the enclosing anonymous listener, so this call
                    // unregisters the same listener that both provider requests use.
                    locationManager.removeUpdates(this);
                    LogUtil.e("超时");
                    callback.onFailure();
                }
            };
            {
                // An instance initializer runs while the listener is constructed, so the 10000
                // countdown starts before either provider is asked.
                ThreadManager.postMainDelayed(timeoutTask,10000);
            }
            @Override
            public void onLocationChanged(Location location) {
                if (!alreadyGetLocation && !isTimeout) {
                    alreadyGetLocation = true;
                    located[0] = true;
                    locationManager.removeUpdates(this);
                    // Cancelling the timeout here keeps it from running later, although its own
                    // alreadyGetLocation check would also block a failure report.
                    ThreadManager.removeMain(timeoutTask);
                    // 获取经度、纬度、精准度、提供者和时间戳
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();
                    String provider = location.getProvider();
                    long time = location.getTime();
                    callback.onSuccess(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // 立即获取一次位置信息
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
        // The GPS request stays active, so both providers may answer, and only the first fix gets
        // past the flags in onLocationChanged. If GPS answers within the 1000 delay, located[0] is
        // already true and the network request is skipped.
        ThreadManager.postMainDelayed(() -> {
            if (!located[0]) locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
        },1000);
    }
}
