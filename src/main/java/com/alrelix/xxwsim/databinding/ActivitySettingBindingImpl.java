package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array, in layout order. Slot 0 holds the root,
    // so these slots run from 1 to 16.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lin_back, 1);
    sViewsWithIds.put(R.id.layoutSecrecyFolderSetting, 2);
    sViewsWithIds.put(R.id.switch4Notification, 3);
    sViewsWithIds.put(R.id.layoutVoiceAndVibrationManage, 4);
    sViewsWithIds.put(R.id.switchVoice, 5);
    sViewsWithIds.put(R.id.switchVibration, 6);
    sViewsWithIds.put(R.id.txtVideoCallTitle, 7);
    sViewsWithIds.put(R.id.switchReminderVoice, 8);
    sViewsWithIds.put(R.id.switchReminderVibration, 9);
    sViewsWithIds.put(R.id.sysPermission, 10);
    sViewsWithIds.put(R.id.specialSysPermission, 11);
    sViewsWithIds.put(R.id.layoutOverlayPermission, 12);
    sViewsWithIds.put(R.id.switch4OverlayPermission, 13);
    sViewsWithIds.put(R.id.layoutBackstagePopup, 14);
    sViewsWithIds.put(R.id.layoutAssociateLaunch, 15);
    sViewsWithIds.put(R.id.switchForTeenageMode, 16);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 slots: the root at 0 plus the 16 ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the field order of ActivitySettingBinding, each read from the slot its id
    // was given above; for example layoutAssociateLaunch is bindings[15]. The 0 local field count
    // means nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.Switch) bindings[3]
        , (android.widget.Switch) bindings[13]
        , (android.widget.Switch) bindings[16]
        , (android.widget.Switch) bindings[9]
        , (android.widget.Switch) bindings[8]
        , (android.widget.Switch) bindings[6]
        , (android.widget.Switch) bindings[5]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[7]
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
