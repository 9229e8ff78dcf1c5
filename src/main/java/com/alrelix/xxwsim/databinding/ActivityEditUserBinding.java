package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds the rows of R.layout.activity_edit_user (avatar, nickname, sex, phone) with the back and
 * save controls. Each field is set once by the constructor and never reassigned.
 */
public abstract class ActivityEditUserBinding extends ViewDataBinding {
  @NonNull
  public final EditText editNickName;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutNickname;

  @NonNull
  public final LinearLayout layoutSex;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtSave;

  @NonNull
  public final TextView txtSex;

  /**
   * Subclasses must pass the views in this parameter order. Four LinearLayout and three TextView
   * parameters sit side by side, so a swapped pair still compiles but wires the wrong row.
   */
  protected ActivityEditUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editNickName, ImageView imgAvatar, LinearLayout layoutAvatar,
      LinearLayout layoutBack, LinearLayout layoutNickname, LinearLayout layoutSex,
      TextView txtPhone, TextView txtSave, TextView txtSex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editNickName = editNickName;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutBack = layoutBack;
    this.layoutNickname = layoutNickname;
    this.layoutSex = layoutSex;
    this.txtPhone = txtPhone;
    this.txtSave = txtSave;
    this.txtSex = txtSex;
  }

  @NonNull
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_edit_user, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditUserBinding>inflateInternal(inflater, R.layout.activity_edit_user, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_edit_user, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityEditUserBinding>inflateInternal(inflater, R.layout.activity_edit_user, null, false, component);
  }

  public static ActivityEditUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityEditUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_edit_user.
    return (ActivityEditUserBinding)bind(component, view, R.layout.activity_edit_user);
  }
}
