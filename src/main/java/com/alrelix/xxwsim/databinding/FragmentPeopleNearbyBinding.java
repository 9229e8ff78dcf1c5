/*
 * Holds typed references to the people nearby layout's back and more controls, swipe refresh
 * container, nearby people list and title, and creates them by inflating that layout or by binding
 * an existing view. Each overload without a component supplies the default binding component and
 * forwards to the one that takes it, which passes the layout id to the ViewDataBinding helpers.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrelix.xxwsim.R;

public abstract class FragmentPeopleNearbyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final FrameLayout layoutMore;

  @NonNull
  public final SwipeRefreshLayout layoutRefresh4PeopleNearby;

  @NonNull
  public final RecyclerView listPeopleNearby;

  @NonNull
  public final TextView txtTitle;

  /**
   * Every field is final and set only here, so a subclass must pass all five views already looked
   * up; the first three arguments go to ViewDataBinding unchanged.
   */
  protected FragmentPeopleNearbyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutBack, FrameLayout layoutMore,
      SwipeRefreshLayout layoutRefresh4PeopleNearby, RecyclerView listPeopleNearby,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBack = layoutBack;
    this.layoutMore = layoutMore;
    this.layoutRefresh4PeopleNearby = layoutRefresh4PeopleNearby;
    this.listPeopleNearby = listPeopleNearby;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPeopleNearbyBinding>inflateInternal(inflater, R.layout.fragment_people_nearby, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the caller attaches or places the returned root view
    // itself.
    return ViewDataBinding.<FragmentPeopleNearbyBinding>inflateInternal(inflater, R.layout.fragment_people_nearby, null, false, component);
  }

  public static FragmentPeopleNearbyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPeopleNearbyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from the people nearby layout, whose id
    // drives the lookup.
    return (FragmentPeopleNearbyBinding)bind(component, view, R.layout.fragment_people_nearby);
  }
}
