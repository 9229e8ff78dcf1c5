/*
 * Gives typed access to the people nearby layout, whose single exposed view is the FrameLayout
 * fragmentContainer. Instances come from inflating R.layout.activity_people_nearby or from binding
 * a view already inflated from it, with DataBindingUtil.getDefaultComponent() used when no
 * component is passed. ActivityPeopleNearbyBindingImpl fills fragmentContainer from slot 0 of its
 * bindings array, which is the layout root itself.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivityPeopleNearbyBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Stores the container the subclass passes; here it is the same view as the binding's root.
   */
  protected ActivityPeopleNearbyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  /**
   * Uses the default component. With attachToRoot false, root only lends layout parameters.
   */
  @NonNull
  public static ActivityPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_people_nearby, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPeopleNearbyBinding>inflateInternal(inflater, R.layout.activity_people_nearby, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_people_nearby, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPeopleNearbyBinding>inflateInternal(inflater, R.layout.activity_people_nearby, null, false, component);
  }

  /**
   * Wraps an already inflated activity_people_nearby view with the default component.
   */
  public static ActivityPeopleNearbyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPeopleNearbyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPeopleNearbyBinding)bind(component, view, R.layout.activity_people_nearby);
  }
}
