/*
 * Holds typed references to the fifteen identified views of the friend list layout and creates
 * them by inflating that layout or by binding an existing view. These include the swipe refresh
 * container, the list, the side bar and several rows with red dot images. Overloads without a
 * component fill in the default component and forward to the ones that take it, which give the
 * layout id to the ViewDataBinding helpers. FragmentFriendListBindingImpl resolves each view and
 * passes it to the constructor.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.ui.view.SideBarView;

public abstract class FragmentFriendListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivNotifiRedDot;

  @NonNull
  public final ImageView ivRedDot;

  @NonNull
  public final LinearLayout layoutBody;

  @NonNull
  public final LinearLayout layoutBody4CustomerService;

  @NonNull
  public final LinearLayout layoutCustomerService;

  @NonNull
  public final LinearLayout layoutGroup;

  @NonNull
  public final LinearLayout linApply;

  @NonNull
  public final LinearLayout linNotification;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the app's own SideBarView, so the view with this id in the layout must be that class
   * or the subclass cast fails.
   */
  @NonNull
  public final SideBarView sidrbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView txtMassSend;

  @NonNull
  public final TextView txtRefreshFriendList;

  /**
   * Parameters come in a fixed order that the subclass must match slot by slot; neighbours of the
   * same type, such as the three ImageViews, would still compile if swapped but would point fields
   * at the wrong views.
   */
  protected FragmentFriendListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAdd, ImageView ivNotifiRedDot, ImageView ivRedDot, LinearLayout layoutBody,
      LinearLayout layoutBody4CustomerService, LinearLayout layoutCustomerService,
      LinearLayout layoutGroup, LinearLayout linApply, LinearLayout linNotification,
      RecyclerView recyclerView, SideBarView sidrbar, SwipeRefreshLayout swipeRefreshLayout,
      TextView tvAdd, TextView txtMassSend, TextView txtRefreshFriendList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivNotifiRedDot = ivNotifiRedDot;
    this.ivRedDot = ivRedDot;
    this.layoutBody = layoutBody;
    this.layoutBody4CustomerService = layoutBody4CustomerService;
    this.layoutCustomerService = layoutCustomerService;
    this.layoutGroup = layoutGroup;
    this.linApply = linApply;
    this.linNotification = linNotification;
    this.recyclerView = recyclerView;
    this.sidrbar = sidrbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAdd = tvAdd;
    this.txtMassSend = txtMassSend;
    this.txtRefreshFriendList = txtRefreshFriendList;
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentFriendListBinding>inflateInternal(inflater, R.layout.fragment_friend_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the returned root view
    // itself.
    return ViewDataBinding.<FragmentFriendListBinding>inflateInternal(inflater, R.layout.fragment_friend_list, null, false, component);
  }

  public static FragmentFriendListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFriendListBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the friend list layout id; the view passed in should be a root
    // inflated from that layout.
    return (FragmentFriendListBinding)bind(component, view, R.layout.fragment_friend_list);
  }
}
