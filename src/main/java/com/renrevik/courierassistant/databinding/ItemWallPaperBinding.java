/*
 * Declares the image view and the two bindable variables, a VerticalBean wallpaper and a
 * WallPaperAdapter.ClickBinding, for the item_wall_paper layout, with static factories to inflate
 * or bind it. Every overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.item_wall_paper, and the short forms pass DataBindingUtil.getDefaultComponent().
 * Setters are abstract so the subclass can mark dirty bits, while getters return the fields it
 * assigns.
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

import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.model.WallPaperResponse;
import com.renrevik.courierassistant.ui.adapter.WallPaperAdapter;
import com.renrevik.courierassistant.view.CustomImageView;

public abstract class ItemWallPaperBinding extends ViewDataBinding {
    @NonNull
    public final CustomImageView image;
    /**
     * Null until setWallPaper runs; getWallPaper returns it unchanged.
     */
    @Bindable
    protected WallPaperResponse.ResBean.VerticalBean mWallPaper;
    @Bindable
    protected WallPaperAdapter.ClickBinding mOnClick;

    /**
     * The image is the only view exposed; the root layout is not a public field here.
     */
    protected ItemWallPaperBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    public abstract void setWallPaper(@Nullable WallPaperResponse.ResBean.VerticalBean wallPaper);

    @Nullable
    public WallPaperResponse.ResBean.VerticalBean getWallPaper() {
        return mWallPaper;
    }

    public abstract void setOnClick(@Nullable WallPaperAdapter.ClickBinding onClick);

    @Nullable
    public WallPaperAdapter.ClickBinding getOnClick() {
        return mOnClick;
    }

    @NonNull
    public static ItemWallPaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the installed default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemWallPaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal creates the binding class mapped to R.layout.item_wall_paper, so the
        // cast holds.
        return (ItemWallPaperBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_wall_paper, root,
                attachToRoot, component);
    }

    @NonNull
    public static ItemWallPaperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemWallPaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Creates the view detached, with no parent and so no parent layout params.
        return (ItemWallPaperBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_wall_paper, null, false,
                component);
    }

    @NonNull
    public static ItemWallPaperBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemWallPaperBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the item_wall_paper layout for the cast to succeed.
        return (ItemWallPaperBinding) bind(component, view, R.layout.item_wall_paper);
    }
}
