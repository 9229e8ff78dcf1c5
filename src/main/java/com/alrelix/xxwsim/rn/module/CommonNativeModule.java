/*
 * Exposes native Android services to the React Native side of the voice/video call screen and its
 * message flow. JS calls the methods marked @ReactMethod to switch audio output, stop ringing, set
 * up WebRTC and encryption, check permissions, read server config and time, run repeating timers
 * and end the call page. Most call controls act on the static
 * VideoCallByRnActivity.currentActivity and do nothing when it is null. Repeating timers share the
 * two id-keyed maps and report back through "onIntervalNativeCallback" events, while IM messages
 * sent from JS are checked for a first call invite before they are posted on EventBus.
 */
package com.alrelix.xxwsim.rn.module;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.Action;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.CtrlBean;
import com.alrelix.xxwsim.encrypt.Encryptor;
import com.alrelix.xxwsim.manager.PermissionManager;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.manager.encrypt.CryptoManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.storage.ram.MapStorage;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.BooleanUtils;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.VibratorUtil;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.webRtc.activity.VideoCallByRnActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.MyTool;
import org.webrtc.PeerConnectionFactory;

public class CommonNativeModule extends ReactContextBaseJavaModule {

    /**
     * Peer and TURN endpoints below are read only by getConstants, which makes them constants on
     * the JS module object.
     */
    private static final String PEER_HOST = "peer.chatapp.example";
    private static final int PEER_PORT = 9000;
    private static final boolean PEER_SECURE = false;
    private static final String TURN_HOST = "coturn.chatapp.example";
    private static final int TURN_PORT = 3478;

    /**
     * Timers started by setInterval, keyed by the id chosen by JS; an id is in both maps or in
     * neither, because the two are always added and removed together.
     */
    private final Map<String, Handler> handlerMap = new HashMap<>();
    private final Map<String, Runnable> runnableMap = new HashMap<>();

    public CommonNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CommonNativeModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("PEER_HOST", PEER_HOST);
        constants.put("PEER_PORT", PEER_PORT);
        constants.put("PEER_SECURE", PEER_SECURE);
        // TURN 配置（供 JS 端获取）
        constants.put("TURN_HOST", TURN_HOST);
        constants.put("TURN_PORT", TURN_PORT);
        return constants;
    }

    /**
     * Only the values "speaker" and "earpiece" change the output; any other string returns without
     * touching the activity, and enableSpeaker has no effect on the choice.
     */
    @ReactMethod
    public void setAudioOutputDevice(String audioOutputDevice, boolean enableSpeaker) {
        LogUtil.vFormat("setAudioOutputDevice(String %s, boolean %s)", audioOutputDevice, enableSpeaker);

        boolean enableSpeakerPhone;
        if (audioOutputDevice.equals("speaker")) {
            enableSpeakerPhone = true;
        } else if (audioOutputDevice.equals("earpiece")) {
            enableSpeakerPhone = false;
        } else {
            return;
        }

        VideoCallByRnActivity act = VideoCallByRnActivity.currentActivity;
        if (act != null) {
            // The change is posted to the main thread because bridge methods are not called on the
            // UI thread.
            ThreadManager.postMain(() -> act.setSpeakerphoneOn(enableSpeakerPhone));
        }
    }

    /**
     * Stops both the call activity's ringtone video and the shared vibration loop; the vibration
     * is stopped even when no call activity is open.
     */
    @ReactMethod
    public void startCallLinking(boolean enableSpeaker) {
        LogUtil.vFormat("startCallLinking(boolean %s)", enableSpeaker);

        VideoCallByRnActivity act = VideoCallByRnActivity.currentActivity;
        if (act != null) {
            act.stopPlayCallVideoRing();
        }
        VibratorUtil.getInstance().stopRingtoneVibrationLoop();
    }

    /**
     * Any toastLength other than exactly "short", including null, shows a long toast.
     */
    @ReactMethod
    public void toastMessage(String toastMsg, String toastLength) {
        if ("short".equals(toastLength)) {
            U.toast(toastMsg);
        } else {
            U.toastLong(toastMsg);
        }
    }

    @ReactMethod
    public void initWebRTC(int eraseMode, boolean enableCrypt) {
        LogUtil.vFormat("initWebRTC(int %d, boolean %s)", eraseMode, enableCrypt);

        // Mode 2 starts WebRTC without its own crypto and turns on V2 crypto; mode 3 lets
        // enableCrypt decide and turns V2 off; any other mode starts without crypto and leaves
        // MyTool.enableV2Crypto as it was.
        switch (eraseMode) {
            case 2: {
                PeerConnectionFactory.initWebRTC(false);
                MyTool.enableV2Crypto = true;
                break;
            }
            case 3: {
                PeerConnectionFactory.initWebRTC(enableCrypt);
                MyTool.enableV2Crypto = false;
                break;
            }
            default: {
                PeerConnectionFactory.initWebRTC(false);
                break;
            }
        }
    }

    /**
     * Asks for the microphone, plus the camera when enableVideo is true; successCallBack runs only
     * after every requested permission is granted, and on denial the native dialog is shown with
     * no callback to JS.
     */
    @ReactMethod
    public void showPermissionDialogForCallVideo(boolean enableVideo, final Callback successCallBack) {
        final String key1 = enableVideo ? "摄像头、麦克风" : "麦克风";
        final String key2 = enableVideo ? "视频通话功能" : "语音通话功能";
        String perName = "android.permission.RECORD_AUDIO";

        String title = "获取权限：访问" + key1;
        String hint = key2 + "需要获取" + key1 + "权限";
        String permission1 = perName;
        String permission2 = "android.permission.CAMERA";
        // For a video call the array is {RECORD_AUDIO, CAMERA}; for a voice call it is
        // {RECORD_AUDIO} alone.
        String[] permissionArr = enableVideo ? new String[]{permission1, permission2} : new String[]{permission1};

        PermissionManager.getPermissionWithHint(title, hint,
                () -> {
                    successCallBack.invoke();
                    return null;
                },
                () -> {
                    Activity act = MyApplication.getLastActivity(1);
                    if (null == act) {
                        return null;
                    }
                    // 如果是透明的过渡 Activity，再找上一个
                    if (act instanceof TransparentHandlePageResultActivity) {
                        // The transparent activity only relays permission results, so the dialog
                        // is attached to the activity one step further back; if there is none, no
                        // dialog is shown.
                        act = MyApplication.getLastActivity(2);
                        if (null == act) {
                            return null;
                        }
                    }
                    Activity finalAct = act;
                    showDialogHintNoPermission(finalAct, enableVideo);
                    return null;
                },
                permissionArr);
    }

    /**
     * Shows an "unauthorized" dialog whose confirm button opens this app's system settings page so
     * the user can grant the permission by hand.
     */
    public static void showDialogHintNoPermission(Context context, boolean enableVideo) {
        final String key1 = enableVideo ? "视频通话功能" : "语音通话功能";
        final String key2 = enableVideo ? "摄像头、麦克风" : "麦克风";

        CommonDialog.init(context, "未授权",
                        "未获得" + key2 + "权限，无法使用" + key1 + "，需要前往系统权限管理获取授权")
                .setConfirmText("前往")
                .setBtnConfirmClickListener(dialog -> PageUtils.gotoCurrentAppInfoPage())
                .show();
    }

    @ReactMethod
    public void getServerConfig(Callback successCallback) {
        String configJson = JSONUtils.toJson(MapStorage.getConfigInfo());
        // An empty serialization result is replaced with "{}" so JS can always parse the result as
        // a JSON object.
        if (U.isEmpty(configJson)) {
            configJson = "{}";
        }
        successCallback.invoke(configJson);
    }

    @ReactMethod
    public void getServerTimeMillis(Callback successCallback) {
        U.access(U.getApi().getServerTimeMillis(), result -> {
            Long ts = result.getData();
            if (ts != null) {
                // The millisecond timestamp is passed as a double because JS numbers are doubles;
                // when the response carries no data the callback is never invoked.
                successCallback.invoke(ts.doubleValue());
            }
            return null;
        });
    }

    @ReactMethod
    public void uploadSpeedRateInfo(String data) {
        U.accessJust(U.getApi().uploadSpeedRateInfo(data), false);
    }

    @ReactMethod
    public void setCurrentSessionKey(boolean enable, String sessionKeyHex) {
        // The key is masked as "***" in the log, so only whether it was null is recorded.
        LogUtil.v(String.format("setCurrentSessionKey(boolean %s, String %s)", enable,
                sessionKeyHex == null ? null : "***"));

        Encryptor.getInstance().setEnableEncrypt(enable);
        // Encryption is switched on or off first; the key is replaced only when encryption is on
        // and a non-empty hex string is given, so a later call with an empty key keeps the
        // previous key.
        if (enable && U.notEmpty(sessionKeyHex)) {
            Encryptor.getInstance().setCurrentSessionKey(ArrUtils.fromHex(sessionKeyHex));
        }
    }

    /**
     * 这个方法适用于从本地判断返回的定时器
     * 根据返回的 callbackId 来判断是哪个定时器
     */
    @ReactMethod
    public void setInterval(int interval, String id) {
        // The handler runs on the main looper, so every tick and every reschedule happens on the
        // UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onIntervalNativeCallback", id);
                // Each tick reposts the same runnable, so the timer repeats every interval ms
                // until clearInterval removes it; with interval 1000 the events arrive at about 1
                // s, 2 s, 3 s.
                handler.postDelayed(this, interval);
            }
        };

        // A second call with the same id first cancels the earlier timer, then replaces both
        // entries.
        clearInterval(id);
        handlerMap.put(id, handler);
        runnableMap.put(id, runnable);

        handler.postDelayed(runnable, interval);
    }

    /**
     * Does nothing for an unknown id, so calling it twice or before any setInterval is harmless.
     */
    @ReactMethod
    public void clearInterval(String id) {
        Handler handler = handlerMap.get(id);
        Runnable runnable = runnableMap.get(id);
        // removeCallbacks drops the pending tick, and because the next tick is only scheduled from
        // inside run, the loop stops for good.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handlerMap.remove(id);
            runnableMap.remove(id);
        }
    }

    @ReactMethod
    public void finishVideoCallPage() {
        LogUtil.vFormat("finishVideoCallPage()");
        // All of the work, including the lookup of the current activity, happens on the main
        // thread.
        ThreadManager.postMain(() -> {
            VideoCallByRnActivity activity = VideoCallByRnActivity.currentActivity;
            LogUtil.vFormat("finishVideoCallPage() currentActivity: %s", PrintUtils.objToStringNoPack(activity));

            if (activity != null) {
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();
                LogUtil.vFormat("finishVideoCallPage() keyguardLocked: %s", isKeyguardLocked);

                // While the screen is locked the activity is marked with flagFinish and only
                // releases its resources instead of calling finish; when unlocked it finishes at
                // once.
                if (isKeyguardLocked) {
                    activity.flagFinish = true;
                    activity.release();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The U-key counts as enabled when isUKeyDisabledAutoHint(false) returns false; only then is
     * the crypto-module must-exec flag cleared, and JS receives a map holding isUKeyEnabled.
     */
    @ReactMethod
    public void getUKeyEnableStateWithFailAction(Callback successCallback) {
        boolean isEnabled = !UKeyManager.isUKeyDisabledAutoHint(false);
        if (isEnabled) {
            UsbDeviceUtil.getInstance().setConfigCryptoModuleMustExec(false);
        }

        WritableMap map = Arguments.createMap();
        map.putBoolean("isUKeyEnabled", isEnabled);

        successCallback.invoke(map);
    }

    /**
     * JS always gets one callback: an empty string when the U-key is off or loading fails,
     * otherwise the hex of the friend's key.
     */
    @ReactMethod
    public void tryGetSessionKey4Send2Friend(String friendId, Callback successCallback) {
        // 未启用 U 盾，则返回空
        if (!UKeyManager.isUKeyEnabled()) {
            successCallback.invoke("");
            return;
        }

        // 如果已启用 U 盾，则尝试获取会话密钥
        CryptoManager.loadFriendSessionKey(friendId, new com.alrelix.xxwsim.bean.Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] friendSessionKey) {
                // The hex sent back covers bytes 0 to 112 of the loaded key, while the full array
                // becomes the current session key only when it is exactly 128 bytes long; any
                // other length sets the current key to null.
                String keyHex = ArrUtils.toHex(friendSessionKey, 0, 112);
                byte[] sessionKey = null;
                if (friendSessionKey != null && friendSessionKey.length == 128) {
                    sessionKey = friendSessionKey;
                }
                Encryptor.getInstance().setCurrentSessionKey(sessionKey);
                successCallback.invoke(keyHex);
            }

            @Override
            public void onFailure() {
                successCallback.invoke("");
            }
        });
    }

    /**
     * The activity's check runs through ThreadManager.runOnMain, and nothing happens when no call
     * activity is open.
     */
    @ReactMethod
    public void checkReturnPackIsOkForVideoCall() {
        VideoCallByRnActivity act = VideoCallByRnActivity.currentActivity;
        if (act != null) {
            ThreadManager.runOnMain(act::checkReturnPackIsOk);
        }
    }

    /**
     * The JSON is parsed once into a SocketMsgBean, checked for a call invite, and then posted on
     * EventBus whatever the result of that check.
     */
    @ReactMethod
    public void sendIMMsg(String messageStr) {
        SocketMsgBean socketMessage = new Gson().fromJson(messageStr, SocketMsgBean.class);
        parseMsg(socketMessage);

        EventBus.getDefault().post(socketMessage);
    }

    /**
     * Each guard returns early, so the ring plays only for code "100" with a message, a ctrl of
     * type "1" and an action of type 100 whose firstSend is true.
     */
    private void parseMsg(SocketMsgBean data) {
        if (!"100".equals(data.getCode())) return;

        MessageBean message = data.getMessage();
        if (message == null) return;

        CtrlBean ctrlBean = message.getCtrl();
        if (ctrlBean == null) return;

        String type = ctrlBean.getType();
        if (type == null) return;

        switch (type) {
            case "1":
                Action action = ctrlBean.getAction();
                if (action != null && action.getType() == 100) {
                    if (BooleanUtils.isTrue(action.getFirstSend())) {
                        playCallVideoRing();
                    }
                }
                break;
        }
    }

    /**
     * Static helper that plays the ring only when a call activity is currently open.
     */
    private static void playCallVideoRing() {
        VideoCallByRnActivity act = VideoCallByRnActivity.currentActivity;
        if (act != null) {
            act.playCallVideoRing();
        }
    }

    /**
     * Resolves the promise with the navigation bar height in dp for the current activity.
     */
    @ReactMethod
    public void getNavBarHeight(final Promise promise) {
        promise.resolve(DisplayUtils.getNavBarHeightDp(getCurrentActivity()));
    }
}
