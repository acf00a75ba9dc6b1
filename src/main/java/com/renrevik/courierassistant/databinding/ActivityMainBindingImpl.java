/*
 * Resolves the activity_main views by id through mapBindings and tracks homeViewModel with a
 * two-bit dirty mask. setHomeViewModel and invalidateAll set bits and schedule a rebind.
 * hasPendingBindings reports true until executeBindings zeroes the mask. There are no observed
 * slots, so onFieldChange never causes work.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.R;
import com.renrevik.courierassistant.viewmodels.HomeViewModelNew;

/**
 * The activity_main views are found by id. No view of this layout reads homeViewModel (the header
 * binds it itself), so a pass only clears the flags.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the pager, the bottom bar and the NavigationView; slot 0 is the
        // DrawerLayout root, which needs no entry.
        sViewsWithIds.put(R.id.vpager, 1);
        sViewsWithIds.put(R.id.nav_view, 2);
        sViewsWithIds.put(R.id.nav_viewuser, 3);
    }

    @NonNull
    private final DrawerLayout mboundView0;
    /**
     * Bits: 0x1 homeViewModel, 0x2 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the slot count: the root plus the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This passes 0 observed slots. The views are picked by slot rather than in argument
        // order; for example, navView is bindings[2] and vpager is bindings[1].
        super(bindingComponent, root, 0, (BottomNavigationView) bindings[2], (NavigationView) bindings[3],
                (ViewPager) bindings[1]);
        this.mboundView0 = (DrawerLayout) bindings[0];
        // The root's tag is cleared before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The whole mask is replaced by the full-rebind bit, which discards any other pending
            // bit.
            mDirtyFlags = 0x2L;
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
        // Any id other than homeViewModel returns false and stores nothing.
        if (BR.homeViewModel == variableId) {
            setHomeViewModel((HomeViewModelNew) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHomeViewModel(@Nullable HomeViewModelNew HomeViewModel) {
        // notifyPropertyChanged still tells observers of this binding's homeViewModel property
        // about the new value.
        this.mHomeViewModel = HomeViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.homeViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed slots, every event is ignored and no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the mask is the whole pass, and it is what makes hasPendingBindings return
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
}
