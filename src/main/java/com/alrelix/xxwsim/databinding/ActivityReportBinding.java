package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

/**
 * Holds the views of R.layout.activity_report: the reported name, the list of report types, the
 * free-text reason shown for the "other" type, the description, three screenshot slots and the send
 * button. Each field is final and set only by the constructor.
 */
public abstract class ActivityReportBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText edOther;

  @NonNull
  public final EditText edText;

  @NonNull
  public final ImageView ivImg1;

  @NonNull
  public final ImageView ivImg2;

  @NonNull
  public final ImageView ivImg3;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final LinearLayout linOhter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvName;

  /**
   * Subclasses must pass the views in this parameter order. ivImg1 to ivImg3 share a type, so they
   * must stay in slot order.
   */
  protected ActivityReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSend, EditText edOther, EditText edText, ImageView ivImg1, ImageView ivImg2,
      ImageView ivImg3, LinearLayout linBack, LinearLayout linOhter, RecyclerView recyclerView,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.edOther = edOther;
    this.edText = edText;
    this.ivImg1 = ivImg1;
    this.ivImg2 = ivImg2;
    this.ivImg3 = ivImg3;
    this.linBack = linBack;
    this.linOhter = linOhter;
    this.recyclerView = recyclerView;
    this.tvName = tvName;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_report, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReportBinding>inflateInternal(inflater, R.layout.activity_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_report, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityReportBinding>inflateInternal(inflater, R.layout.activity_report, null, false, component);
  }

  public static ActivityReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_report.
    return (ActivityReportBinding)bind(component, view, R.layout.activity_report);
  }
}
