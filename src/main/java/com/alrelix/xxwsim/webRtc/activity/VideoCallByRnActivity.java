/*
 * Runs a React Native call screen ("VideoCallPage") for one peer at a time, and keeps the owning
 * instance and its friend id in static fields so other code can reach the live call. onCreate
 * checks the intent extras, claims the static slot, registers for EventBus, acquires keep-alive
 * resources through keepAvailable(true), records the original audio mode and requests audio focus.
 * The owning instance's onDestroy undoes all of this through release(). Native events reach JS
 * through sendDataToJS on "onVideoCallEvent", tagged by "subEvent". callFinish emits "callFinish"
 * and closes the screen two seconds later, and a ringback tone loops every 4 seconds until
 * stopPlayCallVideoRing marks talking as started.
 */
package com.alrelix.xxwsim.webRtc.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.MessageStateBean;
import com.alrelix.xxwsim.bean.video.ActionParamRequestVideoCall;
import com.alrelix.xxwsim.manager.AppManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.socket.WebSocketService;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.VibratorUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.third.party.RnUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCallByRnActivity extends ReactActivity {
    /**
     * Static slot for the instance that owns the call. It is set only in onCreate after all checks
     * pass and cleared only by that instance's onDestroy, so a second launch that finds it
     * non-null finishes at once.
     */
    public static VideoCallByRnActivity currentActivity;
    /**
     * Friend id paired with currentActivity. callFinish and showFriendVersionTooLowHintDialog
     * compare against it and ignore events for any other peer.
     */
    public static String currentFriendId;
    private FriendBean currentFriend;
    /**
     * Once-only guard for callFinish on this instance, so repeated disconnect events emit one
     * "callFinish" and schedule one finish.
     */
    private boolean executedCallFinish;
    /**
     * Dialog shown by checkReturnPackIsOk. Its dismiss listener sets this back to null, and
     * onEvent dismisses it when the state pair reports a connection.
     */
    private CommonDialog commonDialog;
    /**
     * Last speaker choice from setSpeakerphoneOn. Each ring tick applies it again because the tick
     * also resets the audio mode.
     */
    private boolean speakerphoneOn;
    private ConnectivityManager connManager;
    private AudioFocusRequest audioFocusRequest;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ActionParamRequestVideoCall actionParam;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private AudioManager audioManager;
    /**
     * Audio mode and speaker state captured in onCreate before anything changes them. release
     * restores both.
     */
    private int initAudioMode;
    private boolean initAudioSpeakerphoneOn;
    /**
     * When true, onStart finishes this screen. Only code outside this class sets it.
     */
    public boolean flagFinish;
    ToneGenerator toneGen;
    private final int OVERLAY_PERMISSION_REQ_CODE = 1;
    /**
     * Limits the version-too-low dialog to one showing per instance.
     */
    private boolean alreadyShowVersionTooLowHintDialog = false;
    /**
     * Read by every ring tick. Clearing it in stopPlayCallVideoRing ends the 4-second repeat at
     * the next tick.
     */
    private boolean playingCallVideoRing = false;
    /**
     * Becomes true when ringing is stopped. After that, playCallVideoRing returns at once, so the
     * ringback cannot restart during the talk.
     */
    private boolean talkStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The decor background is set black before super.onCreate, so the window is black until
        // the React view draws.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        super.onCreate(savedInstanceState);
        setStatusBarAndNavigationBar();
        AppManager.onCreateForNeedLogin(this);
        // Allows only one call screen at a time. A duplicate finishes without touching the
        // statics, and onDestroy's owner check then skips release for it.
        if (currentActivity != null) {
            LogUtil.w("正在通话中");
            finish();
            return;
        }
        Intent intent = getIntent();
        String friendId = intent.getStringExtra("friendId");
        ActionParamRequestVideoCall actionParam = (ActionParamRequestVideoCall) intent.getSerializableExtra("actionParam");
        FriendBean friend = U.getFriend(friendId);
        // Both the friend and the call parameters must exist. Otherwise the screen finishes before
        // any static or resource is claimed.
        if (friend == null) {
            finish();
            return;
        }
        if (actionParam == null) {
            finish();
            return;
        }
        // Without a peer id, the crypto module's must-exec flag is switched off; release sets it
        // back to true. With a peer id, the ringtone vibration loop starts, and volume keys or
        // release stop it.
        if (U.isEmpty(actionParam.getPeerId())) {
            UsbDeviceUtil.getInstance().setConfigCryptoModuleMustExec(false);
        } else {
            VibratorUtil.getInstance().startRingtoneVibrationLoop();
        }
        this.actionParam = actionParam;
        // Encrypted calls add FLAG_SECURE, which blocks screenshots and screen recording of this
        // window, unless testScreenRecordingEnable is set.
        if (actionParam.isEncryptCall() && !LocalConfigUtils.testScreenRecordingEnable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The statics are assigned only after validation, so failed launches never appear as the
        // active call.
        currentActivity = this;
        currentFriendId = friendId;
        currentFriend = friend;
        // Registration comes before init so disconnect events that arrive while resources are
        // being acquired still reach onEvent.
        EventBus.getDefault().register(this);
        init();
        removePushNotify();
        // The original mode and speaker state are read here, before initAudio or setSpeakerphoneOn
        // can change them, so release restores the pre-call values.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        initAudioMode = audioManager.getMode();
        initAudioSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        initAudio();
    }

    @Override
    protected void onStart() {
        // finish() does not return early here, so super.onStart still runs and the "onStart" event
        // is still sent to JS.
        if (flagFinish) {
            finish();
        }
        super.onStart();
        LogUtil.v("onStart()");
        // JS receives {subEvent: "onStart"} each time the screen becomes visible, including on
        // return from the background.
        WritableMap params = Arguments.createMap();
        params.putString("subEvent", "onStart");
        sendDataToJS(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread. Only the owning instance acts on it, and only for encrypted calls.
     * The -4/-4 pair dismisses the pending dialog, and the -1/-1 pair ends the call with reason
     * "uKeyDisconnect" through the static callFinish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageStateBean messageStateBean) {
        LogUtil.v("收到state" + messageStateBean.toString());
        int friendState = messageStateBean.getFriendPosition();
        int messageState = messageStateBean.getMessagePosition();
        if (currentActivity != this) {
            return;
        }
        if (!actionParam.isEncryptCall()) {
            return;
        }
        if (friendState == -4 && messageState == -4) {//连接成功
            LogUtil.v("加密盘连接成功");
            if (commonDialog != null) {
                commonDialog.dismiss();
            }
        } else if (friendState == -1 && messageState == -1) {//连接断开
            LogUtil.v("加密盘连接断开");
            callFinish(currentFriendId, "uKeyDisconnect");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent's extras are serialized to JSON and forwarded under subEvent "onNewIntent".
        // Intents without extras are dropped silently.
        if (intent != null && intent.getExtras() != null) {
            WritableMap params = Arguments.createMap();
            params.putString("jsonData", U.toJson(intent.getExtras()));
            params.putString("subEvent", "onNewIntent");
            sendDataToJS(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the vibration loop runs, volume up, down and mute silence it and are consumed, so
        // that first press does not change the volume. Other keys, and all keys once the loop
        // stops, get the default handling.
        if (VibratorUtil.getInstance().isRingtoneVibrationLoopStarted()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                VibratorUtil.getInstance().stopRingtoneVibrationLoop();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the owning instance clears the statics and releases, so destroying a duplicate
        // screen does not wipe the state of the call in progress.
        boolean owner = currentActivity == this;
        if (owner) {
            currentActivity = null;
            currentFriendId = null;
            currentFriend = null;
        }
        EventBus.getDefault().unregister(this);
        if (owner) {
            release();
        }
    }

    /**
     * Empty on purpose, together with the dispatcher callback from listenBackEvent. Back presses
     * never close the call screen; it ends only through finish calls such as callFinish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The listener only logs focus changes, so losing focus pauses nothing. The request is kept in
     * a field because abandonAudioFocusRequest in release needs the same object. audioManager must
     * already be set, which onCreate ensures.
     */
    private void initAudio() {
        AudioManager.OnAudioFocusChangeListener afChangeListener =
                focusChange -> {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            LogUtil.v("AudioFocus: GAIN - 可以恢复播放/通话");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            LogUtil.v("AudioFocus: LOSS - 永久失去，应该停止");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            LogUtil.v("AudioFocus: TRANSIENT LOSS - 暂时失去，可暂停");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            LogUtil.v("AudioFocus: CAN DUCK - 可继续播放但降低音量");
                            break;
                    }
                };
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION) // 通话场景
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)  // 语音内容类型
                .build();
        audioFocusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) // 意图：获取短暂独占音频焦点
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(afChangeListener)
                .setAcceptsDelayedFocusGain(false) // 不接受延迟获得焦点
                .setWillPauseWhenDucked(false)     // 被降低音量时，是否暂停
                .build();
        audioManager.requestAudioFocus(audioFocusRequest);
    }

    /**
     * Runs only for calls with a peer id. It cancels the first active notification whose text
     * equals the invitation text and whose title matches the friend's name or getBz value. Missing
     * extras fall back to placeholder strings that never match, so unrelated notifications are
     * skipped.
     */
    private void removePushNotify() {
        LogUtil.v("removePushNotify()");
        if (U.isEmpty(actionParam.getPeerId())) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] barNotifications = notificationManager.getActiveNotifications();
        if (currentFriend == null || barNotifications == null) {
            return;
        }
        for (StatusBarNotification barNotification : barNotifications) {
            int id = barNotification.getId();
            Notification realNotify = barNotification.getNotification();
            Bundle extras = realNotify.extras;
            String title = extras.getString(android.app.Notification.EXTRA_TITLE, "无标题");
            String text = extras.getString(android.app.Notification.EXTRA_TEXT, "无内容");
            String name = currentFriend.getName();
            String bz = currentFriend.getBz();
            if (!"邀请你视频语音通话".equals(text)) {
                continue;
            }
            if (U.equals(title, name) || U.equals(title, bz)) {
                LogUtil.v("命中邀请通话通知");
                notificationManager.cancel(id);
                break;
            }
        }
    }

    /**
     * Acquires every keep-alive first, then disables back navigation for the rest of the call.
     */
    private void init() {
        keepAvailable(true);
        listenBackEvent();
    }

    /**
     * Called only by the owning instance's onDestroy. stopPlayCallVideoRing posts its work to the
     * main thread, so it runs after this method returns. The releaseToneGen call at the end stops
     * any tone right away, and the posted task then sets talkStarted.
     */
    public void release() {
        keepAvailable(false);
        UsbDeviceUtil.getInstance().setConfigCryptoModuleMustExec(true);
        stopPlayCallVideoRing();
        VibratorUtil.getInstance().stopRingtoneVibrationLoop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (audioManager != null) {
            audioManager.setMode(initAudioMode);
            audioManager.setSpeakerphoneOn(initAudioSpeakerphoneOn);
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
        releaseToneGen();
    }

    /**
     * Passes one flag to five helpers, so init acquires and release drops the same set: socket,
     * foreground service, CPU, screen and Wi-Fi.
     */
    private void keepAvailable(boolean available) {
        keepWebsocketConnect(available);
        keepForegroundServiceAndNotification(available);
        keepCpuRun(available);
        keepScreenOn(available);
        keepWifiAvailable(available);
    }

    private void keepWebsocketConnect(boolean status) {
        WebSocketService.keepWebsocketConnect(status);
    }

    /**
     * true starts CallService as a foreground service for the call's duration; false stops it.
     */
    public void keepForegroundServiceAndNotification(boolean status) {
        if (status) {
            Intent intent = new Intent(this, CallService.class);
            startForegroundService(intent);
        } else {
            Intent intent = new Intent(this, CallService.class);
            stopService(intent);
        }
    }

    /**
     * The partial wake lock keeps the CPU running with the screen off. The timeout is 2*60*60*1000
     * = 7,200,000 ms, so the lock releases itself after two hours even if release never runs. Each
     * true call creates a new lock, and false releases only the latest one.
     */
    public void keepCpuRun(boolean keep) {
        if (keep) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "MyApp:VideoCallWakeLockTag"
            );
            wakeLock.acquire(2 * 60 * 60 * 1000L);
        } else {
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Throwable e) {
                    LogUtil.w(e);
                }
            }
        }
    }

    public void keepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The lock is created lazily and made non-reference-counted, so one release frees it however
     * many times it was acquired. If acquire did not take effect, the field is nulled so the next
     * call builds a fresh lock.
     */
    public void keepWifiAvailable(boolean keepOn) {
        if (keepOn) {
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "MyAppWifiLock");
            }
            if (!wifiLock.isHeld()) {
                wifiLock.setReferenceCounted(false);
                wifiLock.acquire();
            }
            if (wifiLock.isHeld()) {
                LogUtil.v("WifiLock 锁已生效");
            } else {
                wifiLock = null;
                LogUtil.v("WifiLock 锁未生效（可能无权限/未连接 WiFi）");
            }
        } else {
            if (wifiLock != null) {
                wifiLock.release();
                LogUtil.v("WifiLock 锁已释放");
                wifiLock = null;
            }
        }
    }

    /**
     * Requests a Wi-Fi or cellular network with internet. A Wi-Fi network becoming available
     * re-acquires the Wi-Fi lock, and losing one releases it. A lost network may report null
     * capabilities, and then nothing is done.
     */
    private void listenNetwork(boolean keepOn) {
        if (connManager == null) {
            connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }
        if (keepOn) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    NetworkCapabilities capabilities = connManager.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            LogUtil.v("Network 当前网络类型: WiFi");
                            keepWifiAvailable(true);
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            LogUtil.v("Network 当前网络类型: 蜂窝数据");
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            LogUtil.v("Network 当前网络类型: 以太网");
                        } else {
                            LogUtil.v("Network 其他网络类型");
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    NetworkCapabilities capabilities = connManager.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            LogUtil.v("Network WiFi 连接断开");
                            keepWifiAvailable(false);
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            LogUtil.v("Network 蜂窝数据 连接断开");
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            LogUtil.v("Network 以太网 连接断开");
                        } else {
                            LogUtil.v("Network 其他类型网络 连接断开");
                        }
                    }
                }
            };
            connManager.requestNetwork(request, networkCallback);
        } else {
            if (networkCallback != null) {
                connManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    /**
     * The lifecycle-bound callback is enabled from the start and does nothing, so the dispatcher
     * consumes every back press while the screen exists.
     */
    private void listenBackEvent() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // do nothing
            }
        });
    }

    /**
     * Checks the encryption key in order: USB inserted, key connected, PIN verified, crypto key
     * initialized with a valid license, key bound. Only the first failing step is reported, as a
     * dialog whose confirm action calls the matching MainActivity step, or as a toast for binding.
     * When every check passes, nothing is shown.
     */
    public void checkReturnPackIsOk() {
        if (!UKeyManager.isUsbInsert()) {
            commonDialog = CommonDialog
                    .init("对方请求硬件加密通话", "请连接加密盘", null)
                    .hideCancel()
                    .setOnDismissListener(dialogInterface -> commonDialog = null)
                    .show();
        } else if (!UKeyManager.isUKeyConnected()) {
            commonDialog = CommonDialog
                    .init("对方请求硬件加密通话", "请同意USB授权，并输入PIN码", dialogInterface -> MyApplication.getMainActivity(MainActivity::getDevInfo))
                    .hideCancel()
                    .setOnDismissListener(dialogInterface -> commonDialog = null)
                    .show();
        } else if (!UKeyManager.isPinCheckSuccess()) {
            commonDialog = CommonDialog
                    .init("对方请求硬件加密通话", "请输入PIN码", dialogInterface -> MyApplication.getMainActivity(activity -> activity.showPinDialog(null)))
                    .hideCancel()
                    .setOnDismissListener(dialogInterface -> commonDialog = null)
                    .show();
        } else if (!UKeyManager.isCryptoKeyInitToC() || !UKeyManager.isLicenseValidToC()) {
            commonDialog = CommonDialog
                    .init("对方请求硬件加密通话", "请完成加密盘初始化", dialogInterface -> {
                        MyApplication.getMainActivity(MainActivity::uKeyBindAndImportLicenseAndInitCryptoKeyToC);
                    })
                    .hideCancel()
                    .setOnDismissListener(dialogInterface -> commonDialog = null)
                    .show();
        } else if (!UKeyManager.isBindUKey()) {
            U.toast("对方请求硬件加密通话，请绑定加密盘");
        }
    }

    /**
     * Returns null until React Native has created its context. callFinish checks for that case,
     * while sendDataToJS passes the value on to RnUtils unchanged.
     */
    public ReactContext getReactContext() {
        ReactNativeHost reactNativeHost = getReactNativeHost();
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        return reactInstanceManager.getCurrentReactContext();
    }

    /**
     * Lets content draw behind transparent status and navigation bars, with a stable layout, so
     * the React view fills the whole screen.
     */
    private void setStatusBarAndNavigationBar() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Every native-to-JS notice except "callFinish" uses the single "onVideoCallEvent" channel,
     * and the payload's subEvent field tells the notices apart.
     */
    private void sendDataToJS(Object obj) {
        RnUtils.sendMsgToRn(getReactContext(), "onVideoCallEvent", obj);
    }

    /**
     * Does nothing when no call is active or the friend id does not match the current call.
     * Objects.equals keeps a null id from throwing.
     */
    public static void callFinish(String friendId, String text) {
        if (VideoCallByRnActivity.currentActivity != null) {
            if (Objects.equals(VideoCallByRnActivity.currentFriendId, friendId)) {
                callFinish(VideoCallByRnActivity.currentActivity, text);
            }
        }
    }

    /**
     * The flag is set before posting, so a second call made before the UI task runs still returns
     * early. JS gets "callFinish" with the reason text, and 2000 ms later the screen finishes
     * unless it is already finishing or destroyed.
     */
    private static void callFinish(VideoCallByRnActivity activity, String text) {
        if (activity.executedCallFinish) {
            return;
        }
        activity.executedCallFinish = true;
        activity.runOnUiThread(() -> {
            ReactContext reactContext = activity.getReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("callFinish", text);
            }
            // new Handler() binds to the looper of the current thread, which is the main thread
            // inside runOnUiThread.
            new Handler().postDelayed(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }, 2000);
        });
    }

    /**
     * Launch props for the React component are the intent extras as JSON under "jsonData", plus
     * isDebug=false. Without extras, the props bundle is empty.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                Bundle options = new Bundle();
                if (bundle != null) {
                    options.putString("jsonData", U.toJson(bundle));
                    options.putBoolean("isDebug", false);
                }
                return options;
            }
        };
    }

    /**
     * Forwards activity results to the React instance manager so native modules awaiting them
     * receive the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Does nothing without an active call; otherwise tells JS through subEvent
     * "receiveSessionKey".
     */
    public static void receiveSessionKey() {
        VideoCallByRnActivity activity = VideoCallByRnActivity.currentActivity;
        if (activity == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putString("subEvent", "receiveSessionKey");
        activity.sendDataToJS(params);
    }

    /**
     * Applies only to the current friend and shows at most once per instance. The message changes
     * when the call is encrypted.
     */
    public void showFriendVersionTooLowHintDialog(String friendId) {
        if (U.notEquals(VideoCallByRnActivity.currentFriendId, friendId)) {
            return;
        }
        if (alreadyShowVersionTooLowHintDialog) {
            return;
        }
        alreadyShowVersionTooLowHintDialog = true;
        boolean encryptCall = actionParam != null && actionParam.isEncryptCall();
        String msg = encryptCall ? "对方应用版本过低，无法使用加密通话" : "对方应用版本过低，无法使用";
        CommonDialog.init(msg, null)
                .hideCancel()
                .show();
    }

    /**
     * Each tick checks the flag and whether the screen is finishing, sets communication mode and
     * the chosen speaker route, and creates the ToneGenerator lazily on the voice-call stream at
     * volume 100. It then plays a 1 s ringback tone and reposts itself after 4000 ms, giving 1 s
     * of tone and 3 s of silence.
     */
    public void playCallVideoRing() {
        if (talkStarted) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VideoCallByRnActivity activity = VideoCallByRnActivity.this;
                if (!playingCallVideoRing || activity.isFinishing()) {
                    return;
                }
                ToneGenerator toneGen = VideoCallByRnActivity.this.toneGen;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(speakerphoneOn);
                if (toneGen == null) {
                    toneGen = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
                    VideoCallByRnActivity.this.toneGen = toneGen;
                }
                // 使用回铃音常量 TONE_SUP_RINGTONE
                // 持续 1 秒
                toneGen.startTone(ToneGenerator.TONE_SUP_RINGTONE, 1000);
                ThreadManager.postMainDelayed(this, 4000); // 每4秒循环
            }
        };
        // The flag is set before the first post; otherwise the first tick would see false and
        // return without ringing.
        playingCallVideoRing = true;
        ThreadManager.postMain(runnable);
    }

    /**
     * Posting to the main thread orders this after any pending tick. The next tick then sees the
     * flag cleared and stops, and talkStarted blocks later restarts.
     */
    public void stopPlayCallVideoRing() {
        ThreadManager.postMain(() -> {
            LogUtil.vFormat("stopPlayCallVideoRing()");
            playingCallVideoRing = false;
            releaseToneGen();
            talkStarted = true;
        });
    }

    /**
     * The field is cleared before stopping, so a later tick builds a new generator instead of
     * reusing a released one.
     */
    private void releaseToneGen() {
        ToneGenerator toneGen = VideoCallByRnActivity.this.toneGen;
        if (toneGen != null) {
            VideoCallByRnActivity.this.toneGen = null;
            toneGen.stopTone();
            toneGen.release();
        }
    }

    /**
     * Also moves the route to Bluetooth SCO when SCO is usable off-call. For example,
     * setSpeakerphoneOn(false) with a headset connected starts SCO, and true stops it. The choice
     * is stored so ring ticks keep the same route.
     */
    public void setSpeakerphoneOn(boolean speakerphoneOn) {
        LogUtil.vFormat("setSpeakerphoneOn(boolean %s)", speakerphoneOn);
        this.speakerphoneOn = speakerphoneOn;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerphoneOn);
        if (audioManager.isBluetoothScoAvailableOffCall()) {
            boolean bluetoothScoOn = !speakerphoneOn;
            audioManager.setBluetoothScoOn(bluetoothScoOn);
            if (bluetoothScoOn) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
        }
    }

    /**
     * Must match the component name the JS bundle registers, or the React view has nothing to
     * mount.
     */
    @Override
    protected String getMainComponentName() {
        return "VideoCallPage";
    }
}
