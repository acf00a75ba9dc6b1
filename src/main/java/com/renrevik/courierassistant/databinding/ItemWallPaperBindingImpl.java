/*
 * Binds one wallpaper tile: the image loads the wallpaper's img URL, and a tap on it is forwarded
 * to the ClickBinding with the current wallpaper. The same store, dirty-bit and rebind cycle
 * applies. Here, though, 0x1 marks onClick, 0x2 marks wallPaper and 0x4 marks a full invalidate,
 * so the masks do not match the video row's. executeBindings clears the bits under the lock and
 * touches only what they select.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.generated.callback.OnClickListener;
import com.renrevik.courierassistant.model.WallPaperResponse;
import com.renrevik.courierassistant.ui.adapter.WallPaperAdapter;
import com.renrevik.courierassistant.view.CustomImageView;

public class ItemWallPaperBindingImpl extends ItemWallPaperBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The root LinearLayout, kept so its tag can be cleared.
     */
    private final LinearLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ItemWallPaperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds two views: index 0 is the root layout and index 1 is the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemWallPaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CustomImageView) bindings[1]);
        this.image.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Must follow the creation of mCallback1, which the first pass attaches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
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
        // Ids this layout lacks return false; a wrongly typed value fails the cast.
        if (BR.onClick == variableId) {
            setOnClick((WallPaperAdapter.ClickBinding) variable);
        } else if (BR.wallPaper == variableId) {
            setWallPaper((WallPaperResponse.ResBean.VerticalBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnClick(@Nullable WallPaperAdapter.ClickBinding OnClick) {
        this.mOnClick = OnClick;
        synchronized (this) {
            // Example: only 0x1 is set, and 0x1 & 0x6 and 0x1 & 0x4 are both zero, so no view
            // changes and the new handler is simply read on the next tap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }

    @Override
    public void setWallPaper(@Nullable WallPaperResponse.ResBean.VerticalBean WallPaper) {
        this.mWallPaper = WallPaper;
        synchronized (this) {
            // 0x2 falls inside the 0x6 mask, so the image URL is reloaded on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.wallPaper);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together, so changes made during the pass are kept for the
        // next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WallPaperAdapter.ClickBinding onClick = mOnClick;
        WallPaperResponse.ResBean.VerticalBean wallPaper = mWallPaper;
        java.lang.String wallPaperImg = null;

        // A null wallpaper leaves the URL null, which is still passed to setNetworkUrl.
        if ((dirtyFlags & 0x6L) != 0) {

            if (wallPaper != null) {
                // read wallPaper.img
                wallPaperImg = wallPaper.getImg();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            CustomImageView.setNetworkUrl(this.image, wallPaperImg);
        }
        // The listener goes on the image only on a full invalidate and stays there afterwards.
        if ((dirtyFlags & 0x4L) != 0) {

            this.image.setOnClickListener(mCallback1);
        }
    }

    /**
     * Reads both variables at tap time; sourceId and the clicked view are not used.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // onClick != null
        boolean onClickJavaLangObjectNull = false;
        // wallPaper
        WallPaperResponse.ResBean.VerticalBean wallPaper = mWallPaper;
        // onClick
        WallPaperAdapter.ClickBinding onClick = mOnClick;
        // onClick != null
        onClickJavaLangObjectNull = (onClick) != (null);

        // With no handler set, a tap does nothing.
        if (onClickJavaLangObjectNull) {

            onClick.itemClick(wallPaper, image);
        }
    }

}
