package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Holds the views of R.layout.activity_register: nickname, real name and ID number, the two sex
 * choices (checkbox1 and checkbox2 with their rows), phone and SMS code, the password twice, the
 * register button and the agreement checkbox with its policy text. Each field is set once by the
 * constructor.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final CheckBox checkbox1;

  @NonNull
  public final CheckBox checkbox2;

  @NonNull
  public final LinearLayout colCheckBox1;

  @NonNull
  public final LinearLayout colCheckBox2;

  @NonNull
  public final EditText edName;

  @NonNull
  public final EditText edPhone;

  @NonNull
  public final EditText edPwd;

  @NonNull
  public final EditText edPwd2;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final EditText editIdCardNum;

  @NonNull
  public final EditText editRealName;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvWeb;

  @NonNull
  public final TextView txtGetCode;

  /**
   * Subclasses must pass the views in this parameter order. Three CheckBox and seven EditText
   * parameters share types, so a swapped pair still compiles but wires the wrong view.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, CheckBox checkbox, CheckBox checkbox1, CheckBox checkbox2,
      LinearLayout colCheckBox1, LinearLayout colCheckBox2, EditText edName, EditText edPhone,
      EditText edPwd, EditText edPwd2, EditText editCode, EditText editIdCardNum,
      EditText editRealName, LinearLayout linBack, ProgressBar pbLoading, TextView tvWeb,
      TextView txtGetCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.checkbox = checkbox;
    this.checkbox1 = checkbox1;
    this.checkbox2 = checkbox2;
    this.colCheckBox1 = colCheckBox1;
    this.colCheckBox2 = colCheckBox2;
    this.edName = edName;
    this.edPhone = edPhone;
    this.edPwd = edPwd;
    this.edPwd2 = edPwd2;
    this.editCode = editCode;
    this.editIdCardNum = editIdCardNum;
    this.editRealName = editRealName;
    this.linBack = linBack;
    this.pbLoading = pbLoading;
    this.tvWeb = tvWeb;
    this.txtGetCode = txtGetCode;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_register, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_register, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_register.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
