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

/**
 * Holds the views of R.layout.activity_person_details: the profile header with its verification
 * flags, the phone, sex and remark rows with their separator lines, the message and video-call
 * actions, and the add, delete and report controls. Each field is set once by the constructor.
 */
public abstract class ActivityPersonDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutFaceVerifyFlag;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final LinearLayout layoutRealNameVerifyFlag;

  @NonNull
  public final LinearLayout layoutRemark;

  @NonNull
  public final LinearLayout layoutSendMsg;

  @NonNull
  public final LinearLayout layoutSendMsgAndCallVideo;

  @NonNull
  public final LinearLayout layoutSex;

  @NonNull
  public final LinearLayout layoutVideoCall;

  @NonNull
  public final View lineBelowPhone;

  @NonNull
  public final View lineBelowSex;

  @NonNull
  public final TextView txtAddToContacts;

  @NonNull
  public final TextView txtAmlId;

  @NonNull
  public final TextView txtDelFriend;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtRemark;

  @NonNull
  public final TextView txtReport;

  @NonNull
  public final TextView txtSex;

  /**
   * Subclasses must pass the views in this parameter order. Nine LinearLayout and eight TextView
   * parameters run in long rows, so a misordered pair still compiles but wires the wrong row.
   */
  protected ActivityPersonDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgAvatar, LinearLayout layoutBack, LinearLayout layoutFaceVerifyFlag,
      LinearLayout layoutPhone, LinearLayout layoutRealNameVerifyFlag, LinearLayout layoutRemark,
      LinearLayout layoutSendMsg, LinearLayout layoutSendMsgAndCallVideo, LinearLayout layoutSex,
      LinearLayout layoutVideoCall, View lineBelowPhone, View lineBelowSex,
      TextView txtAddToContacts, TextView txtAmlId, TextView txtDelFriend, TextView txtName,
      TextView txtPhone, TextView txtRemark, TextView txtReport, TextView txtSex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAvatar = imgAvatar;
    this.layoutBack = layoutBack;
    this.layoutFaceVerifyFlag = layoutFaceVerifyFlag;
    this.layoutPhone = layoutPhone;
    this.layoutRealNameVerifyFlag = layoutRealNameVerifyFlag;
    this.layoutRemark = layoutRemark;
    this.layoutSendMsg = layoutSendMsg;
    this.layoutSendMsgAndCallVideo = layoutSendMsgAndCallVideo;
    this.layoutSex = layoutSex;
    this.layoutVideoCall = layoutVideoCall;
    this.lineBelowPhone = lineBelowPhone;
    this.lineBelowSex = lineBelowSex;
    this.txtAddToContacts = txtAddToContacts;
    this.txtAmlId = txtAmlId;
    this.txtDelFriend = txtDelFriend;
    this.txtName = txtName;
    this.txtPhone = txtPhone;
    this.txtRemark = txtRemark;
    this.txtReport = txtReport;
    this.txtSex = txtSex;
  }

  @NonNull
  public static ActivityPersonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_person_details, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPersonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonDetailsBinding>inflateInternal(inflater, R.layout.activity_person_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_person_details, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPersonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityPersonDetailsBinding>inflateInternal(inflater, R.layout.activity_person_details, null, false, component);
  }

  public static ActivityPersonDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPersonDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_person_details.
    return (ActivityPersonDetailsBinding)bind(component, view, R.layout.activity_person_details);
  }
}
