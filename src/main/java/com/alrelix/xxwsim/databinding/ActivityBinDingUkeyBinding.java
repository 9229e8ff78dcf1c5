package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds btnClick, linBack and tvText from R.layout.activity_bin_ding_ukey. tvText shows what was
 * read from the key; each field is final and set only by the constructor.
 */
public abstract class ActivityBinDingUkeyBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClick;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView tvText;

  /**
   * Subclasses pass the views in this parameter order, which is the alphabetical order of the field
   * names.
   */
  protected ActivityBinDingUkeyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClick, LinearLayout linBack, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClick = btnClick;
    this.linBack = linBack;
    this.tvText = tvText;
  }

  @NonNull
  public static ActivityBinDingUkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_bin_ding_ukey, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityBinDingUkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBinDingUkeyBinding>inflateInternal(inflater, R.layout.activity_bin_ding_ukey, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBinDingUkeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_bin_ding_ukey, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityBinDingUkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityBinDingUkeyBinding>inflateInternal(inflater, R.layout.activity_bin_ding_ukey, null, false, component);
  }

  public static ActivityBinDingUkeyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityBinDingUkeyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_bin_ding_ukey.
    return (ActivityBinDingUkeyBinding)bind(component, view, R.layout.activity_bin_ding_ukey);
  }
}
