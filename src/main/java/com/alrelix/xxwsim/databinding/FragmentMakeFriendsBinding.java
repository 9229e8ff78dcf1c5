/*
 * Holds typed references to the four card views and the title and subtitle text views of the make
 * friends layout, and creates them by inflating that layout or by binding an existing view.
 * Overloads without a component fill in the default binding component and forward to the overload
 * taking one, which passes the layout id to the ViewDataBinding helpers.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class FragmentMakeFriendsBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardNearby;

  @NonNull
  public final CardView cardScan;

  @NonNull
  public final CardView cardSincere;

  @NonNull
  public final CardView cardSpecial;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The four CardView parameters share a type, so callers must keep this order; swapped arguments
   * still compile but wire the wrong card to each field.
   */
  protected FragmentMakeFriendsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardNearby, CardView cardScan, CardView cardSincere, CardView cardSpecial,
      TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNearby = cardNearby;
    this.cardScan = cardScan;
    this.cardSincere = cardSincere;
    this.cardSpecial = cardSpecial;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentMakeFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMakeFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated layout is not added to root, and root only lends its
    // layout parameters.
    return ViewDataBinding.<FragmentMakeFriendsBinding>inflateInternal(inflater, R.layout.fragment_make_friends, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMakeFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMakeFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMakeFriendsBinding>inflateInternal(inflater, R.layout.fragment_make_friends, null, false, component);
  }

  public static FragmentMakeFriendsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMakeFriendsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by the make friends layout id, so the view should be a root inflated
    // from that layout.
    return (FragmentMakeFriendsBinding)bind(component, view, R.layout.fragment_make_friends);
  }
}
