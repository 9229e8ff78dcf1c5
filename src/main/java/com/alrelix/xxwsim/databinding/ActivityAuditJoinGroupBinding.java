package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

/**
 * Holds linBack and recyclerView from R.layout.activity_audit_join_group, the list of group join
 * requests. Each field is set once by the constructor and never reassigned.
 */
public abstract class ActivityAuditJoinGroupBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The two views have different types, so the parameter order cannot be mixed up silently.
   */
  protected ActivityAuditJoinGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linBack, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linBack = linBack;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityAuditJoinGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_audit_join_group, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAuditJoinGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuditJoinGroupBinding>inflateInternal(inflater, R.layout.activity_audit_join_group, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAuditJoinGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_audit_join_group, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAuditJoinGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityAuditJoinGroupBinding>inflateInternal(inflater, R.layout.activity_audit_join_group, null, false, component);
  }

  public static ActivityAuditJoinGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityAuditJoinGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_audit_join_group.
    return (ActivityAuditJoinGroupBinding)bind(component, view, R.layout.activity_audit_join_group);
  }
}
