/*
 * Gives typed access to the activity_main views (the bottom navigation bar, the NavigationView and
 * the ViewPager) and holds the homeViewModel variable for the subclass that implements
 * setHomeViewModel. The constructor stores the views it receives in final fields. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_main. The short forms supply DataBindingUtil.getDefaultComponent(), and the
 * result is cast to this type.
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.viewmodels.HomeViewModelNew;

/**
 * Binding for activity_main: the pager, the bottom bar and the drawer's navigation view. The
 * homeViewModel variable is kept in mHomeViewModel; the drawer header has its own binding.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView navView;
    @NonNull
    public final NavigationView navViewuser;
    @NonNull
    public final ViewPager vpager;
    /**
     * Only the subclass's setter writes this field, so getHomeViewModel returns null until a model
     * has been set.
     */
    @Bindable
    protected HomeViewModelNew mHomeViewModel;

    /**
     * _localFieldCount is the number of observed slots; ActivityMainBindingImpl passes 0 because
     * it watches no observable.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BottomNavigationView navView, NavigationView navViewuser, ViewPager vpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navView = navView;
        this.navViewuser = navViewuser;
        this.vpager = vpager;
    }

    /**
     * Implementations record the model, mark it dirty and schedule a rebind. Null is accepted.
     */
    public abstract void setHomeViewModel(@Nullable HomeViewModelNew homeViewModel);

    @Nullable
    public HomeViewModelNew getHomeViewModel() {
        return mHomeViewModel;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is used, so this matches the deprecated four-argument form called
        // with that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // only supplies the layout parameters.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent, so the tree comes back detached.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false,
                component);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated activity_main layout, because the lookup uses
        // that layout id.
        return (ActivityMainBinding) bind(component, view, R.layout.activity_main);
    }
}
