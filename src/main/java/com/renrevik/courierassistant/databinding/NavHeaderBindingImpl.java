/*
 * Fills the header from HomeViewModelNew. The avatar comes from the current User's avatar, the
 * name from its nickname or the model's default name, and the tip from its introduction or the
 * default introduction. Beyond the variable itself, it observes two slots, the LiveData<User> in
 * slot 0 and the User it holds in slot 1, and onFieldChange turns their notices into dirty bits.
 * Input bits are 0x1 LiveData, 0x2 whole User, 0x4 view model, 0x8 avatar, 0x10 nickname, 0x20
 * introduction and 0x40 full invalidate.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.db.bean.User;
import com.renrevik.courierassistant.view.CustomImageView;
import com.renrevik.courierassistant.viewmodels.HomeViewModelNew;

public class NavHeaderBindingImpl extends NavHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public NavHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds four views: index 0 is the root layout, 1 the avatar, 2 the name and 3 the tip.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NavHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (CustomImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.ivAvatar.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvTip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every view mask (0x4f, 0x57, 0x67), so a full invalidate refreshes all
            // three views.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only homeViewModel is accepted; other ids return false.
        if (BR.homeViewModel == variableId) {
            setHomeViewModel((HomeViewModelNew) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHomeViewModel(@Nullable HomeViewModelNew HomeViewModel) {
        this.mHomeViewModel = HomeViewModel;
        synchronized (this) {
            // A new view model refreshes everything, since 0x4 is in all three view masks, and the
            // next pass re-registers both observed slots.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.homeViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        // Slot numbers match the updateLiveDataRegistration and updateRegistration calls in
        // executeBindings; a true result tells the base class to schedule a rebind.
        case 0:
            return onChangeHomeViewModelUser((LiveData<User>) object, fieldId);
        case 1:
            return onChangeHomeViewModelUserGetValue((User) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHomeViewModelUser(LiveData<User> HomeViewModelUser, int fieldId) {
        // For the LiveData slot, only BR._all counts. It sets 0x1, which is part of all three
        // view masks.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHomeViewModelUserGetValue(User HomeViewModelUserGetValue, int fieldId) {
        // BR._all means the whole User changed (0x2, all views). The others mark only the avatar,
        // nickname or introduction bit, so only the matching view rebinds.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.avatar) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.nickname) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.introduction) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step keeps changes made during this pass for the next
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeViewModelNew homeViewModel = mHomeViewModel;
        androidx.lifecycle.LiveData<com.renrevik.courierassistant.db.bean.User> homeViewModelUser = null;
        java.lang.String defaultName = null;
        java.lang.String defaultIntroduction = null;
        com.renrevik.courierassistant.db.bean.User homeViewModelUserGetValue = null;
        boolean introductionNull = false;
        boolean nicknameNull = false;
        java.lang.String nickname = null;
        java.lang.String avatar = null;
        java.lang.String introduction = null;

        // 0x7f covers every input bit, so any change re-reads the LiveData and its value and
        // re-registers both observers.
        if ((dirtyFlags & 0x7fL) != 0) {

            if (homeViewModel != null) {
                // read homeViewModel.getUser()
                homeViewModelUser = homeViewModel.getUser();
            }
            // Moves the slot 0 observer to this LiveData, or drops it when null; LiveData changes
            // are delivered only while the binding has a lifecycle owner.
            updateLiveDataRegistration(0, homeViewModelUser);

            if (homeViewModelUser != null) {
                // read homeViewModel.getUser().getValue()
                homeViewModelUserGetValue = homeViewModelUser.getValue();
            }
            // Observes the current User so its avatar, nickname and introduction notices reach
            // onFieldChange; a new or null value replaces the old registration.
            updateRegistration(1, homeViewModelUserGetValue);
            // 0x57 is 0x40 | 0x10 | 0x4 | 0x2 | 0x1, the nickname bit plus the shared bits.
            // Example: an avatar notice sets only 0x8, which misses this mask, so the nickname is
            // not read, nicknameNull stays false and tvName is left alone.
            if ((dirtyFlags & 0x57L) != 0) {

                if (homeViewModelUserGetValue != null) {
                    // read homeViewModel.getUser().getValue().nickname
                    nickname = homeViewModelUserGetValue.getNickname();
                }

                // The null test adds a branch bit for this pass only; 0x400 means a null nickname
                // and later gates reading the default name.
                nicknameNull = (nickname) == (null);
                if ((dirtyFlags & 0x57L) != 0) {
                    if (nicknameNull) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
            // 0x67 is the introduction bit 0x20 with the same shared bits; 0x100 below marks a
            // null introduction for the fallback read.
            if ((dirtyFlags & 0x67L) != 0) {

                if (homeViewModelUserGetValue != null) {
                    // read homeViewModel.getUser().getValue().introduction
                    introduction = homeViewModelUserGetValue.getIntroduction();
                }

                introductionNull = (introduction) == (null);
                if ((dirtyFlags & 0x67L) != 0) {
                    if (introductionNull) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
            // 0x4f is the avatar bit 0x8 with the same shared bits.
            if ((dirtyFlags & 0x4fL) != 0) {

                if (homeViewModelUserGetValue != null) {
                    // read homeViewModel.getUser().getValue().avatar
                    avatar = homeViewModelUserGetValue.getAvatar();
                }
            }
            // The default name is fetched only when the nickname was null, so defaultName stays
            // null otherwise; it is also null when no view model is set.
            if ((dirtyFlags & 0x400L) != 0) {

                if (homeViewModel != null) {
                    // read homeViewModel.getDefaultName()
                    defaultName = homeViewModel.getDefaultName();
                }
            }
            if ((dirtyFlags & 0x100L) != 0) {

                if (homeViewModel != null) {
                    // read homeViewModel.getDefaultIntroduction()
                    defaultIntroduction = homeViewModel.getDefaultIntroduction();
                }
            }
        }
        // This uses the same 0x4f mask as the read above, so avatar holds the value just read
        // whenever this runs; a null user gives a null path.
        if ((dirtyFlags & 0x4fL) != 0) {

            CustomImageView.setLocalUrl(this.ivAvatar, avatar);
        }
        if ((dirtyFlags & 0x57L) != 0) {

            // Example: with a null nickname, 0x400 was set and defaultName was read, so the
            // default name is shown in place of the nickname.
            TextViewBindingAdapter.setText(this.tvName, nicknameNull ? defaultName : nickname);
        }
        if ((dirtyFlags & 0x67L) != 0) {

            // Falls back to the default introduction in the same way when the user has none.
            TextViewBindingAdapter.setText(this.tvTip, introductionNull ? defaultIntroduction : introduction);
        }
    }
}
