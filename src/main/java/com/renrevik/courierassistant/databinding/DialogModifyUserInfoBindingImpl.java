/*
 * Builds the dialog_modify_user_info binding. mapBindings fills an eight-slot array with the root
 * plus seven views with ids, and the private constructor casts each slot into a parent parameter.
 * Construction marks the binding dirty with bit 0x1 and requests a rebind. No variable or
 * observable exists, so setVariable refuses every id and onFieldChange never triggers work.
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

import com.renrevik.courierassistant.R;

/**
 * The dialog_modify_user_info views are found by id; nothing is bound, so a pass only clears the
 * flags.
 */
public class DialogModifyUserInfoBindingImpl extends DialogModifyUserInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 holds the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_modify_avatar, 1);
        sViewsWithIds.put(R.id.lay_modify_avatar, 2);
        sViewsWithIds.put(R.id.tv_album_selection, 3);
        sViewsWithIds.put(R.id.tv_camera_photo, 4);
        sViewsWithIds.put(R.id.tv_modify_nickname, 5);
        sViewsWithIds.put(R.id.tv_modify_Introduction, 6);
        sViewsWithIds.put(R.id.tv_close, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 0x1 is the full rebind set by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DialogModifyUserInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogModifyUserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order. lay_modify_avatar (slot 2) is the first argument,
        // tv_close (slot 7) the fourth and tv_modify_avatar (slot 1) the fifth. A shifted index
        // would put a view in the wrong field.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[6], (TextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's plain tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock shared with invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are handled here, so every id gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clearing happens, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
