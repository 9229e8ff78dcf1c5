package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.ui.view.MyScrollView;

/**
 * Handles to the views of R.layout.fragment_user: the login header with avatar, name and id, the
 * QR-code entry, the VIP card, the scroll view and the eleven menu rows, and the version text. All
 * are final and set only in the constructor.
 */
public abstract class FragmentUserBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final ImageView imgOpenOrRenewVip;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final FrameLayout layoutQrCode;

  @NonNull
  public final ConstraintLayout layoutVipCenterEntrance;

  @NonNull
  public final LinearLayout linBinding;

  @NonNull
  public final LinearLayout linEditPWD;

  @NonNull
  public final LinearLayout linEditPinCode;

  @NonNull
  public final LinearLayout linEditUser;

  @NonNull
  public final LinearLayout linInitUKey;

  @NonNull
  public final LinearLayout linInitUKeyPWD;

  @NonNull
  public final LinearLayout linLoginOut;

  @NonNull
  public final LinearLayout linRelieveUKey;

  @NonNull
  public final LinearLayout linSetting;

  @NonNull
  public final LinearLayout linSignOut;

  @NonNull
  public final LinearLayout linUserWeb;

  @NonNull
  public final MyScrollView myScrollView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVersionCode;

  @NonNull
  public final TextView txtAmlId;

  @NonNull
  public final TextView txtVipDateInfo;

  @NonNull
  public final TextView txtVipName;

  @NonNull
  public final ImageView vipBg;

  /**
   * Parameters are positional, and FragmentUserBindingImpl passes views from its bindings array in
   * exactly this order. Eleven LinearLayout parameters run in a row, so swapping two still compiles
   * but points the field at the wrong menu row.
   */
  protected FragmentUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnLogin, ImageView imgOpenOrRenewVip, ImageView ivImg, FrameLayout layoutQrCode,
      ConstraintLayout layoutVipCenterEntrance, LinearLayout linBinding, LinearLayout linEditPWD,
      LinearLayout linEditPinCode, LinearLayout linEditUser, LinearLayout linInitUKey,
      LinearLayout linInitUKeyPWD, LinearLayout linLoginOut, LinearLayout linRelieveUKey,
      LinearLayout linSetting, LinearLayout linSignOut, LinearLayout linUserWeb,
      MyScrollView myScrollView, TextView tvName, TextView tvVersionCode, TextView txtAmlId,
      TextView txtVipDateInfo, TextView txtVipName, ImageView vipBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.imgOpenOrRenewVip = imgOpenOrRenewVip;
    this.ivImg = ivImg;
    this.layoutQrCode = layoutQrCode;
    this.layoutVipCenterEntrance = layoutVipCenterEntrance;
    this.linBinding = linBinding;
    this.linEditPWD = linEditPWD;
    this.linEditPinCode = linEditPinCode;
    this.linEditUser = linEditUser;
    this.linInitUKey = linInitUKey;
    this.linInitUKeyPWD = linInitUKeyPWD;
    this.linLoginOut = linLoginOut;
    this.linRelieveUKey = linRelieveUKey;
    this.linSetting = linSetting;
    this.linSignOut = linSignOut;
    this.linUserWeb = linUserWeb;
    this.myScrollView = myScrollView;
    this.tvName = tvName;
    this.tvVersionCode = tvVersionCode;
    this.txtAmlId = txtAmlId;
    this.txtVipDateInfo = txtVipDateInfo;
    this.txtVipName = txtVipName;
    this.vipBg = vipBg;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_user, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserBinding>inflateInternal(inflater, R.layout.fragment_user, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_user, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<FragmentUserBinding>inflateInternal(inflater, R.layout.fragment_user, null, false, component);
  }

  public static FragmentUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_user.
    return (FragmentUserBinding)bind(component, view, R.layout.fragment_user);
  }
}
