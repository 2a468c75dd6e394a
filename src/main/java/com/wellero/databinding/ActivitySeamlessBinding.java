/*
 * Holds typed references to the views of the activity_seamless layout and offers static factories
 * that either inflate that layout or wrap a view tree already inflated from it. The no-component
 * overloads of inflate and bind pass DataBindingUtil.getDefaultComponent() to the deprecated
 * Object overloads, and those overloads make the library call. A subclass supplies each view to
 * the protected constructor, and because the fields are final they cannot change after
 * construction. The included top strip is exposed as its own binding, toolbardata, rather than as
 * a plain view.
 */
package com.wellero.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;
import com.craftman.cardform.CardForm;

/**
 * Being abstract, it cannot be instantiated itself, so every object returned by inflate or bind is
 * an instance of a subclass that has already located all the views.
 */
public abstract class ActivitySeamlessBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityMerchant;

  @NonNull
  public final CardForm cardForm;

  @NonNull
  public final ImageView ivairtelmoney;

  @NonNull
  public final ImageView ivamazonpay;

  @NonNull
  public final ImageView ivbhim;

  @NonNull
  public final ImageView ivfreecharge;

  @NonNull
  public final ImageView ivgpay;

  @NonNull
  public final ImageView ivmobi;

  @NonNull
  public final ImageView ivolapay;

  /**
   * ivpaypal is declared as a Button, unlike the other iv fields, so code that treats it as an
   * ImageView will not compile.
   */
  @NonNull
  public final Button ivpaypal;

  @NonNull
  public final ImageView ivpaytm;

  @NonNull
  public final ImageView ivphonepe;

  @NonNull
  public final ImageView ivreliancejio;

  @NonNull
  public final ImageView ivright1;

  @NonNull
  public final ImageView ivright10;

  @NonNull
  public final ImageView ivright2;

  @NonNull
  public final ImageView ivright3;

  @NonNull
  public final ImageView ivright4;

  @NonNull
  public final ImageView ivright5;

  @NonNull
  public final ImageView ivright6;

  @NonNull
  public final ImageView ivright7;

  @NonNull
  public final ImageView ivright8;

  @NonNull
  public final ImageView ivright9;

  @NonNull
  public final RelativeLayout llairtelmoney;

  @NonNull
  public final RelativeLayout llamazonpay;

  @NonNull
  public final RelativeLayout llbhim;

  @NonNull
  public final RelativeLayout llfreecharge;

  @NonNull
  public final RelativeLayout llgpay;

  @NonNull
  public final RelativeLayout llmobikwik;

  /**
   * llnetbanking, llpaypal, llupioption and llwallet are LinearLayout, while the other ll fields
   * are RelativeLayout, so any cast or layout-params change must follow the declared type.
   */
  @NonNull
  public final LinearLayout llnetbanking;

  @NonNull
  public final RelativeLayout llolamoney;

  @NonNull
  public final LinearLayout llpaypal;

  @NonNull
  public final RelativeLayout llpaytm;

  @NonNull
  public final RelativeLayout llphonepe;

  @NonNull
  public final RelativeLayout llriljio;

  @NonNull
  public final LinearLayout llupioption;

  @NonNull
  public final LinearLayout llwallet;

  /**
   * Nothing in this class sets an adapter or layout manager on recyclerbank, so the screen that
   * uses it has to supply both before any items appear.
   */
  @NonNull
  public final RecyclerView recyclerbank;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * This holds a binding for the included top strip layout rather than a view, and that binding's
   * own fields give access to the strip's children.
   */
  @NonNull
  public final TopStripLayoutWithBackButton1Binding toolbardata;

  @NonNull
  public final TextView tvairtelmoney;

  @NonNull
  public final TextView tvamazon;

  @NonNull
  public final TextView tvbhim;

  @NonNull
  public final TextView tvfreecharge;

  @NonNull
  public final TextView tvgpay;

  @NonNull
  public final TextView tvmobikwik;

  @NonNull
  public final TextView tvolamoney;

  @NonNull
  public final TextView tvpaytm;

  @NonNull
  public final TextView tvphonepe;

  @NonNull
  public final TextView tvriljio;

  /**
   * Takes the binding component, the root view and the count of observed local fields for
   * ViewDataBinding, then every view in field order. Many parameters share a type, so a swapped
   * argument in the subclass call would still compile and silently bind the wrong view.
   */
  protected ActivitySeamlessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activityMerchant, CardForm cardForm, ImageView ivairtelmoney,
      ImageView ivamazonpay, ImageView ivbhim, ImageView ivfreecharge, ImageView ivgpay,
      ImageView ivmobi, ImageView ivolapay, Button ivpaypal, ImageView ivpaytm, ImageView ivphonepe,
      ImageView ivreliancejio, ImageView ivright1, ImageView ivright10, ImageView ivright2,
      ImageView ivright3, ImageView ivright4, ImageView ivright5, ImageView ivright6,
      ImageView ivright7, ImageView ivright8, ImageView ivright9, RelativeLayout llairtelmoney,
      RelativeLayout llamazonpay, RelativeLayout llbhim, RelativeLayout llfreecharge,
      RelativeLayout llgpay, RelativeLayout llmobikwik, LinearLayout llnetbanking,
      RelativeLayout llolamoney, LinearLayout llpaypal, RelativeLayout llpaytm,
      RelativeLayout llphonepe, RelativeLayout llriljio, LinearLayout llupioption,
      LinearLayout llwallet, RecyclerView recyclerbank, RelativeLayout toolbar,
      TopStripLayoutWithBackButton1Binding toolbardata, TextView tvairtelmoney, TextView tvamazon,
      TextView tvbhim, TextView tvfreecharge, TextView tvgpay, TextView tvmobikwik,
      TextView tvolamoney, TextView tvpaytm, TextView tvphonepe, TextView tvriljio) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityMerchant = activityMerchant;
    this.cardForm = cardForm;
    this.ivairtelmoney = ivairtelmoney;
    this.ivamazonpay = ivamazonpay;
    this.ivbhim = ivbhim;
    this.ivfreecharge = ivfreecharge;
    this.ivgpay = ivgpay;
    this.ivmobi = ivmobi;
    this.ivolapay = ivolapay;
    this.ivpaypal = ivpaypal;
    this.ivpaytm = ivpaytm;
    this.ivphonepe = ivphonepe;
    this.ivreliancejio = ivreliancejio;
    this.ivright1 = ivright1;
    this.ivright10 = ivright10;
    this.ivright2 = ivright2;
    this.ivright3 = ivright3;
    this.ivright4 = ivright4;
    this.ivright5 = ivright5;
    this.ivright6 = ivright6;
    this.ivright7 = ivright7;
    this.ivright8 = ivright8;
    this.ivright9 = ivright9;
    this.llairtelmoney = llairtelmoney;
    this.llamazonpay = llamazonpay;
    this.llbhim = llbhim;
    this.llfreecharge = llfreecharge;
    this.llgpay = llgpay;
    this.llmobikwik = llmobikwik;
    this.llnetbanking = llnetbanking;
    this.llolamoney = llolamoney;
    this.llpaypal = llpaypal;
    this.llpaytm = llpaytm;
    this.llphonepe = llphonepe;
    this.llriljio = llriljio;
    this.llupioption = llupioption;
    this.llwallet = llwallet;
    this.recyclerbank = recyclerbank;
    this.toolbar = toolbar;
    this.toolbardata = toolbardata;
    // Registers toolbardata as contained by this binding, so a rebind it requests is routed
    // through this binding instead of being scheduled on its own.
    setContainedBinding(this.toolbardata);
    this.tvairtelmoney = tvairtelmoney;
    this.tvamazon = tvamazon;
    this.tvbhim = tvbhim;
    this.tvfreecharge = tvfreecharge;
    this.tvgpay = tvgpay;
    this.tvmobikwik = tvmobikwik;
    this.tvolamoney = tvolamoney;
    this.tvpaytm = tvpaytm;
    this.tvphonepe = tvphonepe;
    this.tvriljio = tvriljio;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters for the new tree, as with
   * LayoutInflater.
   */
  @NonNull
  public static ActivitySeamlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySeamlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_seamless through the library and returns it typed
    // as this class. A null component is allowed.
    return ViewDataBinding.<ActivitySeamlessBinding>inflateInternal(inflater, R.layout.activity_seamless, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout parameters until it is
   * added somewhere.
   */
  @NonNull
  public static ActivitySeamlessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySeamlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySeamlessBinding>inflateInternal(inflater, R.layout.activity_seamless, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_seamless, using the default component.
   */
  public static ActivitySeamlessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivitySeamlessBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view. The cast assumes
    // the view came from activity_seamless.
    return (ActivitySeamlessBinding)bind(component, view, R.layout.activity_seamless);
  }
}
