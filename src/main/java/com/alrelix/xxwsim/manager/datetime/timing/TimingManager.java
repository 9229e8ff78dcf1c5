/*
 * Starts a timer by creating a QuickReturnListener, whose construction moment becomes the start
 * time that later checks measure against.
 */
package com.alrelix.xxwsim.manager.datetime.timing;

import com.alrelix.xxwsim.manager.datetime.timing.sub.QuickReturnListener;

/**
 * @desc 计时管理
 **/
public class TimingManager {
  public static QuickReturnListener startTimingAndCallbackWhenCheckTimeLessThan(long thresholdMillis,
      QuickReturnListener.OnQuickReturnCallback callback) {
    return new QuickReturnListener(thresholdMillis, callback);
  }

}
