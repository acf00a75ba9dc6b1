/*
 * Binds one video row: title, author, hot words and cover image come from the set ResultBean, and
 * taps on the detail layout go to the ClickBinding. Setters only store the value, OR in a dirty
 * bit and request a rebind. executeBindings later takes and clears those bits under the object
 * lock and refreshes only the views tied to them. Bit 0x1 marks video, 0x2 marks onClick and 0x4
 * marks a full invalidate.
 */
package com.renrevik.courierassistant.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.renrevik.courierassistant.BR;
import com.renrevik.courierassistant.generated.callback.OnClickListener;
import com.renrevik.courierassistant.model.VideoResponse;
import com.renrevik.courierassistant.ui.adapter.VideoAdapter;
import com.renrevik.courierassistant.view.CustomImageView;

public class ItemVideoBindingImpl extends ItemVideoBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final View.OnClickListener mCallback3;
    /**
     * All bits set means nothing counts as bound yet; the constructor's invalidateAll then narrows
     * it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds five views, but the array order differs from field order: tvTitle is at index 1
        // and image is at index 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (CustomImageView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[1], (TextView) bindings[4]);
        // Clears the tags used to find the views; setRootTag then links this binding to the root.
        this.detail.setTag(null);
        this.image.setTag(null);
        this.tvAuthor.setTag(null);
        this.tvTitle.setTag(null);
        this.tvWords.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // Comes after mCallback3 is created because the first pass it schedules attaches that
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing; 0x4 alone passes both the 0x4 and the 0x5 tests in
            // executeBindings.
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
        // Unknown ids return false; a value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.video == variableId) {
            setVideo((VideoResponse.ResultBean) variable);
        } else if (BR.onClick == variableId) {
            setOnClick((VideoAdapter.ClickBinding) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVideo(@Nullable VideoResponse.ResultBean Video) {
        this.mVideo = Video;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.video);
        super.requestRebind();
    }

    @Override
    public void setOnClick(@Nullable VideoAdapter.ClickBinding OnClick) {
        this.mOnClick = OnClick;
        synchronized (this) {
            // Example: only 0x2 is set, and 0x2 & 0x5 and 0x2 & 0x4 are both zero, so the next
            // pass changes no view; the callback simply reads the new handler on the next tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here, so every change report is ignored.
        switch (localFieldId) {
        default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a setter that runs during this pass marks
        // the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoResponse.ResultBean video = mVideo;
        VideoAdapter.ClickBinding onClick = mOnClick;
        java.lang.String videoHot_words = null;
        java.lang.String videoAuthor = null;
        java.lang.String videoTitle = null;
        java.lang.String videoItem_cover = null;

        // 0x5 is video or full invalidate; with a null video all four strings stay null, and those
        // nulls are still pushed to the views below.
        if ((dirtyFlags & 0x5L) != 0) {

            if (video != null) {
                // read video.author
                videoAuthor = video.getAuthor();
                // read video.title
                videoTitle = video.getTitle();
                // read video.item_cover
                videoItem_cover = video.getItem_cover();
                // read video.hot_words
                videoHot_words = video.getHot_words();
            }
        }
        // The listener is set once per full invalidate and stays through later video changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.detail.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            CustomImageView.setNetworkUrl(this.image, videoItem_cover);
            TextViewBindingAdapter.setText(this.tvAuthor, videoAuthor);
            TextViewBindingAdapter.setText(this.tvTitle, videoTitle);
            TextViewBindingAdapter.setText(this.tvWords, videoHot_words);
        }
    }

    /**
     * Reads both variables at tap time; sourceId and the clicked view are not used, and detail is
     * passed as the view.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // onClick != null
        boolean onClickJavaLangObjectNull = false;
        // onClick
        VideoAdapter.ClickBinding onClick = mOnClick;
        // video
        VideoResponse.ResultBean video = mVideo;
        // onClick != null
        onClickJavaLangObjectNull = (onClick) != (null);

        // With no handler set, a tap does nothing.
        if (onClickJavaLangObjectNull) {

            onClick.itemClick(video, detail);
        }
    }

}
