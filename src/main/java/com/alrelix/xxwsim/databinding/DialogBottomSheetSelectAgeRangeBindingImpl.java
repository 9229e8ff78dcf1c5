/*
 * Concrete binding for the age-range bottom sheet. The public constructor walks the inflated tree
 * once with mapBindings, using sViewsWithIds to place each view that has an id at a fixed slot,
 * then casts the slots into the superclass's fields. No variables or observed fields are handled
 * here, so the dirty flag only records that a rebind was requested, and executeBindings just
 * clears it.
 */
package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class DialogBottomSheetSelectAgeRangeBindingImpl extends DialogBottomSheetSelectAgeRangeBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to a slot in the bindings array; slot 0 is left for the root, so the ids run
   * from 1 to 9.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.txtTitle, 1);
    sViewsWithIds.put(R.id.layoutAgeAll, 2);
    sViewsWithIds.put(R.id.lineBelowAgeAll, 3);
    sViewsWithIds.put(R.id.layoutAgeMost35, 4);
    sViewsWithIds.put(R.id.layoutAge35To45, 5);
    sViewsWithIds.put(R.id.layoutAge45To55, 6);
    sViewsWithIds.put(R.id.layoutAge55To65, 7);
    sViewsWithIds.put(R.id.layoutAgeLeast65, 8);
    sViewsWithIds.put(R.id.cancel, 9);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public DialogBottomSheetSelectAgeRangeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 10 covers slot 0 for the root plus slots 1 to 9 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private DialogBottomSheetSelectAgeRangeBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The casts follow the superclass parameter order, not slot order: bindings[9] (cancel) comes
    // first and bindings[1] (txtTitle) comes last.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[9]
      , (android.widget.RelativeLayout) bindings[5]
      , (android.widget.RelativeLayout) bindings[6]
      , (android.widget.RelativeLayout) bindings[7]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.RelativeLayout) bindings[8]
      , (android.widget.RelativeLayout) bindings[4]
      , (android.view.View) bindings[3]
      , (android.widget.TextView) bindings[1]
      );
    // The root LinearLayout has no public field, so it is kept privately. setTag(null) clears the
    // tag left on it from inflation, and setRootTag then stores this binding on the root so it can
    // be looked up from the view.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only dirty bit used; setting it and then calling requestRebind schedules
        // executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction or invalidateAll until executeBindings resets the flags to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored; any variable id is reported as set.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the local field count passed up is 0, so a change
    // never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to apply, so a pass only clears the flags, under the same lock the
    // other methods use.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
