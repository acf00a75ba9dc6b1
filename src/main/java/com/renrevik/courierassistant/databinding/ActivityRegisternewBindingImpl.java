/*
 * Keeps five inputs of the registration form and the User in register.user in step in both
 * directions. setRegister and onFieldChange OR bits into mDirtyFlags under the object lock.
 * executeBindings takes and clears those bits, re-reads getUser() and its value, moves the two
 * observers onto them and writes each field whose mask matches. Five InverseBindingListeners carry
 * edits back through readUser and the User setters; they are attached only on the pass after
 * invalidateAll. The button, the toolbar and the TextInputLayouts are only looked up, never bound.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.db.bean.User;
import com.renrevik.courierassistant.viewmodels.RegisterViewModel;

/**
 * Two-way binding of register.user: account, password, confirmation, nickname and introduction
 * are shown in their inputs and every edit is written back through the User setters.
 */
public class ActivityRegisternewBindingImpl extends ActivityRegisternewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets the slot that the constructor casts it from; slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(R.id.btn_register, 1);
        sViewsWithIds.put(R.id.et_account, 2);
        sViewsWithIds.put(R.id.et_account_lay, 3);
        sViewsWithIds.put(R.id.et_confirm_pwd, 4);
        sViewsWithIds.put(R.id.et_confirm_pwd_lay, 5);
        sViewsWithIds.put(R.id.et_introduction, 6);
        sViewsWithIds.put(R.id.et_introduction_lay, 7);
        sViewsWithIds.put(R.id.et_nickname_lay, 8);
        sViewsWithIds.put(R.id.et_nickname_pwd, 9);
        sViewsWithIds.put(R.id.et_pwd, 10);
        sViewsWithIds.put(R.id.et_pwd_lay, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bits: 0x1 user LiveData emitted, 0x2 User replaced, 0x4 register, 0x8 account, 0x10 pwd,
     * 0x20 confirmPwd, 0x40 nickname, 0x80 introduction, 0x100 full rebind.
     */
    private long mDirtyFlags = -1L;

    // Inverse of register.user.getValue().account
    private InverseBindingListener etAccountandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // A null Editable is stored as an empty string rather than null.
            String callbackArg_0 = etAccount.getText() == null ? "" : etAccount.getText().toString();
            User registerUserGetValue = readUser();
            // If no model, LiveData or User is reachable, the edit is dropped.
            if (registerUserGetValue != null) {
                registerUserGetValue.setAccount(callbackArg_0);
            }
        }
    };

    // Inverse of register.user.getValue().pwd
    private InverseBindingListener etPwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // As for the account, a null Editable is stored as an empty string.
            String callbackArg_0 = etPwd.getText() == null ? "" : etPwd.getText().toString();
            User registerUserGetValue = readUser();
            if (registerUserGetValue != null) {
                registerUserGetValue.setPwd(callbackArg_0);
            }
        }
    };

    // Inverse of register.user.getValue().confirmPwd
    private InverseBindingListener etConfirmPwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The confirmation is stored separately from pwd; nothing here compares the two.
            String callbackArg_0 = etConfirmPwd.getText() == null ? "" : etConfirmPwd.getText().toString();
            User registerUserGetValue = readUser();
            if (registerUserGetValue != null) {
                registerUserGetValue.setConfirmPwd(callbackArg_0);
            }
        }
    };

    // Inverse of register.user.getValue().nickname
    private InverseBindingListener etNicknamePwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // This input's id says pwd, but its text goes to the nickname.
            String callbackArg_0 = etNicknamePwd.getText() == null ? "" : etNicknamePwd.getText().toString();
            User registerUserGetValue = readUser();
            if (registerUserGetValue != null) {
                registerUserGetValue.setNickname(callbackArg_0);
            }
        }
    };

    // Inverse of register.user.getValue().introduction
    private InverseBindingListener etIntroductionandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The same null-to-empty rule applies, and with no User the edit is lost.
            String callbackArg_0 = etIntroduction.getText() == null ? "" : etIntroduction.getText().toString();
            User registerUserGetValue = readUser();
            if (registerUserGetValue != null) {
                registerUserGetValue.setIntroduction(callbackArg_0);
            }
        }
    };

    public ActivityRegisternewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 is the slot count: the root plus the twelve ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityRegisternewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 is register.user and 1 its User value.
        super(bindingComponent, root, 2, (MaterialButton) bindings[1], (TextInputEditText) bindings[2],
                (TextInputLayout) bindings[3], (TextInputEditText) bindings[4], (TextInputLayout) bindings[5],
                (TextInputEditText) bindings[6], (TextInputLayout) bindings[7], (TextInputLayout) bindings[8],
                (TextInputEditText) bindings[9], (TextInputEditText) bindings[10], (TextInputLayout) bindings[11],
                (MaterialToolbar) bindings[12]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This sets only 0x100, which every field mask contains, so the first pass fills all five
        // inputs and attaches the watchers.
        invalidateAll();
    }

    /**
     * Walks register, then getUser(), then getValue(), and stops with null at the first missing
     * link. It is read on each edit, so a User that has been swapped in since the last pass is the
     * one that receives the text.
     */
    private User readUser() {
        RegisterViewModel register = mRegister;
        if (register != null) {
            LiveData<User> registerUser = register.getUser();
            if (registerUser != null) {
                return registerUser.getValue();
            }
        }
        return null;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The mask is assigned rather than ORed, so any narrower pending bits are absorbed by
            // the full rebind.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This stays true until executeBindings zeroes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.register is known here; any other id returns false.
        if (BR.register == variableId) {
            setRegister((RegisterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRegister(@Nullable RegisterViewModel Register) {
        // The field is written outside the lock; only the mask is guarded.
        this.mRegister = Register;
        synchronized (this) {
            // 0x4 is part of 0x107, the shared core of every field mask, so a new model rewrites
            // all five inputs.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.register);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the LiveData and slot 1 is the User. Returning true makes the base class
        // schedule a rebind.
        switch (localFieldId) {
        case 0:
            // register.user: only the value itself counts
            if (fieldId == BR._all) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        case 1:
            return onChangeRegisterUserGetValue((User) object, fieldId);
        }
        return false;
    }

    private boolean onChangeRegisterUserGetValue(User RegisterUserGetValue, int fieldId) {
        // A change to the whole object sets 0x2, which every field mask includes. Each property id
        // sets only its own bit; for example, BR.nickname sets 0x40, which only 0x147 contains, so
        // the pass rewrites just the nickname input.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.account) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.pwd) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.confirmPwd) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == BR.nickname) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == BR.introduction) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Unknown property ids return false and schedule nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the bits together means any bit raised during this pass waits
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RegisterViewModel register = mRegister;
        LiveData<User> registerUser = null;
        User registerUserGetValue = null;
        String registerUserAccount = null;
        String registerUserPwd = null;
        String registerUserConfirmPwd = null;
        String registerUserNickname = null;
        String registerUserIntroduction = null;

        // 0x1ff covers all nine bits; each input's mask is 0x107 plus its own field bit.
        if ((dirtyFlags & 0x1ffL) != 0) {

            if (register != null) {
                // read register.user
                registerUser = register.getUser();
            }
            // Moves slot 0 onto the current LiveData, so an old one stops causing rebinds. Null
            // leaves the slot unobserved.
            updateLiveDataRegistration(0, registerUser);

            if (registerUser != null) {
                // read register.user.getValue()
                registerUserGetValue = registerUser.getValue();
            }
            // Observes the User itself, so notifications for its five properties reach
            // onFieldChange.
            updateRegistration(1, registerUserGetValue);
            // 0x10f is 0x100, 0x8 and 0x7 combined: a full rebind, an account change, or any
            // change to the LiveData, the User or the model.
            if ((dirtyFlags & 0x10fL) != 0 && registerUserGetValue != null) {
                // read register.user.getValue().account
                registerUserAccount = registerUserGetValue.getAccount();
            }
            // 0x117 adds the pwd bit 0x10 to the shared 0x107.
            if ((dirtyFlags & 0x117L) != 0 && registerUserGetValue != null) {
                // read register.user.getValue().pwd
                registerUserPwd = registerUserGetValue.getPwd();
            }
            // 0x127 adds the confirmPwd bit 0x20 to the shared 0x107.
            if ((dirtyFlags & 0x127L) != 0 && registerUserGetValue != null) {
                // read register.user.getValue().confirmPwd
                registerUserConfirmPwd = registerUserGetValue.getConfirmPwd();
            }
            // 0x147 adds the nickname bit 0x40 to the shared 0x107.
            if ((dirtyFlags & 0x147L) != 0 && registerUserGetValue != null) {
                // read register.user.getValue().nickname
                registerUserNickname = registerUserGetValue.getNickname();
            }
            // 0x187 adds the introduction bit 0x80 to the shared 0x107.
            if ((dirtyFlags & 0x187L) != 0 && registerUserGetValue != null) {
                // read register.user.getValue().introduction
                registerUserIntroduction = registerUserGetValue.getIntroduction();
            }
        }
        if ((dirtyFlags & 0x10fL) != 0) {

            // This also runs with null when no User is reachable, which clears the input. setText
            // leaves the view alone when its text already matches, so a value written back by a
            // watcher does not bounce.
            TextViewBindingAdapter.setText(this.etAccount, registerUserAccount);
        }
        if ((dirtyFlags & 0x117L) != 0) {

            TextViewBindingAdapter.setText(this.etPwd, registerUserPwd);
        }
        if ((dirtyFlags & 0x127L) != 0) {

            TextViewBindingAdapter.setText(this.etConfirmPwd, registerUserConfirmPwd);
        }
        if ((dirtyFlags & 0x147L) != 0) {

            TextViewBindingAdapter.setText(this.etNicknamePwd, registerUserNickname);
        }
        if ((dirtyFlags & 0x187L) != 0) {

            TextViewBindingAdapter.setText(this.etIntroduction, registerUserIntroduction);
        }
        // The watchers never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x100L) != 0) {

            // The three nulls leave the before, on and after callbacks unset; only the inverse
            // listener is hooked.
            TextViewBindingAdapter.setTextWatcher(this.etAccount, null, null, null, etAccountandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etPwd, null, null, null, etPwdandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etConfirmPwd, null, null, null, etConfirmPwdandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etNicknamePwd, null, null, null, etNicknamePwdandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etIntroduction, null, null, null, etIntroductionandroidTextAttrChanged);
        }
    }
}
