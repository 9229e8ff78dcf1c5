/*
 * Typed wrapper for the activity_set_friend_remark layout, holding its EditText, a back container
 * and a save TextView as final fields. The static factories all reduce to two ViewDataBinding
 * calls keyed by this layout id: inflateInternal creates a fresh tree and bind wraps one already
 * shown. When no component is given, DataBindingUtil's default component is fetched and passed
 * along.
 */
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

public abstract class ActivitySetFriendRemarkBinding extends ViewDataBinding {
  @NonNull
  public final EditText edRemark;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView tvSave;

  /**
   * Called through super by the subclass once it has located the three views; the base class keeps
   * _bindingComponent and _root.
   */
  protected ActivitySetFriendRemarkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText edRemark, LinearLayout linBack, TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edRemark = edRemark;
    this.linBack = linBack;
    this.tvSave = tvSave;
  }

  @NonNull
  public static ActivitySetFriendRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetFriendRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetFriendRemarkBinding>inflateInternal(inflater, R.layout.activity_set_friend_remark, root, attachToRoot, component);
  }

  /**
   * The one-argument form inflates with no parent, the same as passing null and false to the
   * three-argument form.
   */
  @NonNull
  public static ActivitySetFriendRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetFriendRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetFriendRemarkBinding>inflateInternal(inflater, R.layout.activity_set_friend_remark, null, false, component);
  }

  /**
   * For a view tree that already exists, for instance after setContentView with this layout.
   */
  public static ActivitySetFriendRemarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetFriendRemarkBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySetFriendRemarkBinding)bind(component, view, R.layout.activity_set_friend_remark);
  }
}
