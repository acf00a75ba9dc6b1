/*
 * Keeps the login inputs and the UserResponse in viewModel.user in step in both directions.
 * setViewModel and onFieldChange only OR bits into mDirtyFlags under the object lock.
 * executeBindings later takes and clears those bits, re-reads getUser() and its value, moves both
 * observers onto the current objects and writes userName and password into the inputs whose masks
 * match. Edits travel back through the two InverseBindingListeners, which fetch the live value
 * with readUser and call its setters. The listeners are attached as text watchers only on the pass
 * that follows invalidateAll.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.model.UserResponse;
import com.renrevik.courierassistant.viewmodels.LoginViewModel;

/**
 * Two-way binding of viewModel.user's userName and password: the inputs show them and every edit
 * is written back through the setters.
 */
public class ActivityLoginnewBindingImpl extends ActivityLoginnewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id is mapped to the slot in the array that mapBindings fills. Slot 0 is the root,
        // which needs no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_username, 1);
        sViewsWithIds.put(R.id.et_pwd, 2);
        sViewsWithIds.put(R.id.btn_login, 3);
        sViewsWithIds.put(R.id.tv_register, 4);
    }

    /**
     * This is the root LinearLayout held in slot 0; no expression is bound to it.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bits: 0x1 user LiveData emitted, 0x2 UserResponse replaced, 0x4 viewModel, 0x8 userName,
     * 0x10 password, 0x20 full rebind.
     */
    private long mDirtyFlags = -1L;

    // Inverse of viewModel.user.getValue().userName
    private InverseBindingListener etUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // A null Editable is written as an empty string, so the setter never receives null
            // from this input.
            String callbackArg_0 = etUsername.getText() == null ? "" : etUsername.getText().toString();
            UserResponse viewModelUserGetValue = readUser();
            // If there is no model, no LiveData or no value yet, the edit is dropped and nothing
            // is stored.
            if (viewModelUserGetValue != null) {
                viewModelUserGetValue.setUserName(callbackArg_0);
            }
        }
    };

    // Inverse of viewModel.user.getValue().password
    private InverseBindingListener etPwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = etPwd.getText() == null ? "" : etPwd.getText().toString();
            UserResponse viewModelUserGetValue = readUser();
            if (viewModelUserGetValue != null) {
                viewModelUserGetValue.setPassword(callbackArg_0);
            }
        }
    };

    public ActivityLoginnewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the slot count: the root plus the four ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityLoginnewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 is viewModel.user and 1 its UserResponse value.
        super(bindingComponent, root, 2, (MaterialButton) bindings[3], (TextInputEditText) bindings[2],
                (TextInputEditText) bindings[1], (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This sets only the full-rebind bit, so the first executeBindings reads everything and
        // attaches the watchers.
        invalidateAll();
    }

    /**
     * Walks viewModel, then getUser(), then getValue(), and returns null at the first missing
     * link. Both inverse listeners call it at edit time, so they write into whichever value is
     * current then, not the one read at the last rebind.
     */
    private UserResponse readUser() {
        LoginViewModel viewModel = mViewModel;
        if (viewModel != null) {
            LiveData<UserResponse> viewModelUser = viewModel.getUser();
            if (viewModelUser != null) {
                return viewModelUser.getValue();
            }
        }
        return null;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The mask is assigned rather than ORed. 0x20 is in every mask used by executeBindings
            // (0x3f, 0x2f and 0x37), so this bit alone forces every read, every write and the
            // watcher setup.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This stays true from the moment any bit is set until executeBindings zeroes the
            // mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
        boolean variableSet = true;
        // 14: viewModel
        if (BR.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        // The field is written outside the lock; only the flag mask is guarded.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x4 falls inside both 0x2f and 0x37, so a new model rewrites both inputs but does
            // not re-attach the watchers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule a rebind; returning false ignores the
        // event.
        switch (localFieldId) {
        case 0:
            // viewModel.user: only the value itself counts
            if (fieldId == BR._all) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        case 1:
            return onChangeViewModelUserGetValue((UserResponse) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelUserGetValue(UserResponse ViewModelUserGetValue, int fieldId) {
        // A change to the whole object sets 0x2, which both field masks include. For example, a
        // password notification sets 0x10, which 0x37 matches and 0x2f does not, so only etPwd is
        // rewritten. Unknown field ids return false and schedule nothing.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.userName) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.password) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are taken and cleared together under the lock, so any bit raised while this
            // pass runs is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        LiveData<UserResponse> viewModelUser = null;
        UserResponse viewModelUserGetValue = null;
        String viewModelUserUserName = null;
        String viewModelUserPassword = null;

        // 0x3f covers every bit, so any pending change repeats the whole read chain. The narrower
        // masks below only decide which getters and setText calls run.
        if ((dirtyFlags & 0x3fL) != 0) {

            if (viewModel != null) {
                // read viewModel.user
                viewModelUser = viewModel.getUser();
            }
            // Moves slot 0 onto the current LiveData, so one that has been replaced stops
            // triggering rebinds. A null argument leaves the slot unobserved.
            updateLiveDataRegistration(0, viewModelUser);

            if (viewModelUser != null) {
                // read viewModel.user.getValue()
                viewModelUserGetValue = viewModelUser.getValue();
            }
            // Slot 1 observes the UserResponse itself, so its userName and password notifications
            // reach onFieldChange.
            updateRegistration(1, viewModelUserGetValue);
            // 0x2f: the changes that can affect the user name
            if ((dirtyFlags & 0x2fL) != 0 && viewModelUserGetValue != null) {
                viewModelUserUserName = viewModelUserGetValue.getUserName();
            }
            // 0x37: the changes that can affect the password
            if ((dirtyFlags & 0x37L) != 0 && viewModelUserGetValue != null) {
                viewModelUserPassword = viewModelUserGetValue.getPassword();
            }
        }
        if ((dirtyFlags & 0x2fL) != 0) {

            // This also runs with null when no user is reachable, which clears the input.
            // TextViewBindingAdapter.setText skips the write when the text already matches, so a
            // value that came from the watcher does not bounce back.
            TextViewBindingAdapter.setText(this.etUsername, viewModelUserUserName);
        }
        if ((dirtyFlags & 0x37L) != 0) {

            TextViewBindingAdapter.setText(this.etPwd, viewModelUserPassword);
        }
        // The watchers never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {

            // The three nulls leave the before, on and after callbacks unset, so only the inverse
            // listener is hooked to the text.
            TextViewBindingAdapter.setTextWatcher(this.etUsername, null, null, null,
                    etUsernameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etPwd, null, null, null, etPwdandroidTextAttrChanged);
        }
    }
}
