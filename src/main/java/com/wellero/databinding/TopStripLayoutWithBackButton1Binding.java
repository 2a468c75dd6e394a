/*
 * Holds typed references to the four views of the top_strip_layout_with_back_button_1 layout and
 * offers static inflate and bind factories for it. The no-component overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated Object overloads, and the protected
 * constructor receives the views from a subclass.
 */
package com.wellero.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;

public abstract class TopStripLayoutWithBackButton1Binding extends ViewDataBinding {
  /**
   * Each field is assigned once in the constructor and is non-null for a view built from this
   * layout.
   */
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBackIcon;

  @NonNull
  public final ImageView ivLogoIcon;

  @NonNull
  public final TextView topStripTitle;

  /**
   * Three of the parameters are ImageView, so the order ivAdd, ivBackIcon, ivLogoIcon,
   * topStripTitle must match the subclass call exactly, because a swap would still compile.
   */
  protected TopStripLayoutWithBackButton1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAdd, ImageView ivBackIcon, ImageView ivLogoIcon,
      TextView topStripTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivBackIcon = ivBackIcon;
    this.ivLogoIcon = ivLogoIcon;
    this.topStripTitle = topStripTitle;
  }

  @NonNull
  public static TopStripLayoutWithBackButton1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static TopStripLayoutWithBackButton1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.top_strip_layout_with_back_button_1 and returns it typed as this class.
    // The component may be null.
    return ViewDataBinding.<TopStripLayoutWithBackButton1Binding>inflateInternal(inflater, R.layout.top_strip_layout_with_back_button_1, root, attachToRoot, component);
  }

  @NonNull
  public static TopStripLayoutWithBackButton1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static TopStripLayoutWithBackButton1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller has to add the returned root view
    // itself.
    return ViewDataBinding.<TopStripLayoutWithBackButton1Binding>inflateInternal(inflater, R.layout.top_strip_layout_with_back_button_1, null, false, component);
  }

  public static TopStripLayoutWithBackButton1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static TopStripLayoutWithBackButton1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library choose which binding class to build for the view. The cast
    // assumes the view came from this layout.
    return (TopStripLayoutWithBackButton1Binding)bind(component, view, R.layout.top_strip_layout_with_back_button_1);
  }
}
