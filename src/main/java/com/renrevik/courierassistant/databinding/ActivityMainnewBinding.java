/*
 * Gives typed access to the views of R.layout.activity_mainnew and to the MainViewModel bound to
 * it. Final fields hold the app bar, toolbar, scroll view, rv and floating button. The protected
 * mViewModel holds the bound model. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_mainnew, and each casts the
 * object returned to this type. setViewModel is abstract, so storing the model and scheduling a
 * rebind are left to the subclass, while getViewModel only reads the field.
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.viewmodels.MainViewModel;

public abstract class ActivityMainnewBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FloatingActionButton fabHome;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @Bindable
  protected MainViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed slots to track. The views arrive
   * already found in the inflated tree and are stored as given.
   */
  protected ActivityMainnewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbarLayout, FloatingActionButton fabHome, RecyclerView rv,
      NestedScrollView scrollView, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarLayout = appbarLayout;
    this.fabHome = fabHome;
    this.rv = rv;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMainnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent(), so a caller need not supply a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainnewBinding>inflateInternal(inflater, R.layout.activity_mainnew, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainnewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and an attach flag of false leave the returned root unattached, so the caller
    // must add it to a window or parent.
    return ViewDataBinding.<ActivityMainnewBinding>inflateInternal(inflater, R.layout.activity_mainnew, null, false, component);
  }

  public static ActivityMainnewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainnewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view was inflated from R.layout.activity_mainnew.
    return (ActivityMainnewBinding)bind(component, view, R.layout.activity_mainnew);
  }
}
