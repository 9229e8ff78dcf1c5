/*
 * Concrete binding for the friend list layout: it maps each identified view to a numbered slot,
 * pulls the views out of the slot array into the superclass fields and keeps a dirty flag for the
 * ViewDataBinding rebind cycle. The layout has no variables or observed fields. invalidateAll only
 * sets the flag, a scheduled executeBindings clears it and hasPendingBindings reports it.
 */
package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class FragmentFriendListBindingImpl extends FragmentFriendListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Keys are view ids and values are slots in the array mapBindings fills. Slot 0 holds the root
   * view, read below as mboundView0, so identified views use slots 1 to 15 and sixteen slots are
   * requested.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tv_add, 1);
    sViewsWithIds.put(R.id.iv_add, 2);
    sViewsWithIds.put(R.id.layoutBody4CustomerService, 3);
    sViewsWithIds.put(R.id.txtRefreshFriendList, 4);
    sViewsWithIds.put(R.id.txtMassSend, 5);
    sViewsWithIds.put(R.id.layoutBody, 6);
    sViewsWithIds.put(R.id.layoutCustomerService, 7);
    sViewsWithIds.put(R.id.lin_notification, 8);
    sViewsWithIds.put(R.id.iv_notifiRedDot, 9);
    sViewsWithIds.put(R.id.lin_apply, 10);
    sViewsWithIds.put(R.id.iv_redDot, 11);
    sViewsWithIds.put(R.id.layoutGroup, 12);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 13);
    sViewsWithIds.put(R.id.recycler_view, 14);
    sViewsWithIds.put(R.id.sidrbar, 15);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with all bits set so a new binding reports pending work even before invalidateAll runs;
   * 0 means nothing is left to bind.
   */
  private long mDirtyFlags = -1L;

  public FragmentFriendListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FragmentFriendListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in superclass parameter order, not slot order. For example, R.id.iv_add sits
    // in slot 2 and becomes the first view argument, ivAdd, while R.id.tv_add in slot 1 becomes
    // tvAdd near the end.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[14]
        , (com.alrelix.xxwsim.ui.view.SideBarView) bindings[15]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
