/*
 * Gives typed access to nine views of the group details layout and creates instances either by
 * inflating R.layout.activity_group_details or by wrapping a view already inflated from it. The
 * inflate overloads end in ViewDataBinding.inflateInternal, and the bind overloads end in the
 * static ViewDataBinding.bind, whose result is cast to this type. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent() instead. ActivityGroupDetailsBindingImpl
 * builds the concrete instance and supplies the views to the protected constructor.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

public abstract class ActivityGroupDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutViewAll;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final LinearLayout linEdit;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvClearMsg;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView txtDisbandGroup;

  /**
   * Keeps the view references it is given. The subclass reads them from its mapped bindings array,
   * for example layoutViewAll from slot 4, linBack from slot 1 and txtDisbandGroup from slot 9, so
   * the parameter order must match the casts made there.
   */
  protected ActivityGroupDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutViewAll, LinearLayout linBack, LinearLayout linEdit,
      RecyclerView recyclerView, TextView tvClearMsg, TextView tvExit, TextView tvName,
      TextView tvReport, TextView txtDisbandGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutViewAll = layoutViewAll;
    this.linBack = linBack;
    this.linEdit = linEdit;
    this.recyclerView = recyclerView;
    this.tvClearMsg = tvClearMsg;
    this.tvExit = tvExit;
    this.tvName = tvName;
    this.tvReport = tvReport;
    this.txtDisbandGroup = txtDisbandGroup;
  }

  /**
   * Inflates with the default component. With attachToRoot false, root only lends layout
   * parameters, and the new hierarchy is not added to it.
   */
  @NonNull
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_group_details, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupDetailsBinding>inflateInternal(inflater, R.layout.activity_group_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root carries no parent layout
   * parameters.
   */
  @NonNull
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_group_details, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes root to null and attachToRoot to false, which are the same values the single-argument
    // overload implies.
    return ViewDataBinding.<ActivityGroupDetailsBinding>inflateInternal(inflater, R.layout.activity_group_details, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_group_details, using the default
   * component.
   */
  public static ActivityGroupDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityGroupDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityGroupDetailsBinding)bind(component, view, R.layout.activity_group_details);
  }
}
