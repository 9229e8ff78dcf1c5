/*
 * Holds typed references to the back and menu rows, the title, and two separate recycler views for
 * directories and files in the secrecy folder layout. It creates them by inflating that layout or
 * by binding an existing view. Overloads without a component fill in the default binding component
 * and forward to the ones taking it, which pass the layout id to the ViewDataBinding helpers.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

public abstract class FragmentSecrecyFolderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final RecyclerView layoutDirList;

  @NonNull
  public final RecyclerView layoutFileList;

  @NonNull
  public final LinearLayout layoutMenu;

  @NonNull
  public final TextView txtTitle;

  /**
   * layoutDirList and layoutFileList are both RecyclerView, so a subclass that swaps these two
   * arguments still compiles but gives each field the other list.
   */
  protected FragmentSecrecyFolderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutBack, RecyclerView layoutDirList,
      RecyclerView layoutFileList, LinearLayout layoutMenu, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBack = layoutBack;
    this.layoutDirList = layoutDirList;
    this.layoutFileList = layoutFileList;
    this.layoutMenu = layoutMenu;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentSecrecyFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSecrecyFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root is used only for
    // layout parameters.
    return ViewDataBinding.<FragmentSecrecyFolderBinding>inflateInternal(inflater, R.layout.fragment_secrecy_folder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSecrecyFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSecrecyFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSecrecyFolderBinding>inflateInternal(inflater, R.layout.fragment_secrecy_folder, null, false, component);
  }

  public static FragmentSecrecyFolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSecrecyFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves through the secrecy folder layout id; the view should be a root inflated from that
    // layout.
    return (FragmentSecrecyFolderBinding)bind(component, view, R.layout.fragment_secrecy_folder);
  }
}
