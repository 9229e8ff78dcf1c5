package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds the views of R.layout.activity_real_name_verify: the name, ID number and phone inputs
 * inside layoutInput, the age-range row and the start button. Each field is final and set only by
 * the constructor.
 */
public abstract class ActivityRealNameVerifyBinding extends ViewDataBinding {
  @NonNull
  public final EditText editIdCardNum;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText editRealName;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutSelectAgeRange;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView txtAgeRange;

  @NonNull
  public final TextView txtStart;

  @NonNull
  public final TextView txtTitle;

  /**
   * Subclasses must pass the views in this parameter order. The three EditText parameters sit
   * together, so swapping two still compiles but reads the wrong input.
   */
  protected ActivityRealNameVerifyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editIdCardNum, EditText editPhone, EditText editRealName,
      LinearLayout layoutInput, LinearLayout layoutSelectAgeRange, LinearLayout linBack,
      TextView txtAgeRange, TextView txtStart, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editIdCardNum = editIdCardNum;
    this.editPhone = editPhone;
    this.editRealName = editRealName;
    this.layoutInput = layoutInput;
    this.layoutSelectAgeRange = layoutSelectAgeRange;
    this.linBack = linBack;
    this.txtAgeRange = txtAgeRange;
    this.txtStart = txtStart;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ActivityRealNameVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_real_name_verify, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRealNameVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRealNameVerifyBinding>inflateInternal(inflater, R.layout.activity_real_name_verify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRealNameVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_real_name_verify, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRealNameVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityRealNameVerifyBinding>inflateInternal(inflater, R.layout.activity_real_name_verify, null, false, component);
  }

  public static ActivityRealNameVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityRealNameVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_real_name_verify.
    return (ActivityRealNameVerifyBinding)bind(component, view, R.layout.activity_real_name_verify);
  }
}
