/*
 * Gives typed access to the activity_loginnew views and holds the viewModel variable that the
 * concrete subclass fills in through setViewModel. Each view is handed to the constructor already
 * resolved and kept in a final field. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_loginnew. The short forms supply
 * DataBindingUtil.getDefaultComponent(), and the result is cast to this type.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.viewmodels.LoginViewModel;

/**
 * Binding for activity_loginnew: the user name and password inputs, two-way bound to the view
 * model's user, the login button and the register link.
 */
public abstract class ActivityLoginnewBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnLogin;
    @NonNull
    public final TextInputEditText etPwd;
    @NonNull
    public final TextInputEditText etUsername;
    @NonNull
    public final TextView tvRegister;
    /**
     * Only the subclass's setViewModel writes this field. getViewModel returns it unchanged, so it
     * reads null until a model has been set.
     */
    @Bindable
    protected LoginViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass watches;
     * ActivityLoginnewBindingImpl passes 2. The view arguments arrive already cast from the
     * inflated layout.
     */
    protected ActivityLoginnewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnLogin, TextInputEditText etPwd, TextInputEditText etUsername, TextView tvRegister) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.etPwd = etPwd;
        this.etUsername = etUsername;
        this.tvRegister = tvRegister;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind. Null is accepted: the
     * next pass then writes null text into both inputs, because no user can be reached.
     */
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityLoginnewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is used, so this behaves like the deprecated four-argument form
        // with that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityLoginnewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // only shapes the layout parameters.
        return (ActivityLoginnewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_loginnew, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginnewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityLoginnewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent, so the tree is returned detached and is not attached anywhere.
        return (ActivityLoginnewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_loginnew, null,
                false, component);
    }

    @NonNull
    public static ActivityLoginnewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ActivityLoginnewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated activity_loginnew layout, because the lookup is
        // keyed by that layout id.
        return (ActivityLoginnewBinding) bind(component, view, R.layout.activity_loginnew);
    }
}
