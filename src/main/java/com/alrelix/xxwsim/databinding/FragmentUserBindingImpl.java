/*
 * Concrete binding for the user layout: it assigns each of twenty-three identified views a
 * numbered slot, has mapBindings collect them into a 24-slot array and hands them to the
 * FragmentUserBinding constructor. The root view is kept in its own field. A single dirty flag
 * drives the ViewDataBinding rebind cycle: with no variables or observed fields, invalidateAll
 * sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class FragmentUserBindingImpl extends FragmentUserBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 23 hold identified views and slot 0 holds the root, read below as mboundView0.
   * Adding an id here means raising the slot count passed to mapBindings.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.btn_login, 1);
    sViewsWithIds.put(R.id.iv_img, 2);
    sViewsWithIds.put(R.id.tv_name, 3);
    sViewsWithIds.put(R.id.layoutQrCode, 4);
    sViewsWithIds.put(R.id.txtAmlId, 5);
    sViewsWithIds.put(R.id.layoutVipCenterEntrance, 6);
    sViewsWithIds.put(R.id.vipBg, 7);
    sViewsWithIds.put(R.id.txtVipName, 8);
    sViewsWithIds.put(R.id.txtVipDateInfo, 9);
    sViewsWithIds.put(R.id.imgOpenOrRenewVip, 10);
    sViewsWithIds.put(R.id.myScrollView, 11);
    sViewsWithIds.put(R.id.lin_binding, 12);
    sViewsWithIds.put(R.id.lin_initUKeyPWD, 13);
    sViewsWithIds.put(R.id.lin_initUKey, 14);
    sViewsWithIds.put(R.id.lin_editUser, 15);
    sViewsWithIds.put(R.id.lin_editPWD, 16);
    sViewsWithIds.put(R.id.lin_setting, 17);
    sViewsWithIds.put(R.id.lin_userWeb, 18);
    sViewsWithIds.put(R.id.lin_editPinCode, 19);
    sViewsWithIds.put(R.id.lin_relieveUKey, 20);
    sViewsWithIds.put(R.id.lin_signOut, 21);
    sViewsWithIds.put(R.id.lin_loginOut, 22);
    sViewsWithIds.put(R.id.tv_versionCode, 23);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public FragmentUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private FragmentUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the FragmentUserBinding parameter order rather than slot order; for
    // example, R.id.tv_name in slot 3 becomes the eighteenth view argument, a TextView. Each cast
    // throws ClassCastException at construction if the layout's view with that id has another
    // type.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.FrameLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[22]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[18]
        , (com.alrelix.xxwsim.ui.view.MyScrollView) bindings[11]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ImageView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root view's tag once mapping is done; setRootTag then stores this binding on the
    // root so later lookups from that view find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every variable id is reported as set and the value is ignored; nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because the binding observes no fields, matching the zero local field count
    // passed to the superclass.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
