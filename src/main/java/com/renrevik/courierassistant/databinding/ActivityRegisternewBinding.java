/*
 * Gives typed access to the views of R.layout.activity_registernew and to the RegisterViewModel
 * bound to it. Final fields expose the register button, the toolbar and five text inputs, each
 * paired with its TextInputLayout. The protected mRegister holds the model. Every static inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_registernew and casts the object returned to this type. setRegister is
 * abstract, so storing the model and any rebind belong to the subclass, while getRegister only
 * reads the field.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.viewmodels.RegisterViewModel;

public abstract class ActivityRegisternewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final TextInputEditText etAccount;

  @NonNull
  public final TextInputLayout etAccountLay;

  @NonNull
  public final TextInputEditText etConfirmPwd;

  @NonNull
  public final TextInputLayout etConfirmPwdLay;

  @NonNull
  public final TextInputEditText etIntroduction;

  @NonNull
  public final TextInputLayout etIntroductionLay;

  @NonNull
  public final TextInputLayout etNicknameLay;

  /**
   * This input is paired with etNicknameLay even though its name has a different suffix. Code that
   * reads or fills it must use the name etNicknamePwd.
   */
  @NonNull
  public final TextInputEditText etNicknamePwd;

  @NonNull
  public final TextInputEditText etPwd;

  @NonNull
  public final TextInputLayout etPwdLay;

  @NonNull
  public final MaterialToolbar toolbar;

  @Bindable
  protected RegisterViewModel mRegister;

  /**
   * The twelve views arrive in alphabetical order of field name. Several adjacent parameters share
   * a type, so swapping two of them would still compile and would silently bind the wrong view.
   */
  protected ActivityRegisternewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnRegister, TextInputEditText etAccount, TextInputLayout etAccountLay,
      TextInputEditText etConfirmPwd, TextInputLayout etConfirmPwdLay,
      TextInputEditText etIntroduction, TextInputLayout etIntroductionLay,
      TextInputLayout etNicknameLay, TextInputEditText etNicknamePwd, TextInputEditText etPwd,
      TextInputLayout etPwdLay, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.etAccount = etAccount;
    this.etAccountLay = etAccountLay;
    this.etConfirmPwd = etConfirmPwd;
    this.etConfirmPwdLay = etConfirmPwdLay;
    this.etIntroduction = etIntroduction;
    this.etIntroductionLay = etIntroductionLay;
    this.etNicknameLay = etNicknameLay;
    this.etNicknamePwd = etNicknamePwd;
    this.etPwd = etPwd;
    this.etPwdLay = etPwdLay;
    this.toolbar = toolbar;
  }

  /**
   * Abstract here, so any validation, storage or rebind scheduling happens in the subclass.
   */
  public abstract void setRegister(@Nullable RegisterViewModel register);

  @Nullable
  public RegisterViewModel getRegister() {
    return mRegister;
  }

  @NonNull
  public static ActivityRegisternewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent(), so a caller need not supply a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisternewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisternewBinding>inflateInternal(inflater, R.layout.activity_registernew, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisternewBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload below, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisternewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and an attach flag of false leave the root returned by getRoot() unattached,
    // so the caller must add it.
    return ViewDataBinding.<ActivityRegisternewBinding>inflateInternal(inflater, R.layout.activity_registernew, null, false, component);
  }

  public static ActivityRegisternewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisternewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view was inflated from R.layout.activity_registernew.
    return (ActivityRegisternewBinding)bind(component, view, R.layout.activity_registernew);
  }
}
