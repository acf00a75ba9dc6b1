/*
 * Declares the avatar, name and tip views and the single bindable HomeViewModelNew for the
 * nav_header layout, with static factories to inflate or bind it. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.nav_header, and the short forms pass
 * DataBindingUtil.getDefaultComponent(). setHomeViewModel is abstract so the subclass can mark it
 * dirty and rebind.
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.view.CustomImageView;
import com.renrevik.courierassistant.viewmodels.HomeViewModelNew;

public abstract class NavHeaderBinding extends ViewDataBinding {
    @NonNull
    public final CustomImageView ivAvatar;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvTip;
    /**
     * Null until setHomeViewModel runs; the subclass reads the user and the fallback texts from
     * it.
     */
    @Bindable
    protected HomeViewModelNew mHomeViewModel;

    /**
     * _localFieldCount sizes the base class's observer slots; the subclass passes 2.
     */
    protected NavHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomImageView ivAvatar,
            TextView tvName, TextView tvTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
        this.tvTip = tvTip;
    }

    public abstract void setHomeViewModel(@Nullable HomeViewModelNew homeViewModel);

    @Nullable
    public HomeViewModelNew getHomeViewModel() {
        return mHomeViewModel;
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the installed default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding class mapped to
        // R.layout.nav_header.
        return (NavHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.nav_header, root, attachToRoot,
                component);
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attach, the header view is returned detached.
        return (NavHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.nav_header, null, false,
                component);
    }

    @NonNull
    public static NavHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static NavHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the nav_header layout for the cast to succeed.
        return (NavHeaderBinding) bind(component, view, R.layout.nav_header);
    }
}
