package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class ActivityPersonDetailsBindingImpl extends ActivityPersonDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array, in layout order. Slot 0 holds the root,
    // so these slots run from 1 to 20.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layoutBack, 1);
    sViewsWithIds.put(R.id.txtReport, 2);
    sViewsWithIds.put(R.id.imgAvatar, 3);
    sViewsWithIds.put(R.id.txtName, 4);
    sViewsWithIds.put(R.id.layoutRealNameVerifyFlag, 5);
    sViewsWithIds.put(R.id.layoutFaceVerifyFlag, 6);
    sViewsWithIds.put(R.id.txtAmlId, 7);
    sViewsWithIds.put(R.id.layoutPhone, 8);
    sViewsWithIds.put(R.id.txtPhone, 9);
    sViewsWithIds.put(R.id.lineBelowPhone, 10);
    sViewsWithIds.put(R.id.layoutSex, 11);
    sViewsWithIds.put(R.id.txtSex, 12);
    sViewsWithIds.put(R.id.lineBelowSex, 13);
    sViewsWithIds.put(R.id.layoutRemark, 14);
    sViewsWithIds.put(R.id.txtRemark, 15);
    sViewsWithIds.put(R.id.layoutSendMsgAndCallVideo, 16);
    sViewsWithIds.put(R.id.layoutSendMsg, 17);
    sViewsWithIds.put(R.id.layoutVideoCall, 18);
    sViewsWithIds.put(R.id.txtAddToContacts, 19);
    sViewsWithIds.put(R.id.txtDelFriend, 20);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityPersonDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 21 slots: the root at 0 plus the 20 ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActivityPersonDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the field order of ActivityPersonDetailsBinding, each read from the slot its
    // id was given above; for example imgAvatar is bindings[3]. The 0 local field count means
    // nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[18]
        , (android.view.View) bindings[10]
        , (android.view.View) bindings[13]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[12]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit, 0x1, marks that one pass is pending. requestRebind then schedules it.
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
    // The layout declares no variables, so no id is taken.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions are bound here, so a pass only clears the flags. After it,
        // hasPendingBindings returns false.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
