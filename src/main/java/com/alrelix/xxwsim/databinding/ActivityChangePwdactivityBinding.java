package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds the current password, the new password twice, the confirm button and the back control of
 * R.layout.activity_change_pwdactivity. Each field is final and set only by the constructor.
 */
public abstract class ActivityChangePwdactivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText edPwd;

  @NonNull
  public final EditText edPwd2;

  @NonNull
  public final EditText edPwd3;

  @NonNull
  public final LinearLayout linBack;

  /**
   * Subclasses must pass the views in this parameter order. edPwd, edPwd2 and edPwd3 share a type,
   * so swapping two still compiles but reads the wrong input.
   */
  protected ActivityChangePwdactivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLogin, EditText edPwd, EditText edPwd2, EditText edPwd3,
      LinearLayout linBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.edPwd = edPwd;
    this.edPwd2 = edPwd2;
    this.edPwd3 = edPwd3;
    this.linBack = linBack;
  }

  @NonNull
  public static ActivityChangePwdactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_change_pwdactivity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityChangePwdactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePwdactivityBinding>inflateInternal(inflater, R.layout.activity_change_pwdactivity, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangePwdactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_change_pwdactivity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityChangePwdactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityChangePwdactivityBinding>inflateInternal(inflater, R.layout.activity_change_pwdactivity, null, false, component);
  }

  public static ActivityChangePwdactivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityChangePwdactivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_change_pwdactivity.
    return (ActivityChangePwdactivityBinding)bind(component, view, R.layout.activity_change_pwdactivity);
  }
}
