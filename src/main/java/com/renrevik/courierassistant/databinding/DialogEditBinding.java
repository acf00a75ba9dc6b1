/*
 * Holds typed references to the four dialog_edit views, which the constructor stores in final
 * fields. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.dialog_edit. The short forms supply DataBindingUtil.getDefaultComponent(), and the
 * result is cast to this type.
 */
package com.renrevik.courierassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.R;

/**
 * Binding for the dialog_edit layout: a title, the input and the cancel and confirm texts. It has
 * no variables.
 */
public abstract class DialogEditBinding extends ViewDataBinding {
    @NonNull
    public final EditText etContent;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvSure;
    @NonNull
    public final TextView tvTitle;

    /**
     * The views arrive already resolved from the inflated layout; _localFieldCount is passed
     * through unchanged to ViewDataBinding.
     */
    protected DialogEditBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etContent,
            TextView tvCancel, TextView tvSure, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.tvCancel = tvCancel;
        this.tvSure = tvSure;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
    public static DialogEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated dialog tree is added to root. When it is false,
        // root only shapes the layout parameters.
        return (DialogEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edit, root, attachToRoot,
                component);
    }

    @NonNull
    public static DialogEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static DialogEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent, so the tree is returned detached for the caller to place, for
        // example as a dialog's content.
        return (DialogEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edit, null, false,
                component);
    }

    @NonNull
    public static DialogEditBinding bind(@NonNull View view) {
        // This delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static DialogEditBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated dialog_edit layout, because the lookup uses
        // that layout id.
        return (DialogEditBinding) bind(component, view, R.layout.dialog_edit);
    }
}
