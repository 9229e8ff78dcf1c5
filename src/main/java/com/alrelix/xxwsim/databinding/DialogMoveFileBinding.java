/*
 * Typed access to the dialog_move_file layout, with every view held as a final field: a root
 * container, back, close, confirm and new-folder controls, a title, and two RecyclerViews, one for
 * directories and one for files. The static factories send this layout id to ViewDataBinding for
 * inflation or binding, using DataBindingUtil's default component when the caller gives none.
 * DialogMoveFileBindingImpl extends this class and passes the located views into the constructor.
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

public abstract class DialogMoveFileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutClose;

  @NonNull
  public final LinearLayout layoutConfirm;

  /**
   * layoutDialog is the layout's root view itself; the Impl takes it from slot 0 of the mapped
   * bindings.
   */
  @NonNull
  public final LinearLayout layoutDialog;

  /**
   * This class configures neither RecyclerView; it only holds them.
   */
  @NonNull
  public final RecyclerView layoutDirList;

  @NonNull
  public final RecyclerView layoutFileList;

  @NonNull
  public final LinearLayout layoutNewFolder;

  @NonNull
  public final TextView txtTitle;

  /**
   * Parameters are ordered alphabetically by field name, so layoutDialog sits fourth even though
   * the Impl takes it from slot 0.
   */
  protected DialogMoveFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutBack, LinearLayout layoutClose, LinearLayout layoutConfirm,
      LinearLayout layoutDialog, RecyclerView layoutDirList, RecyclerView layoutFileList,
      LinearLayout layoutNewFolder, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBack = layoutBack;
    this.layoutClose = layoutClose;
    this.layoutConfirm = layoutConfirm;
    this.layoutDialog = layoutDialog;
    this.layoutDirList = layoutDirList;
    this.layoutFileList = layoutFileList;
    this.layoutNewFolder = layoutNewFolder;
    this.txtTitle = txtTitle;
  }

  /**
   * root lends layout parameters, and attachToRoot true also adds the new tree as its child.
   */
  @NonNull
  public static DialogMoveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMoveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMoveFileBinding>inflateInternal(inflater, R.layout.dialog_move_file, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMoveFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMoveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogMoveFileBinding>inflateInternal(inflater, R.layout.dialog_move_file, null, false, component);
  }

  /**
   * Wraps an existing dialog_move_file view tree without inflating new views.
   */
  public static DialogMoveFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMoveFileBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogMoveFileBinding)bind(component, view, R.layout.dialog_move_file);
  }
}
