/*
 * Declares the view handles and the two bindable variables, a video ResultBean and a
 * VideoAdapter.ClickBinding, for the item_video layout, plus static factories that build or attach
 * such a binding. Each inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.item_video, and the short forms pass DataBindingUtil.getDefaultComponent(). The
 * setters are abstract so the subclass can mark dirty state and schedule a rebind, while the
 * getters just return the protected fields that subclass assigns.
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.model.VideoResponse;
import com.renrevik.courierassistant.ui.adapter.VideoAdapter;
import com.renrevik.courierassistant.view.CustomImageView;

public abstract class ItemVideoBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout detail;
    @NonNull
    public final CustomImageView image;
    @NonNull
    public final TextView tvAuthor;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvWords;
    /**
     * Assigned by the subclass setter; it stays null until a video is set, and getVideo returns it
     * as is.
     */
    @Bindable
    protected VideoResponse.ResultBean mVideo;
    @Bindable
    protected VideoAdapter.ClickBinding mOnClick;

    /**
     * Receives views already found in the inflated hierarchy; _localFieldCount is how many
     * observable slots the base class tracks for this binding.
     */
    protected ItemVideoBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout detail,
            CustomImageView image, TextView tvAuthor, TextView tvTitle, TextView tvWords) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detail = detail;
        this.image = image;
        this.tvAuthor = tvAuthor;
        this.tvTitle = tvTitle;
        this.tvWords = tvWords;
    }

    public abstract void setVideo(@Nullable VideoResponse.ResultBean video);

    @Nullable
    public VideoResponse.ResultBean getVideo() {
        return mVideo;
    }

    public abstract void setOnClick(@Nullable VideoAdapter.ClickBinding onClick);

    @Nullable
    public VideoAdapter.ClickBinding getOnClick() {
        return mOnClick;
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses whatever default DataBindingComponent was installed through DataBindingUtil, which
        // may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal creates the binding class mapped to
        // R.layout.item_video.
        return (ItemVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_video, root, attachToRoot,
                component);
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attach flag mean the row is created detached, without layout
        // params from a parent.
        return (ItemVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_video, null, false,
                component);
    }

    @NonNull
    public static ItemVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ItemVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the item_video layout for the cast to succeed.
        return (ItemVideoBinding) bind(component, view, R.layout.item_video);
    }
}
