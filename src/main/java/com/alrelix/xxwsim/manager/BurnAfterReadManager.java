/*
 * Runs burn-after-read countdowns for chat messages on a lazily created singleton that posts
 * itself to a Handler about once a second. addBurnListen works out a message's seconds and
 * registers a BurnInfo keyed by app message id, but only when the adapter's
 * updateBurnRemainingSecond returns true. updateAdapter rebinds an existing entry to a new adapter
 * and view. Each tick recomputes the seconds left from elapsedRealtime end times, writes them to
 * the bound TextView or to the adapter, drops entries that reach zero, and stops when every
 * countdown is zero. The map and the flags are unsynchronized, and run executes on the looper that
 * the Handler bound to.
 */
package com.alrelix.xxwsim.manager;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.MsgUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BurnAfterReadManager implements Runnable {
    private static final String TAG = "BurnAfterReadManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile BurnAfterReadManager instance;
    private final Handler handler = new Handler();
    public Map<String, BurnInfo> burnInfoMap = new HashMap<>();
    /**
     * Time the last tick was scheduled. continueTiming uses it to keep ticks about 1000 ms apart.
     */
    private long lastTime = SystemClock.elapsedRealtime();
    /**
     * True while a tick is pending or running. run clears it when all countdowns are zero, so the
     * next add or update starts the loop again.
     */
    private boolean isTiming = false;

    /**
     * Construction schedules a tick at once. A first call through updateAdapter with no matching
     * entry therefore still runs one tick, which then stops on a zero total.
     */
    private BurnAfterReadManager() {
        startTiming();
    }

    @Override
    public void run() {
        Iterator<Map.Entry<String, BurnInfo>> iterator = burnInfoMap.entrySet().iterator();
        long now = SystemClock.elapsedRealtime();
        int burnRemainingSecond;
        int totalBurnRemainingSecond = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, BurnInfo> burnInfoEntry = iterator.next();
            String appMessId = burnInfoEntry.getKey();
            BurnInfo burnInfo = burnInfoEntry.getValue();
            // Rounds to the nearest second: 2400 ms left gives 2 and 2600 ms gives 3. End times
            // already passed clamp to 0.
            burnRemainingSecond = Math.round((burnInfo.endTime - now) / 1000F);
            if (burnRemainingSecond < 0) {
                burnRemainingSecond = 0;
            }
            totalBurnRemainingSecond += burnRemainingSecond;
            ChatMessageAdapter adapter = burnInfo.adapter;
            TextView txtBurnCountDown = burnInfo.txtBurnCountDown;
            MessageBean msg = burnInfo.msg;
            if (adapter != null) {
                // A released adapter loses its view, message and adapter references, but the entry
                // stays in the map with its end time, so updateAdapter can rebind it later. Its
                // seconds were already added to the total, so ticking goes on.
                if (adapter.isRelease()) {
                    burnInfo.adapter = null;
                    burnInfo.txtBurnCountDown = null;
                    burnInfo.msg = null;
                    LogUtil.v(TAG, "发现adapter被释放了, 释放adapter的引用, 当前监听个数: " + burnInfoMap.entrySet().size());
                    continue;
                }
                // With no bound view, or once the count reaches zero, the adapter gets the new
                // value. At zero the entry is removed through the iterator, which avoids a
                // ConcurrentModificationException during the loop.
                if (txtBurnCountDown == null || burnRemainingSecond == 0) {
                    adapter.updateBurnRemainingSecond(appMessId, burnRemainingSecond);
                    if (burnRemainingSecond == 0) {
                        iterator.remove();
                    }
                } else {
                    // Otherwise only the view text and the message's field change, with no adapter
                    // call.
                    txtBurnCountDown.setText(burnRemainingSecond + "");
                    if (msg != null) {
                        msg.burnRemainingSecond = burnRemainingSecond;
                    }
                }
            } else {
                // Entries with a null adapter are neither updated nor removed here, and their
                // seconds keep the loop running until their end time passes.
                LogUtil.v(TAG, "adapter为null, 当前监听个数: " + burnInfoMap.entrySet().size());
            }
        }
        // The sum only tests for any nonzero countdown. Counts 0 and 0 stop the loop, while 0 and
        // 3 keep it going.
        if (totalBurnRemainingSecond <= 0) {
            LogUtil.v(TAG, "所有阅即焚倒计时都归0了, 停止持续的计时机制, 当前监听个数: " + burnInfoMap.entrySet().size());
            isTiming = false;
        } else {
            continueTiming();
        }
    }

    /**
     * The first caller's thread decides which looper the Handler posts to, because the Handler is
     * created in the constructor.
     */
    private static BurnAfterReadManager getInstance() {
        if (instance == null) {
            synchronized (BurnAfterReadManager.class) {
                if (instance == null) {
                    instance = new BurnAfterReadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Per-message countdown state: an absolute end time on the elapsedRealtime clock, plus the
     * view, message and adapter to refresh. run may set those three references to null.
     */
    public static class BurnInfo {
        TextView txtBurnCountDown;
        long endTime;
        MessageBean msg;
        ChatMessageAdapter adapter;

        public BurnInfo(int burnRemainingSecond, MessageBean msg, ChatMessageAdapter adapter, TextView txtBurnCountDown) {
            this.msg = msg;
            this.txtBurnCountDown = txtBurnCountDown;
            // Storing an end time rather than a count keeps late ticks correct. For example, 30 s
            // starting at elapsedRealtime 5000 gives 35000.
            this.endTime = SystemClock.elapsedRealtime() + burnRemainingSecond * 1000L;
            this.adapter = adapter;
        }
    }

    /**
     * Rebinds an existing countdown only. A message id with no entry is ignored.
     */
    public static void updateAdapter(MessageBean msg, ChatMessageAdapter adapter, TextView txtBurnCountDown) {
        BurnAfterReadManager.getInstance().execUpdateAdapter(msg, adapter, txtBurnCountDown);
    }

    public static void addBurnListen(MessageBean msg, ChatMessageAdapter adapter, TextView txtBurnCountDown) {
        // Only messages with burn type 1 get a countdown.
        if (msg.getBurnAfterReadType() != 1) {
            return;
        }
        int burnRemainingSecond;
        String messageType = msg.getMessageType() == null ? "null" : msg.getMessageType();
        String appMessId = msg.getAppMessId() == null ? "null" : msg.getAppMessId();
        // 文本消息按文字数量计算倒计时, 最少10秒; 类型"1"固定30秒; 其他类型不处理
        switch (messageType) {
            case "0":
                // Half the text length, with a minimum of 10: 50 characters give 25 s, and 12
                // characters give 10 s.
                burnRemainingSecond = Math.max(MsgUtils.getMsgText(msg).length() / 2, 10);
                break;
            case "1":
                burnRemainingSecond = 30;
                break;
            default:
                return;
        }
        // adapter must not be null here. The adapter receives the id with null replaced by the
        // string "null", while execAddBurnListen keys the map by the raw id.
        if (adapter.updateBurnRemainingSecond(appMessId, burnRemainingSecond)) {
            BurnAfterReadManager.getInstance().execAddBurnListen(burnRemainingSecond, msg, adapter, txtBurnCountDown);
        }
    }

    private void execAddBurnListen(int burnRemainingSecond, MessageBean msg, ChatMessageAdapter adapter, TextView txtBurnCountDown) {
        String appMessId = msg.getAppMessId();
        // An existing entry keeps its original end time, so adding a running message again
        // refreshes only its references and does not restart the countdown. In that case
        // burnRemainingSecond is not used.
        BurnInfo burnInfo = burnInfoMap.get(appMessId);
        if (burnInfo != null) {
            burnInfo.msg = msg;
            burnInfo.adapter = adapter;
            burnInfo.txtBurnCountDown = txtBurnCountDown;
            LogUtil.v(TAG, "更新阅即焚监听, 剩余倒计时: " + (burnInfo.endTime - SystemClock.elapsedRealtime()) + ", 当前监听个数: " + burnInfoMap.entrySet().size());
        } else {
            burnInfoMap.put(appMessId, new BurnInfo(burnRemainingSecond, msg, adapter, txtBurnCountDown));
            LogUtil.v(TAG, "添加阅即焚监听, 倒计时: " + burnRemainingSecond + ", 当前监听个数: " + burnInfoMap.entrySet().size());
        }
        if (!isTiming) {
            startTiming();
        }
    }

    /**
     * Does nothing while a tick is pending, so repeated adds never queue a second callback.
     */
    private void startTiming() {
        if (!isTiming) {
            continueTiming();
            isTiming = true;
        }
    }

    private void continueTiming() {
        long now = SystemClock.elapsedRealtime();
        // Keeps ticks 1000 ms apart from the previous scheduling. If 300 ms have passed since
        // lastTime the delay is 700. After a gap of 1000 ms or more, such as a restart after
        // idling, the delay is 0.
        long delay = 1000 - Math.min(now - this.lastTime, 1000);
        // Removing first keeps at most one pending callback of this runnable.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delay);
        this.lastTime = now;
    }

    private void execUpdateAdapter(MessageBean msg, ChatMessageAdapter adapter, TextView txtBurnCountDown) {
        BurnInfo burnInfo = burnInfoMap.get(msg.getAppMessId());
        if (burnInfo == null) {
            return;
        }
        burnInfo.msg = msg;
        burnInfo.adapter = adapter;
        burnInfo.txtBurnCountDown = txtBurnCountDown;
        startTiming();
    }

    /**
     * 判断是否开启阅即焚功能
     */
    public static boolean isEnabled() {
        return ConfigManager.isBurnEnabled();
    }
}
