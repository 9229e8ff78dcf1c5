/*
 * Holds the views of the dialog_bottom_sheet_select_age_range layout as final fields: a title, a
 * cancel row, six age-band rows and a divider line. The static factories pass this layout id to
 * ViewDataBinding to inflate or bind the tree, falling back on DataBindingUtil's default component
 * when none is given. DialogBottomSheetSelectAgeRangeBindingImpl extends this class, locates the
 * nine views and feeds them to the constructor here.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class DialogBottomSheetSelectAgeRangeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cancel;

  /**
   * The age-band rows are plain RelativeLayouts, and this class attaches no behaviour to them; any
   * selection handling must be set on these fields by the code that uses the binding.
   */
  @NonNull
  public final RelativeLayout layoutAge35To45;

  @NonNull
  public final RelativeLayout layoutAge45To55;

  @NonNull
  public final RelativeLayout layoutAge55To65;

  @NonNull
  public final RelativeLayout layoutAgeAll;

  @NonNull
  public final RelativeLayout layoutAgeLeast65;

  @NonNull
  public final RelativeLayout layoutAgeMost35;

  /**
   * Typed as a bare View, so only View methods such as setVisibility are available on it without a
   * cast.
   */
  @NonNull
  public final View lineBelowAgeAll;

  @NonNull
  public final TextView txtTitle;

  /**
   * Parameters are ordered alphabetically by field name, not by position in the layout, and the
   * subclass must pass its array entries in this order; for example cancel, registered at slot 9,
   * comes first.
   */
  protected DialogBottomSheetSelectAgeRangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout cancel, RelativeLayout layoutAge35To45,
      RelativeLayout layoutAge45To55, RelativeLayout layoutAge55To65, RelativeLayout layoutAgeAll,
      RelativeLayout layoutAgeLeast65, RelativeLayout layoutAgeMost35, View lineBelowAgeAll,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.layoutAge35To45 = layoutAge35To45;
    this.layoutAge45To55 = layoutAge45To55;
    this.layoutAge55To65 = layoutAge55To65;
    this.layoutAgeAll = layoutAgeAll;
    this.layoutAgeLeast65 = layoutAgeLeast65;
    this.layoutAgeMost35 = layoutAgeMost35;
    this.lineBelowAgeAll = lineBelowAgeAll;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static DialogBottomSheetSelectAgeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBottomSheetSelectAgeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogBottomSheetSelectAgeRangeBinding>inflateInternal(inflater, R.layout.dialog_bottom_sheet_select_age_range, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBottomSheetSelectAgeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBottomSheetSelectAgeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogBottomSheetSelectAgeRangeBinding>inflateInternal(inflater, R.layout.dialog_bottom_sheet_select_age_range, null, false, component);
  }

  public static DialogBottomSheetSelectAgeRangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBottomSheetSelectAgeRangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogBottomSheetSelectAgeRangeBinding)bind(component, view, R.layout.dialog_bottom_sheet_select_age_range);
  }
}
