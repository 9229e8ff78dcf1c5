/*
 * Records the current time when constructed, then reports on each check whether less than the
 * threshold has passed since then, and passes the elapsed milliseconds to an optional callback
 * when it has.
 */
package com.alrelix.xxwsim.manager.datetime.timing.sub;

import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

/**
 * @desc 计时
 **/
public class QuickReturnListener {
  private final long jumpTime;
  private final long thresholdMillis;
  private final OnQuickReturnCallback callback;

  public QuickReturnListener(long thresholdMillis, OnQuickReturnCallback callback) {
    this.thresholdMillis = thresholdMillis;
    this.callback = callback;
    this.jumpTime = System.currentTimeMillis();
  }

  public boolean checkQuickReturn() {
    LogUtil.vFormat("checkQuickReturn()");
    long timeInJumpPage = System.currentTimeMillis() - jumpTime;

    // The comparison is strict: with a threshold of 1000, a check at 999 ms is a quick return and
    // returns true, while 1000 ms returns false; a null callback still yields true.
    if (timeInJumpPage < thresholdMillis) {
      LogUtil.vFormat("checkQuickReturn() elapsed < thresholdMillis, callback: %s", PrintUtils.objToStringNoPack(callback));
      if (callback != null) {
        callback.onQuickReturn(timeInJumpPage);
      }
      return true;
    }
    return false;
  }

  public interface OnQuickReturnCallback {
    void onQuickReturn(long elapsedTime);
  }
}
