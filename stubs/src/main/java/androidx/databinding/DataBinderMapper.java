// Stand-in for androidx.databinding's DataBinderMapper (databinding-runtime is not served).
// The app's generated part extends it: it tells which binding class belongs to a layout.
package androidx.databinding;

import android.view.View;

/**
 * Lacks androidx's multi-view and tag-to-layout lookups.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
