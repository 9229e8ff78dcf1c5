/*
 * Uploads the user's current Wi-Fi name and router id, and coordinates when requested, for
 * nearby-people matching. Uploads happen at most once per day and attempts are throttled to one
 * per 30 seconds. Static fields shared across calls record whether an upload already succeeded,
 * when the last attempt started, and the last location obtained. Location permission is requested
 * through a hint dialog; on grant the location is fetched and uploaded. A successful upload saves
 * its time in user preferences, which initLocationInfo checks on later runs.
 */
package com.alrelix.xxwsim.manager.stranger;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alrelix.common.optional.location.LocationUtils;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackCancelable;
import com.alrelix.xxwsim.bean.stranger.MineLocationInfo;
import com.alrelix.xxwsim.manager.PermissionManager;
import com.alrelix.xxwsim.storage.sp.user.UserExpandBean;
import com.alrelix.xxwsim.storage.sp.user.UserSpStorage;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;

/**
 * 同城交友业务
 *
 */
public class PeopleNearbyManager {
  /**
   * Set once an upload succeeds or today's record is found; after that, initLocationInfo does
   * nothing for the rest of the process.
   */
  private static boolean alreadyUploadData = false;
  private static long lastInitLocationInfoTimeMillis = 0;
  private static Location lastLocation;
  private static final boolean realGetBssid = true;

  /**
   * 适时上传个人信息，过滤掉无效刷新
   */
  public static void initLocationInfo() {
    LogUtil.v("initLocationInfo()");
    // Math.abs keeps the 30-second gap even if the clock moves backward, and the first call always
    // passes because the stored time starts at 0.
    if (!alreadyUploadData && Math.abs(lastInitLocationInfoTimeMillis - System.currentTimeMillis()) >= 30000) {
      LogUtil.v("initLocationInfo() 2");
      // The timestamp is taken before any work, so failed attempts are throttled as well.
      lastInitLocationInfoTimeMillis = System.currentTimeMillis();
      final UserExpandBean userExpandBean = UserSpStorage.loadUserExpandInfo();
      if (LocationUtils.hasFineLocationPermission()) {
        final long lastTimeMillis = userExpandBean.getLastGetLocationInfo4PeopleNearbyTimeMillis();
        if (!DateUtils.isToday(lastTimeMillis)) {
          //仅在从未上传过(lastTimeMillis = 0)时才向系统获取定位
          getPeopleNearbyDependencyInfo(lastTimeMillis == 0, null);
        } else {
          // A record from today means the upload is already done, so no network call is made.
          alreadyUploadData = true;
        }
      } else if (!userExpandBean.isRequestedLocation4PeopleNearby()) {
        //定位权限只主动申请一次
        userExpandBean.setRequestedLocation4PeopleNearby(true);
        // The flag is saved before asking, so this path never asks for the permission a second
        // time.
        UserSpStorage.saveUserExpandInfo(userExpandBean);
        requestPermission(null);
      }
    }
  }

  /**
   * 获取当前位置
   */
  public static Location getLastLocation() {
    return lastLocation;
  }

  /**
   * 获取当前位置
   */
  public static void getLocationInfo(CallbackCancelable<Location> callback) {
    // A cached location returns at once; otherwise the permission flow runs again on every call
    // until a location has been obtained.
    if (lastLocation != null) {
      if (callback != null) {
        callback.onSuccess(lastLocation);
      }
      return;
    }

    requestPermission(callback);
  }

  private static void requestPermission(CallbackCancelable<Location> callback) {
    // Each outcome lambda reports to callback when one is given, so callers of getLocationInfo
    // hear back on every branch.
    PermissionManager.getPermissionWithHint(
        "App会在交友中使用定位权限",
        null,
        "授权",
        null,
        () -> {
        getPeopleNearbyDependencyInfo(true, callback);
        return null;
      }, () -> {
        CommonDialog.init(U.getActivity(), "未授权", "未获得定位权限，需要前往系统权限管理获取授权")
            .setConfirmText("前往")
            .setBtnConfirmClickListener(dialog -> PageUtils.gotoCurrentAppInfoPage())
            .show();

        if (callback != null) {
          callback.onFailure();
        }
        return null;
      }, () -> {
        if (callback != null) {
          callback.onCancel();
        }
        return null;
      }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
  }

  private static void getPeopleNearbyDependencyInfo(final boolean needGetLocation,
                                                    final CallbackCancelable<Location> callback) {
    // Falls back to the application context when there is no activity. Wi-Fi info is read before
    // any location request, so it reflects the moment of the call.
    Context context = U.getActivity();
    if (context == null) {
      context = U.getApplicationContext();
    }
    final WifiInfoBean wifiInfo = getGetWifiInfo(context);
    if (needGetLocation) {
      LocationUtils.getLocationInfo(context, new Callback<Location>() {
        @Override
        public void onSuccess(Location location) {
          // Cached first so that getLastLocation and getLocationInfo can return it without another
          // request.
          lastLocation = location;
          uploadPeopleNearbyInfo(wifiInfo.ssid, wifiInfo.bssid, location.getLatitude(), location.getLongitude());
          if (callback != null) {
            callback.onSuccess(location);
          }
        }

        @Override
        public void onFailure() {
          // A failed location fetch still uploads the Wi-Fi data with null coordinates, and that
          // upload can mark today's upload as done.
          uploadPeopleNearbyInfo(wifiInfo.ssid, wifiInfo.bssid, null, null);
          if (callback != null) {
            callback.onFailure();
          }
        }
      });
    } else {
      // Without a location request the callback gets onSuccess(null), so callers must accept a
      // null location.
      uploadPeopleNearbyInfo(wifiInfo.ssid, wifiInfo.bssid, null, null);

      if (callback != null) {
        callback.onSuccess(null);
      }
    }

  }

  private static void uploadPeopleNearbyInfo(final String ssid, final String bssid,
                                             Double latitude, Double longitude) {
    final MineLocationInfo mineLocationInfo = new MineLocationInfo(StrUtils.getNullable(ssid, null), StrUtils.getNullable(bssid, null), latitude, longitude, null);
    // Only the success handler changes state: it saves the upload time for later daily checks and
    // sets alreadyUploadData.
    U.access(U.getApi().uploadPeopleNearbyInfo(mineLocationInfo), voidBaseBean -> {
      final UserExpandBean userExpandBean = UserSpStorage.loadUserExpandInfo();
      userExpandBean.setLastGetLocationInfo4PeopleNearbyTimeMillis(System.currentTimeMillis());
      alreadyUploadData = true;
      UserSpStorage.saveUserExpandInfo(userExpandBean);
      return null;
    }, false);
  }


  private static WifiInfoBean getGetWifiInfo(final Context context) {
    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    String bssid = null;
    String ssid = null;
    if (wifiManager != null) {
      final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      if (connectionInfo != null) {
        bssid = connectionInfo.getBSSID();
        ssid = connectionInfo.getSSID();

        if (ssid != null) {
          // The platform returns readable SSIDs wrapped in double quotes. One leading and one
          // trailing quote are removed independently, so "\"Home\"" becomes Home.
          if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
          }
          if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
          }
        }

        LogUtil.v("当前连接的 Wi-Fi SSID: " + ssid);
        LogUtil.v("当前连接的 Wi-Fi BSSID: " + bssid);
      } else {
        LogUtil.v("WifiInfo is null");
      }
    } else {
      LogUtil.v("WifiManager is null");
    }
    return new WifiInfoBean(bssid, ssid);
  }

  /**
   * Holds the Wi-Fi values read once per attempt; either may be null when Wi-Fi info is
   * unavailable.
   */
  private static class WifiInfoBean {
    /**
     * Wifi的路由器标示
     */
    public final String bssid;
    /**
     * Wifi的名称
     */
    public final String ssid;

    public WifiInfoBean(String bssid, String ssid) {
      this.bssid = bssid;
      this.ssid = ssid;
    }
  }
}
