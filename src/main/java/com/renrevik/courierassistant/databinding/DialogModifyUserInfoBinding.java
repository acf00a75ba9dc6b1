/*
 * Holds the typed view fields for dialog_modify_user_info and the static ways to create a binding
 * for it. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and
 * bind ends in ViewDataBinding.bind, so the concrete binding class registered for the layout is
 * what gets built. The view fields are final and are set once in the constructor. The overloads
 * that take no component use DataBindingUtil.getDefaultComponent().
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.R;

/**
 * Binding for the dialog_modify_user_info layout: the entries of the profile menu and the avatar
 * panel (album, camera) that starts hidden. It has no variables.
 */
public abstract class DialogModifyUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layModifyAvatar;
    @NonNull
    public final TextView tvAlbumSelection;
    @NonNull
    public final TextView tvCameraPhoto;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvModifyAvatar;
    @NonNull
    public final TextView tvModifyIntroduction;
    @NonNull
    public final TextView tvModifyNickname;

    /**
     * Called by the concrete subclass with views already looked up. For
     * DialogModifyUserInfoBindingImpl, _localFieldCount is 0 because no observable is watched.
     */
    protected DialogModifyUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout layModifyAvatar, TextView tvAlbumSelection, TextView tvCameraPhoto, TextView tvClose,
            TextView tvModifyAvatar, TextView tvModifyIntroduction, TextView tvModifyNickname) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layModifyAvatar = layModifyAvatar;
        this.tvAlbumSelection = tvAlbumSelection;
        this.tvCameraPhoto = tvCameraPhoto;
        this.tvClose = tvClose;
        this.tvModifyAvatar = tvModifyAvatar;
        this.tvModifyIntroduction = tvModifyIntroduction;
        this.tvModifyNickname = tvModifyNickname;
    }

    /**
     * With attachToRoot true the inflated views are added to root. With false, root only supplies
     * layout params and the caller adds the view later.
     */
    @NonNull
    public static DialogModifyUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static DialogModifyUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding class registered for this
        // layout id.
        return (DialogModifyUserInfoBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.dialog_modify_user_info, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the returned root has no layout params from a parent until it is
     * added to one.
     */
    @NonNull
    public static DialogModifyUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static DialogModifyUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes null and false, so the inflated view is neither attached nor sized against a
        // parent.
        return (DialogModifyUserInfoBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.dialog_modify_user_info, null, false, component);
    }

    /**
     * The view must come from a dialog_modify_user_info inflation, since the layout id is checked
     * against it.
     */
    @NonNull
    public static DialogModifyUserInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static DialogModifyUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the layout id so the data binding mapper picks this layout's binding class for the
        // view.
        return (DialogModifyUserInfoBinding) bind(component, view, R.layout.dialog_modify_user_info);
    }
}
