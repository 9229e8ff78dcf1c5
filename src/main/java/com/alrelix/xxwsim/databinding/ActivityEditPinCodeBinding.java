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
 * Holds the three PIN inputs (current, new, new again), the confirm button and the back control of
 * R.layout.activity_edit_pin_code. Each field is final and set only by the constructor.
 */
public abstract class ActivityEditPinCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText edPwd1;

  @NonNull
  public final EditText edPwd2;

  @NonNull
  public final EditText edPwd3;

  @NonNull
  public final LinearLayout linBack;

  /**
   * Subclasses must pass the views in this parameter order. edPwd1, edPwd2 and edPwd3 share a type,
   * so swapping two of them still compiles but checks the wrong input.
   */
  protected ActivityEditPinCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConfirm, EditText edPwd1, EditText edPwd2, EditText edPwd3, LinearLayout linBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.edPwd1 = edPwd1;
    this.edPwd2 = edPwd2;
    this.edPwd3 = edPwd3;
    this.linBack = linBack;
  }

  @NonNull
  public static ActivityEditPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_edit_pin_code, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityEditPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditPinCodeBinding>inflateInternal(inflater, R.layout.activity_edit_pin_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_edit_pin_code, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityEditPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityEditPinCodeBinding>inflateInternal(inflater, R.layout.activity_edit_pin_code, null, false, component);
  }

  public static ActivityEditPinCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityEditPinCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_edit_pin_code.
    return (ActivityEditPinCodeBinding)bind(component, view, R.layout.activity_edit_pin_code);
  }
}
