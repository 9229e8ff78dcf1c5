/*
 * Gives typed access to eight views of the QR code layout: the containers btnLogin, layoutBack and
 * layoutUserQrcodeInfo, the ImageViews imgAvatar and imgQrCode, and the TextViews txtNickname,
 * txtPhone and txtSave. Instances are created by inflating R.layout.activity_my_qr_code or by
 * binding a view already inflated from it. Calls without a component fall back to
 * DataBindingUtil.getDefaultComponent(). Inflation runs through ViewDataBinding.inflateInternal
 * and binding through the static ViewDataBinding.bind, with the result cast to this type.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivityMyQrCodeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutUserQrcodeInfo;

  @NonNull
  public final TextView txtNickname;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtSave;

  /**
   * Stores the eight views once in final fields. The parameter order must match the order the
   * concrete subclass uses when it casts them from its bindings array.
   */
  protected ActivityMyQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnLogin, ImageView imgAvatar, ImageView imgQrCode, LinearLayout layoutBack,
      LinearLayout layoutUserQrcodeInfo, TextView txtNickname, TextView txtPhone, TextView txtSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.imgAvatar = imgAvatar;
    this.imgQrCode = imgQrCode;
    this.layoutBack = layoutBack;
    this.layoutUserQrcodeInfo = layoutUserQrcodeInfo;
    this.txtNickname = txtNickname;
    this.txtPhone = txtPhone;
    this.txtSave = txtSave;
  }

  /**
   * Uses the default component. With attachToRoot false, root only lends layout parameters and the
   * new hierarchy stays detached.
   */
  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_qr_code, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMyQrCodeBinding>inflateInternal(inflater, R.layout.activity_my_qr_code, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so no parent layout parameters apply to the
   * root.
   */
  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_qr_code, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes root to null and attachToRoot to false for the single-argument path.
    return ViewDataBinding.<ActivityMyQrCodeBinding>inflateInternal(inflater, R.layout.activity_my_qr_code, null, false, component);
  }

  /**
   * Wraps an already inflated activity_my_qr_code view, delegating with the default component.
   */
  public static ActivityMyQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMyQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMyQrCodeBinding)bind(component, view, R.layout.activity_my_qr_code);
  }
}
