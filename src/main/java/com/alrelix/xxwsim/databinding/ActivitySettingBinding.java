package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds the views of R.layout.activity_setting: the secrecy-folder entry, the notification, sound
 * and vibration switches, the system and special permission rows, and the teenage-mode switch. Each
 * field is set once by the constructor and never reassigned.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutAssociateLaunch;

  @NonNull
  public final LinearLayout layoutBackstagePopup;

  @NonNull
  public final LinearLayout layoutOverlayPermission;

  @NonNull
  public final LinearLayout layoutSecrecyFolderSetting;

  @NonNull
  public final LinearLayout layoutVoiceAndVibrationManage;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final LinearLayout specialSysPermission;

  @NonNull
  public final Switch switch4Notification;

  @NonNull
  public final Switch switch4OverlayPermission;

  @NonNull
  public final Switch switchForTeenageMode;

  @NonNull
  public final Switch switchReminderVibration;

  @NonNull
  public final Switch switchReminderVoice;

  @NonNull
  public final Switch switchVibration;

  @NonNull
  public final Switch switchVoice;

  @NonNull
  public final LinearLayout sysPermission;

  @NonNull
  public final TextView txtVideoCallTitle;

  /**
   * Subclasses must pass the views in this parameter order. Eight LinearLayout and seven Switch
   * parameters run in rows, so a misordered pair still compiles but wires the wrong setting.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutAssociateLaunch, LinearLayout layoutBackstagePopup,
      LinearLayout layoutOverlayPermission, LinearLayout layoutSecrecyFolderSetting,
      LinearLayout layoutVoiceAndVibrationManage, LinearLayout linBack,
      LinearLayout specialSysPermission, Switch switch4Notification,
      Switch switch4OverlayPermission, Switch switchForTeenageMode, Switch switchReminderVibration,
      Switch switchReminderVoice, Switch switchVibration, Switch switchVoice,
      LinearLayout sysPermission, TextView txtVideoCallTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAssociateLaunch = layoutAssociateLaunch;
    this.layoutBackstagePopup = layoutBackstagePopup;
    this.layoutOverlayPermission = layoutOverlayPermission;
    this.layoutSecrecyFolderSetting = layoutSecrecyFolderSetting;
    this.layoutVoiceAndVibrationManage = layoutVoiceAndVibrationManage;
    this.linBack = linBack;
    this.specialSysPermission = specialSysPermission;
    this.switch4Notification = switch4Notification;
    this.switch4OverlayPermission = switch4OverlayPermission;
    this.switchForTeenageMode = switchForTeenageMode;
    this.switchReminderVibration = switchReminderVibration;
    this.switchReminderVoice = switchReminderVoice;
    this.switchVibration = switchVibration;
    this.switchVoice = switchVoice;
    this.sysPermission = sysPermission;
    this.txtVideoCallTitle = txtVideoCallTitle;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_setting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_setting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_setting.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
