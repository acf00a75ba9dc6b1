/*
 * Binds the main layout by mapping its views out of the inflated tree and pushing one value into
 * them: the url of the first image held by the view model's biying LiveData. A new view model, a
 * change of that LiveData or invalidateAll each set a bit in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock. It walks from viewModel through
 * getBiying, getValue and getImages to the first entry's getUrl, stopping at any null, and hands
 * the result, possibly null, to CustomImageView.setBiyingUrl on mboundView1. Each pass registers
 * the LiveData again in slot 0 so that later changes come back through onFieldChange.
 */
package com.renrevik.courierassistant.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.R;

public class ActivityMainnewBindingImpl extends ActivityMainnewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to indexes in the bindings array. Indexes 0 and 1 are not listed here;
        // the constructor reads them as mboundView0 and mboundView1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.rv, 6);
        sViewsWithIds.put(R.id.fab_home, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final com.renrevik.courierassistant.view.CustomImageView mboundView1;

    public ActivityMainnewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering indexes 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMainnewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 matches the single LiveData slot 0 that executeBindings registers.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.renrevik.courierassistant.view.CustomImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass reads the full chain even before a view model
        // is set and then passes a null url.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because executeBindings treats any bit inside mask 0x7
                // the same way.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so a caller can tell that the variable does not belong to
        // this layout.
        if (BR.viewModel == variableId) {
            setViewModel((com.renrevik.courierassistant.viewmodels.MainViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.renrevik.courierassistant.viewmodels.MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 1 marks a new view model. Observers of viewModel are notified before the
            // rebind is requested.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the biying LiveData, is observed; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBiying((androidx.lifecycle.LiveData<com.renrevik.courierassistant.model.BiYingResponse>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBiying(androidx.lifecycle.LiveData<com.renrevik.courierassistant.model.BiYingResponse> ViewModelBiying, int fieldId) {
        switch (fieldId) {
            // BR._all means the LiveData value itself changed. Other ids are ignored and return
            // false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class that this change needs a rebind.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while the views
            // update sets fresh bits and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBiyingImagesGetUrl = null;
        java.util.List<com.renrevik.courierassistant.model.BiYingResponse.ImagesBean> viewModelBiyingValueImages = null;
        androidx.lifecycle.LiveData<com.renrevik.courierassistant.model.BiYingResponse> viewModelBiying = null;
        com.renrevik.courierassistant.viewmodels.MainViewModel viewModel = mViewModel;
        com.renrevik.courierassistant.model.BiYingResponse viewModelBiyingValue = null;
        com.renrevik.courierassistant.model.BiYingResponse.ImagesBean viewModelBiyingValueImages0 = null;

        // Every flag leads to the same full read. For example, setViewModel leaves 0x2, and 0x2 &
        // 0x7 is 2, which is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.biying
                    viewModelBiying = viewModel.getBiying();
                }
                // Runs before the null checks, so slot 0 is updated to whatever LiveData the
                // current model returns, including null.
                updateLiveDataRegistration(0, viewModelBiying);


                if (viewModelBiying != null) {
                    // read viewModel.biying.getValue()
                    viewModelBiyingValue = viewModelBiying.getValue();
                }


                if (viewModelBiyingValue != null) {
                    // read viewModel.biying.getValue().getImages()
                    viewModelBiyingValueImages = viewModelBiyingValue.getImages();
                }


                // Only the first image is used; an empty list leaves the url null.
                if (viewModelBiyingValueImages != null && !viewModelBiyingValueImages.isEmpty()) {
                    // read viewModel.biying.getValue().getImages().get(0)
                    viewModelBiyingValueImages0 = viewModelBiyingValueImages.get(0);
                }


                if (viewModelBiyingValueImages0 != null) {
                    // read viewModel.biying.getValue().getImages().get(0).getUrl()
                    viewModelBiyingImagesGetUrl = viewModelBiyingValueImages0.getUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.renrevik.courierassistant.view.CustomImageView.setBiyingUrl(this.mboundView1, viewModelBiyingImagesGetUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.biying
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
