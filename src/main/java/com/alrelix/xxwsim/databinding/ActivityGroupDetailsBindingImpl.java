/*
 * Concrete binding for the group details screen that finds the layout's views once, hands them to
 * the parent class, and then runs a dirty-flag cycle with no values to push. The public
 * constructor calls mapBindings to fill a ten-slot array. The private constructor casts each slot
 * into a parent field. invalidateAll marks the binding dirty so that requestRebind schedules
 * executeBindings, and executeBindings only clears the flag again.
 */
package com.alrelix.xxwsim.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public class ActivityGroupDetailsBindingImpl extends ActivityGroupDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 holds the root, so the nine ids
    // take slots 1 to 9; for example, R.id.tv_report goes to slot 2 and becomes tvReport.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lin_back, 1);
    sViewsWithIds.put(R.id.tv_report, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
    sViewsWithIds.put(R.id.layoutViewAll, 4);
    sViewsWithIds.put(R.id.lin_edit, 5);
    sViewsWithIds.put(R.id.tv_name, 6);
    sViewsWithIds.put(R.id.tv_clearMsg, 7);
    sViewsWithIds.put(R.id.tv_exit, 8);
    sViewsWithIds.put(R.id.txtDisbandGroup, 9);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityGroupDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots are needed: the root at index 0 plus the nine mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityGroupDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[2]
        , (TextView) bindings[9]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag the layout placed on the root LinearLayout; setRootTag then stores this
    // binding on root so that it can be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value with one dirty bit before the rebind is requested.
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
    // No observable fields are tracked, which matches the local field count of 0 passed to the
    // parent, so a change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate, so this only resets the flags, and afterwards
    // hasPendingBindings returns false.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
